/*
 * Read-only share content: title, description, page URL and thumbnail URL. ActivityItemBean
 * carries the same four values under share-prefixed names.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 分享信息
 */
public class ShareInfoBean implements Serializable {
    private String title;
    private String description;
    private String pageUrl;
    private String thumbUrl;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
