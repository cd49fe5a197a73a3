/*
 * One day of driving totals, plus a selection flag.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 一天的行车统计
 */
public class CarDayStatistics implements Serializable {
    //日期 yyyy-MM-dd
    private String date;
    /**
     * Duration in whole seconds; for example, 5400 is 1 h 30 min. Converting it for display is
     * left to callers.
     */
    private int totalSecond;
    private double totalMileage;
    private double avgSpeed;
    private double maxSpeed;
    /**
     * The only field with a setter; it marks whether this day is selected.
     */
    private boolean _check;

    public String getDate() {
        return date;
    }

    public int getTotalSecond() {
        return totalSecond;
    }

    public double getTotalMileage() {
        return totalMileage;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public boolean is_check() {
        return _check;
    }

    public void set_check(boolean _check) {
        this._check = _check;
    }
}
