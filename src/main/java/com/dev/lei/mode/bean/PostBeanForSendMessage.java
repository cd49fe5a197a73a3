/*
 * Write-only body asking for a verification code, with the mobile number, its area code and a
 * sendMode string; all three are passed through unchecked.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 发送验证码
 */
public class PostBeanForSendMessage implements Serializable {
    private String mobile;
    private String areaCode;
    private String sendMode;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setSendMode(String sendMode) {
        this.sendMode = sendMode;
    }
}
