/*
 * Write-only parameters for a scheduled start: car id plus hour, minute and weekday, all as
 * strings. Any padding or range check is left to the caller.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 定时启动的查询参数
 */
public class ClockVo implements Serializable {
    private String carId;
    private String hour;
    private String minute;
    private String weekday;

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }
}
