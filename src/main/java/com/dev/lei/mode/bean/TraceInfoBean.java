/*
 * Describes one circular geofence by its id, its name, center coordinates as doubles and an
 * integer radius.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 电子围栏
 */
public class TraceInfoBean implements Serializable {
    private int fenceId;
    private String name;
    /**
     * Together with radius, lat and lng are the only geometry this fence has.
     */
    private double lat;
    private double lng;
    //半径（米）
    private int radius;

    public int getFenceId() {
        return fenceId;
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getRadius() {
        return radius;
    }
}
