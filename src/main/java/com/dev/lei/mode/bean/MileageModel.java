/*
 * Read-only wrapper for today's mileage, kept as a string with no unit handling.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 里程
 */
public class MileageModel implements Serializable {
    private String todayMileage;

    public String getTodayMileage() {
        return todayMileage;
    }
}
