/*
 * Pairs a car id with one integer setting value. The only constructor requires both, and setters
 * let callers change either one later.
 */
package com.dev.lei.mode.bean;

public class CarSetBean {
    private String carId;
    private int value;

    public CarSetBean(String carId, int value) {
        this.carId = carId;
        this.value = value;
    }

    public String getCarId() {
        return carId;
    }

    public int getValue() {
        return value;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
