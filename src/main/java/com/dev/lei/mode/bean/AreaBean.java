/*
 * Read-only entry holding a dialing code (areanum) and two name strings, cname and ename.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 国家/地区电话区号
 */
public class AreaBean implements Serializable {
    private String areanum;
    private String cname;
    private String ename;

    public String getAreanum() {
        return areanum;
    }

    public String getCname() {
        return cname;
    }

    public String getEname() {
        return ename;
    }
}
