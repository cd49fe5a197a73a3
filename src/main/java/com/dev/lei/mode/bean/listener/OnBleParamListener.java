package com.dev.lei.mode.bean.listener;

/**
 * 蓝牙读取终端参数的回调
 */
public interface OnBleParamListener {
    void onFunction(byte function);

    void onReadPort(String port);

    void onReadIP(String ip);

    void onReadApn(String apn);

    void onReadBleName(String msg);

    void onReadApnNmae(String msg);

    void onReadApnPassword(String msg);

    /**
     * @param state 0 扫描中 1 扫描结束 2 连接中 3 连接失败 4 连接成功 5 未找到设备
     */
    void onBleState(int state, String msg);
}
