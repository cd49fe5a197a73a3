/*
 * One point on a driving track: a GPS time string, a longitude, a latitude and an int direction.
 */
package com.dev.lei.mode.bean;

/**
 * 行驶轨迹的实体类
 */

public class DirveDetailBean {
    private String gpsTime;
    private double lng;
    /**
     * direct defaults to 0, and lng and lat default to 0.0 when not set, so an unset point reads
     * as 0,0.
     */
    private int direct;
    private double lat;

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLng() {
        return lng;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public int getDirect() {
        return direct;
    }


    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLat() {
        return lat;
    }

}
