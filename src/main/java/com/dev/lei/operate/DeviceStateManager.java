/*
 * A process-wide singleton that holds a settings-page flag and answers bond queries from the
 * system Bluetooth adapter's bonded list. The model table is a static array looked up by index.
 */
package com.dev.lei.operate;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙设备的本地状态：是否处于蓝牙设置页、系统是否已与某设备配对，以及型号表。
 */
public class DeviceStateManager {

    /**
     * 设备型号表：查询型号应答（2441 01 xx）中的 xx 是这张表的下标。
     */
    public static final int[] modelCodes = {8010, 8011, 8012, 8013};

    /**
     * Created eagerly during class initialization, which the JVM runs once, so getInstance needs
     * no locking.
     */
    private static final DeviceStateManager INSTANCE = new DeviceStateManager();

    /**
     * volatile makes a write from one thread visible to reads on any other thread.
     */
    private volatile boolean bleSettingActive;

    private DeviceStateManager() {
    }

    public static DeviceStateManager getInstance() {
        return INSTANCE;
    }

    /**
     * 蓝牙设置页打开时置 true，关闭时置 false
     */
    public void setBleSettingActive(boolean active) {
        bleSettingActive = active;
    }

    /**
     * 该 MAC 是否已在系统中配对。没有蓝牙适配器时为 false。
     */
    @SuppressLint("MissingPermission")
    public boolean isBonded(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        // The comparison ignores case, so aa:bb and AA:BB match. A null mac matches no device,
        // because equalsIgnoreCase(null) returns false.
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (device.getAddress().equalsIgnoreCase(mac)) {
                return true;
            }
        }
        return false;
    }
}
