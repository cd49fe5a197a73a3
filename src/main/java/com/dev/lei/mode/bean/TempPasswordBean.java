/*
 * Wraps one door-lock temporary password string, read through its getter.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 门锁临时密码
 */
public class TempPasswordBean implements Serializable {
    private String password;

    public String getPassword() {
        return password;
    }
}
