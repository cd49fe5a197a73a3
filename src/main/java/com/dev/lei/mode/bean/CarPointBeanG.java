/*
 * The same marker data as CarPointBean, but using the Google Play services maps LatLng type;
 * online starts false through the language default.
 */
package com.dev.lei.mode.bean;

public class CarPointBeanG {
    private com.google.android.gms.maps.model.LatLng latLng;
    private String direct;
    private boolean online;

    public String getDirect() {
        return direct;
    }

    public com.google.android.gms.maps.model.LatLng getLatLng() {
        return latLng;
    }

    public boolean isOnline() {
        return online;
    }

    public void setDirect(String direct) {
        this.direct = direct;
    }

    public void setLatLng(com.google.android.gms.maps.model.LatLng latLng) {
        this.latLng = latLng;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
