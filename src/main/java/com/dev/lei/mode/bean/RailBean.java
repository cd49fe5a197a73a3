/*
 * Immutable arguments for the electronic fence page: the device, its type code, and a coordinate
 * passed along with them.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 电子围栏页面的参数
 */
public class RailBean implements Serializable {
    private String deviceId;
    //2 车
    private int type;
    /**
     * Plain doubles, latitude first. The coordinate system is not recorded here, so callers must
     * agree on it.
     */
    private double lat;
    private double lng;

    public RailBean(String deviceId, int type, double lat, double lng) {
        this.deviceId = deviceId;
        this.type = type;
        this.lat = lat;
        this.lng = lng;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getType() {
        return type;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
