/*
 * Holds one track point with speed text, GPS time, coordinates and heading, plus a LatLng stored
 * separately. conver2BD09 passes lat and lng to CoordinateConverter and builds a new LatLng from
 * the first two returned values.
 */
package com.dev.lei.mode.bean;

import com.baidu.mapapi.model.LatLng;
import com.dev.lei.utils.CoordinateConverter;

public class TrackListBean {
    /**
     * Defaults to "0", so a point that never had its speed set still returns a string.
     */
    private String speed = "0";
    private String gpsTime;
    private double lat;
    private double lng;
    private int direct;
    private LatLng p;

    /**
     * Computed fresh on each call. The result is not saved into p, which changes only through
     * setP.
     */
    public LatLng conver2BD09() {
        double[] lls = CoordinateConverter.convert(lat, lng);
        return new LatLng(lls[0], lls[1]);
    }

    public int getDirect() {
        return direct;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public LatLng getP() {
        return p;
    }

    public String getSpeed() {
        return speed;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setP(LatLng p) {
        this.p = p;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
