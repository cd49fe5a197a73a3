/*
 * Immutable event carrying an int type code set in the constructor.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 手势密码页面结束的通知
 */
public class RefrePassWord implements Serializable {
    private int type;

    public RefrePassWord(int type) {
        this.type = type;
    }
}
