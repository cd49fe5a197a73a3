/*
 * One trip: start and end time and address, duration, distance and speeds, plus two locally
 * settable fields.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 一次行车记录
 */
public class DriveRecordBean implements Serializable {
    private String id;
    private String beginTime;
    private String endTime;
    private String beginAddress;
    private String endAddress;
    /**
     * Whole seconds; for example, 3725 is 1 h 2 min 5 s.
     */
    private int totalSecond;
    private double totalMileage;
    private double avgSpeed;
    private double maxSpeed;
    /**
     * _carId and _type are the only mutable fields, so the owner can attach a car id and a type
     * code after the record is created.
     */
    private String _carId;
    private int _type;

    public String getId() {
        return id;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getBeginAddress() {
        return beginAddress;
    }

    public String getEndAddress() {
        return endAddress;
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

    public String get_carId() {
        return _carId;
    }

    public void set_carId(String _carId) {
        this._carId = _carId;
    }

    public int get_type() {
        return _type;
    }

    public void set_type(int _type) {
        this._type = _type;
    }
}
