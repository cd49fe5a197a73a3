package com.dravefen.apconfiglib;

/**
 * AP 配网过程的回调，都在主线程上调用。
 */
public interface OnApConfigListener {

    /**
     * 收到设备信息
     */
    void getApDeviceInfo(ApDeviceInfo info);

    /**
     * 设备对 Wi-Fi 账号密码的应答，resultCode 为 0 表示设备已接受
     */
    void onSetWifiResult(int resultCode, String reason);

    /**
     * 连不上设备
     */
    void onConnectFail();

    /**
     * 发送失败
     */
    void onSendFail();

    /**
     * 设备在限定时间内没有应答
     */
    void onTimeout();
}
