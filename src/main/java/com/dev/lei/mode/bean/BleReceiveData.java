/*
 * Immutable record of one received Bluetooth payload and its time label.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 蓝牙收到的一条数据（十六进制）和收到的时间
 */
public class BleReceiveData implements Serializable {
    private String data;
    private String time;

    public BleReceiveData(String data, String time) {
        this.data = data;
        this.time = time;
    }

    /**
     * Time comes first: time "12:00" and data "0A" give "12:00 0A".
     */
    @Override
    public String toString() {
        return time + " " + data;
    }
}
