// Stand-in for fastble's BleDevice (not served by any registry): a BluetoothDevice as the stand-in radio sees it.
// The name is the one the device advertises (StubBleCar for the car's MAC, none for any other address).
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

import com.clj.fastble.StubBleCar;

public class BleDevice {
    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getMac() {
        return device.getAddress();
    }

    public String getName() {
        return StubBleCar.get().nameAt(getMac());
    }
}
