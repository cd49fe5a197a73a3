/*
 * Read-only advert record: a title, the image to display and the redirectUrl that goes with it.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 广告
 */
public class AdvertBean implements Serializable {
    private String title;
    private String imageUrl;
    private String redirectUrl;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
