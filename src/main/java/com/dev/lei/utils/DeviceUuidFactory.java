/*
 * Provides one device UUID per install. The first constructor call loads the UUID from
 * SharedPreferences or derives and saves it, and every later instance returns the same static
 * value. Double-checked locking on the class with a volatile field ensures concurrent first
 * constructions compute it only once.
 */
package com.dev.lei.utils;

import android.content.Context;
import android.provider.Settings;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备唯一标识。首次生成后保存，之后一直返回同一个值（卸载重装后才会变）。
 * 优先由 ANDROID_ID 生成；ANDROID_ID 不可用或是已知的重复值时随机生成。
 */
public class DeviceUuidFactory {

    private static final String KEY_DEVICE_ID = "key_device_uuid";
    // 部分 2.2 设备共用的错误 ANDROID_ID
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    private static volatile UUID uuid;

    public DeviceUuidFactory(Context context) {
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                    uuid = loadOrCreate(context);
                }
            }
        }
    }

    private static UUID loadOrCreate(Context context) {
        SPUtils sp = SPUtils.getInstance();
        String saved = sp.getString(KEY_DEVICE_ID, "");
        if (!StringUtils.isEmpty(saved)) {
            // A saved value always wins, so a later ANDROID_ID change does not alter the id; a
            // malformed saved string makes fromString throw IllegalArgumentException.
            return UUID.fromString(saved);
        }
        UUID id;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!StringUtils.isEmpty(androidId) && !BAD_ANDROID_ID.equals(androidId)) {
            // nameUUIDFromBytes produces an MD5-based type-3 UUID, so the same ANDROID_ID always
            // maps to the same UUID.
            id = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
        } else {
            id = UUID.randomUUID();
        }
        sp.put(KEY_DEVICE_ID, id.toString());
        return id;
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
