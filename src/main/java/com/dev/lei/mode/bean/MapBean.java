/*
 * Immutable map choice. type is the numeric code to act on, while name is only for display.
 */
package com.dev.lei.mode.bean;

/**
 * 手机上可用于导航的地图
 */
public class MapBean {
    private String name;
    //1 百度地图 2 高德地图
    private int type;

    public MapBean(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
