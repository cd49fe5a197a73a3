/*
 * Each call makes a new ApConfigClient and sets the listener before starting, so replies go to the
 * listener given to that call. getDeviceInfo gets the hotspot's gateway as host, but setWifi gets
 * none, so getApDeviceInfo has to run first.
 */
package com.nordatec.smart;

import android.content.Context;

import com.dravefen.apconfiglib.ApConfigClient;
import com.dravefen.apconfiglib.OnApConfigListener;
import com.dravefen.apconfiglib.WifiHelper;

/**
 * 门锁 AP 模式配网。手机连上门锁热点后，门锁即当前 Wi-Fi 的网关：
 * 先向它查询设备信息，再把家里 Wi-Fi 的名称与密码发给它。结果都回调到 listener（主线程）。
 */
public class ConfigOpenSDK {

    private ConfigOpenSDK() {
    }

    /**
     * 连接网关上的门锁并查询设备信息，结果回调 getApDeviceInfo
     */
    public static void getApDeviceInfo(Context context, OnApConfigListener listener) {
        // The gateway of the current Wi-Fi is used as host, so the phone must already be on the
        // lock's hotspot.
        String host = WifiHelper.getInstance(context.getApplicationContext()).getGatewayIp();
        ApConfigClient client = new ApConfigClient();
        client.setListener(listener);
        client.getDeviceInfo(host);
    }

    /**
     * 在已建立的连接上发送 Wi-Fi 名称与密码，结果回调 onSetWifiResult
     */
    public static void setApWifiandPsw(String ssid, String password, OnApConfigListener listener) {
        ApConfigClient client = new ApConfigClient();
        client.setListener(listener);
        client.setWifi(ssid, password);
    }
}
