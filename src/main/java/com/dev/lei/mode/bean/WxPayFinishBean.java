/*
 * Carries whether a WeChat payment has finished. The flag stays false until setFinish changes it.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 微信支付完成
 */
public class WxPayFinishBean implements Serializable {
    private boolean finish;

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }
}
