/*
 * Map marker data for a car: a Baidu map LatLng, a heading string, and an online flag that stays
 * false until setOnline changes it.
 */
package com.dev.lei.mode.bean;

import com.baidu.mapapi.model.LatLng;

public class CarPointBean {
    private LatLng latLng;
    private String direct;
    private boolean online = false;

    public String getDirect() {
        return direct;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public boolean isOnline() {
        return online;
    }

    public void setDirect(String direct) {
        this.direct = direct;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
