/*
 * Bundles one Bluetooth connection outcome with its message, raw data, parsed car state and an
 * extra string.
 */
package com.dev.lei.mode.event;

import com.dev.lei.utils.CarBleState;

/**
 * 蓝牙连接事件，code 见 CarBleManager 的 EVENT_ 常量
 */
public class BLEConnectEvent {
    private boolean fromUser;
    private int code;
    private String msg;
    private String data;
    private CarBleState state;
    private String extra;

    /**
     * All six values are assigned only here and the class has no setters, so an event never
     * changes after it is constructed.
     */
    public BLEConnectEvent(boolean fromUser, int code, String msg, String data, CarBleState state, String extra) {
        this.fromUser = fromUser;
        this.code = code;
        this.msg = msg;
        this.data = data;
        this.state = state;
        this.extra = extra;
    }
}
