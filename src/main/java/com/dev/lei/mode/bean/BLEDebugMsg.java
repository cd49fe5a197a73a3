/*
 * Immutable wrapper around one line of Bluetooth debug text, set once in the constructor.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 蓝牙 debug 模式收到的文本
 */
public class BLEDebugMsg implements Serializable {
    private String msg;

    public BLEDebugMsg(String msg) {
        this.msg = msg;
    }
}
