/*
 * Write-only request body for a car control command, carrying only the car id.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 车控请求参数
 */
public class ControlVO implements Serializable {
    private String carId;

    public void setCarId(String carId) {
        this.carId = carId;
    }
}
