/*
 * Plain data holder for one clock entry: an id, a name, an hour and minute, enable and repeat
 * flags, and a weekday string.
 */
package com.dev.lei.mode.bean;

public class ClockItem extends BaseModel {
    private String clockId;
    private String name;
    private int hour;
    private int minute;
    /**
     * isEnable and isRepeat are ints rather than booleans and default to 0. Hour and minute are
     * stored as given with no range check, so any validation to 0–23 and 0–59 happens outside this
     * class.
     */
    private int isEnable;
    private int isRepeat;
    private String weekday;

    public String getClockId() {
        return clockId;
    }

    public void setClockId(String clockId) {
        this.clockId = clockId;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public int getIsRepeat() {
        return isRepeat;
    }

    public void setIsRepeat(int isRepeat) {
        this.isRepeat = isRepeat;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }
}
