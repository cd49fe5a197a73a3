/*
 * Receives each new Bluetooth signal strength reading as an int.
 */
package com.dev.lei.mode.bean.listener;

/**
 * 自动门用的蓝牙信号强度更新
 */
public interface UpdateAutoDoorRssiListener {
    void onUpdate(int rssi);
}
