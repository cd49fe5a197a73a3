/*
 * Callback contract that hands a listener a TcpCarState snapshot.
 */
package com.dev.lei.tcp;

import com.dev.lei.mode.bean.TcpCarState;

/**
 * 车辆状态监听器
 */
public interface CarStateListener {
    void onCarStateChanged(TcpCarState carState);
}
