/*
 * Answers connectivity questions through system services: whether the active network is a
 * connected Wi-Fi, and whether the GPS provider is on. Reading the current SSID and reconnecting
 * are delegated to WifiHelper with the application context.
 */
package com.dev.lei.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dravefen.apconfiglib.WifiHelper;

/**
 * Wi-Fi 与定位开关的查询。SSID 读取与连接交给 apconfiglib 的 WifiHelper。
 */
public class WiFiUtil {

    private WiFiUtil() {
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前 Wi-Fi 名称（去掉引号）。没有定位权限时系统返回 "&lt;unknown ssid&gt;"。
     */
    public static String getCurentWifiSSID(Context context) {
        return WifiHelper.getInstance(context.getApplicationContext()).getCurrentSsid();
    }

    /**
     * 切回已保存的网络（如配网后回到家里的 Wi-Fi）
     */
    public static boolean connectWifi(Context context, String ssid) {
        return WifiHelper.getInstance(context.getApplicationContext()).connect(ssid, "", WifiHelper.NONE);
    }

    public static boolean checkGPSIsOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; location from network sources alone does not count as
        // open.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
