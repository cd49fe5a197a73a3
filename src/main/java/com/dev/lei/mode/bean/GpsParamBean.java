/*
 * Read-only terminal settings: server ip and port, the APN with its name and password, and the
 * Bluetooth name.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 定位终端参数
 */
public class GpsParamBean implements Serializable {
    private String ip;
    /**
     * Port is a string, so a non-numeric value is not rejected here.
     */
    private String port;
    private String apn;
    private String apnName;
    private String apnPassword;
    private String bleName;

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getApn() {
        return apn;
    }

    public String getApnName() {
        return apnName;
    }

    public String getApnPassword() {
        return apnPassword;
    }

    public String getBleName() {
        return bleName;
    }
}
