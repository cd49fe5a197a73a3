/*
 * Decodes an eight-character hex air-conditioning status string into four switch flags, a fan step
 * and two temperature labels, held in fields with getters and setters. The string constructor does
 * all the decoding in one pass and leaves the fields at their defaults when the input is rejected.
 * The no-argument constructor, which test() also returns, fills fixed sample values instead.
 * toString prints every field with Chinese labels.
 */
package com.dev.lei.mode.event;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.utils.ByteUtils;

public class AirStatusEvent {
    /**
     * Both temperature labels start as "无" and keep it when the status string is rejected.
     */
    private String leftTemp = "无";
    private String rightTemp = "无";
    private int airStep;//风档位
    private boolean on;//空调开关
    private boolean ac;//空调AC

    private boolean cs;//MAX_FRONT
    private boolean auto;//AUTO
    /**
     * Sample values: left temperature "-10", fan step 5 and every flag true; rightTemp keeps "无".
     */
    public AirStatusEvent() {
        this.leftTemp = "-10";
        this.airStep = 5;
        this.on = true;
        this.ac = true;
        this.cs = true;
        this.auto = true;
    }

    public AirStatusEvent(String status) {
        // Null, empty or any length other than eight returns early, so the labels stay "无",
        // airStep stays 0 and every flag stays false.
        if (StringUtils.isEmpty(status) || status.length() != 8)
            return;

        byte[] bytes = ByteUtils.hexToBytes(status);
        // Byte 0 carries the flags: bit 1 cs, bit 3 auto, bit 6 ac, bit 7 on. For "CA232C48", 0xCA
        // sets all four flags, byte 1 gives airStep 3, and bytes 2 and 3 give "22.0℃" and "72℉".
        cs = (bytes[0] >> 1 & 1) == 1;
        auto = (bytes[0] >> 3 & 1) == 1;
        ac = (bytes[0] >> 6 & 1) == 1;
        on = (bytes[0] >> 7 & 1) == 1;
        // Only the low four bits count, so airStep ranges from 0 to 15.
        airStep = bytes[1] & 0x0F;

        // Masking with 0xFF turns the signed byte into 0–255, so 0xFF reads as 255 rather than -1.
        int temp = bytes[2]&0xFF;
        int temp2 = bytes[3]&0xFF;

        leftTemp = parseTemp(temp);
        rightTemp = parseTemp(temp2);
    }
    /**
     * Maps a raw 0–255 reading to a label: 0 gives "L0", 127 "HI", and 255 or any unmatched value
     * "无". 30–64 counts half degrees Celsius, so 44 gives "22.0℃", and 65–120 shows as Fahrenheit
     * unchanged. The Celsius test runs first, so 60–64 always read as Celsius.
     */
    private String parseTemp(int temp){
        String temperature = "无";

        if (temp == 0){
            temperature = "L0";
        }else if (temp == 127){
            temperature = "HI";
        }
        if (temp == 255){
            temperature = "无";
        }
        if (temp >= 30 && temp <= 64){ //摄氏度，按0.5度计
            temperature = temp / 2f + "℃";
        }else if (temp >= 60 && temp <= 120){ //华氏度
            temperature = temp + "℉";
        }
        return temperature;
    }

    public static AirStatusEvent test() {
        return new AirStatusEvent();
    }

    public int getAirStep() {
        return airStep;
    }

    public String getLeftTemp() {
        return leftTemp;
    }

    public String getRightTemp() {
        return rightTemp;
    }

    public boolean isAc() {
        return ac;
    }

    public boolean isAuto() {
        return auto;
    }

    public boolean isCs() {
        return cs;
    }

    public boolean isOn() {
        return on;
    }

    public void setAc(boolean ac) {
        this.ac = ac;
    }

    public void setAirStep(int airStep) {
        this.airStep = airStep;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public void setCs(boolean cs) {
        this.cs = cs;
    }

    public void setLeftTemp(String leftTemp) {
        this.leftTemp = leftTemp;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public void setRightTemp(String rightTemp) {
        this.rightTemp = rightTemp;
    }

    @Override
    public String toString() {
        return "{" +
                "左温度='" + leftTemp + '\'' +
                ", 右温度='" + rightTemp + '\'' +
                ", 风档位=" + airStep +
                ", 空调开关=" + on +
                ", 空调AC=" + ac +
                ", MAX_FRONT=" + cs +
                ", AUTO=" + auto +
                '}';
    }
}
