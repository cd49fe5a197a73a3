/*
 * Read-only brand model entry with an id, a name and a logo. The initial letter is the one field
 * with a setter, so it can be assigned after the entry is built.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 品牌车型
 */
public class BrandModel implements Serializable {
    private int brandModelId;
    private String name;
    private String logo;
    //首字母
    private String initial;

    public int getBrandModelId() {
        return brandModelId;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }
}
