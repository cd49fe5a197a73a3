/*
 * Write-only registration body. smsId and captcha go together, with smsId being what CaptchaBean
 * returned for the code that was sent.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 注册
 */
public class PostBeanForRegisiter implements Serializable {
    private String mobile;
    private String password;
    private String captcha;
    private String smsId;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setSmsId(String smsId) {
        this.smsId = smsId;
    }
}
