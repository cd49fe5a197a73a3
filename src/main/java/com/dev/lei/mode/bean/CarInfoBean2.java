/*
 * Read-only car information that pairs each brand, series and model id with its display name, and
 * adds the plate, VIN and engine number.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 车辆信息
 */
public class CarInfoBean2 implements Serializable {
    private String plateNo;
    private int brandId;
    private String brandName;
    private int seriesId;
    private String seriesName;
    private int brandModelId;
    private String brandModelName;
    private String vinNo;
    private String engineNo;
    /**
     * A string, not a boolean. Its possible values are not checked here, so callers compare the
     * text themselves.
     */
    private String isAutoDoor;

    public String getPlateNo() {
        return plateNo;
    }

    public int getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public int getBrandModelId() {
        return brandModelId;
    }

    public String getBrandModelName() {
        return brandModelName;
    }

    public String getVinNo() {
        return vinNo;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public String getIsAutoDoor() {
        return isAutoDoor;
    }
}
