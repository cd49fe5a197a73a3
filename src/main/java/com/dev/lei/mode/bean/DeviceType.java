package com.dev.lei.mode.bean;

/**
 * TYPE_WIFI_DOOR_GPS is 0x64, decimal 100, not the next value after 4.
 */
public interface DeviceType {
    /**
     * 蓝牙
     */
    int TYPE_BLE = 0x001;
    /**
     * GPS
     */
    int TYPE_GPS = 0x002;
    /**
     * 智能钥匙
     */
    int TYPE_SKEY = 0x003;
    /**
     * 定位器
     */
    int TYPE_LOCATOR = 0x004;

    /**
     * wifi 门锁 GPS
     */
    int TYPE_WIFI_DOOR_GPS = 0x0064;

}
