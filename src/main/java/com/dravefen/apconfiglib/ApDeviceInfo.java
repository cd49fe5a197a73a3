/*
 * Holds the fields of a device-info reply; only mac has a getter here, so the other four fields
 * are set but never read in this class.
 */
package com.dravefen.apconfiglib;

/**
 * 设备对 getDeviceInfo 的应答。
 */
public class ApDeviceInfo {

    private String mac;
    private String deviceName;
    private int resultCode;
    private String reason;
    private int APProtocolVersion;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setAPProtocolVersion(int APProtocolVersion) {
        this.APProtocolVersion = APProtocolVersion;
    }
}
