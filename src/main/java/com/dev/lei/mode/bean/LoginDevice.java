/*
 * Read-only record of a device that has logged in: its id, model number, version and login time,
 * all as strings.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 登录过的设备
 */
public class LoginDevice implements Serializable {
    private String id;
    private String modelNo;
    private String version;
    private String loginTime;

    public String getId() {
        return id;
    }

    public String getModelNo() {
        return modelNo;
    }

    public String getVersion() {
        return version;
    }

    public String getLoginTime() {
        return loginTime;
    }
}
