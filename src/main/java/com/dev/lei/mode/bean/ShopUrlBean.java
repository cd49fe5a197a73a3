/*
 * Carries a single shop URL string, read through its getter.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 商城地址
 */
public class ShopUrlBean implements Serializable {
    private String shopUrl;

    public String getShopUrl() {
        return shopUrl;
    }
}
