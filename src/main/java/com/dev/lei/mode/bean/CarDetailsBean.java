/*
 * Read-only car details: plate, VIN and engine number, numeric brand, series and model ids, and an
 * auto-door flag.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 车辆详情
 */
public class CarDetailsBean implements Serializable {
    private String plateNo;
    private String vinNo;
    private String engineNo;
    private int brandId;
    private int seriesId;
    private int brandModelId;
    /**
     * A real boolean here, while CarInfoBean2 carries the same idea as the string isAutoDoor, so
     * the two classes are not interchangeable.
     */
    private boolean autoDoor;

    public String getPlateNo() {
        return plateNo;
    }

    public String getVinNo() {
        return vinNo;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public int getBrandId() {
        return brandId;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public int getBrandModelId() {
        return brandModelId;
    }

    public boolean isAutoDoor() {
        return autoDoor;
    }
}
