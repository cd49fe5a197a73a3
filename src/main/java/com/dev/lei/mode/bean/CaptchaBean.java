/*
 * Read-only send result; smsId identifies the code that was sent.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 发送验证码的结果
 */
public class CaptchaBean implements Serializable {
    private String smsId;

    public String getSmsId() {
        return smsId;
    }
}
