package com.dev.lei.mode.bean.listener;

import com.dev.lei.utils.CarBleState;

/**
 * 蓝牙连接及车辆状态回调
 */
public interface OnBleListener {
    void onConnectStart(boolean fromUser);

    /**
     * @param code 见 CarBleManager 的 EVENT_ 常量
     */
    void onConnectFailed(int code, String cause, boolean fromUser);

    void onConnectSuccess(boolean fromUser);

    void onDataReceive(String msg, CarBleState data);
}
