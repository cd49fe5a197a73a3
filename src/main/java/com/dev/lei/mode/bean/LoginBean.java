/*
 * Read-only login result: the access token and its token_type, an int actionType whose values are
 * not defined here, and the mobile number.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 登录结果
 */
public class LoginBean implements Serializable {
    private String access_token;
    private String token_type;
    private int actionType;
    private String mobile;

    public String getAccess_token() {
        return access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public int getActionType() {
        return actionType;
    }

    public String getMobile() {
        return mobile;
    }
}
