/*
 * Read-only invited user, identified only by a mobile number.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 邀请的用户
 */
public class InviteItemBean implements Serializable {
    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
