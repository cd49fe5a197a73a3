/*
 * One alarm message, with its vehicle, alarm code and text, comment and several timestamps. Only
 * carId and _device_type have setters, so code that loads the list can tag each entry afterwards.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 报警消息
 */
public class AlarmListBean implements Serializable {
    private String id;
    private String carId;
    private String plateNo;
    /**
     * Numeric code only; alarmName holds the display text, and nothing here checks that the two
     * agree.
     */
    private int alarmType;
    private String alarmName;
    private String comment;
    /**
     * Timestamps stay strings exactly as received; no parsing or time-zone handling happens in
     * this class.
     */
    private String gpsTime;
    private String rcvTime;
    private int objectId;
    private String createTime;
    //设备类型 2 车 100 门
    private int _device_type;

    public String getId() {
        return id;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public String getComment() {
        return comment;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public String getRcvTime() {
        return rcvTime;
    }

    public int getObjectId() {
        return objectId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int get_device_type() {
        return _device_type;
    }

    public void set_device_type(int _device_type) {
        this._device_type = _device_type;
    }
}
