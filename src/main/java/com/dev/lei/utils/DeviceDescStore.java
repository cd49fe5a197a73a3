/*
 * Persists a free-text description for each device MAC in the default SharedPreferences store
 * through a lazily created singleton; the key is the prefix followed by the MAC.
 */
package com.dev.lei.utils;

import com.blankj.utilcode.util.SPUtils;

/**
 * 按蓝牙 MAC 保存设备的描述文字（如所选锁型），存在 SharedPreferences 中。
 */
public class DeviceDescStore {

    private static final String KEY_PREFIX = "key_device_desc_";

    private static class Holder {
        private static final DeviceDescStore INSTANCE = new DeviceDescStore();
    }

    private DeviceDescStore() {
    }

    public static DeviceDescStore getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 没有保存过时返回空串
     */
    public String getDesc(String mac) {
        // The MAC is used exactly as given, so a different letter case or separator produces a
        // different key.
        return SPUtils.getInstance().getString(KEY_PREFIX + mac, "");
    }

    public void saveDesc(String mac, String desc) {
        SPUtils.getInstance().put(KEY_PREFIX + mac, desc);
    }
}
