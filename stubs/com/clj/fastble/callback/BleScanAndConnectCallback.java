// Stand-in for fastble's BleScanAndConnectCallback (not served by any registry): scan for the first device
// matching the rule, then the connection events of connecting to it.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

public abstract class BleScanAndConnectCallback extends BleGattCallback {
    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice bleDevice);

    /** scanResult 为 null 表示没有扫描到 */
    public abstract void onScanFinished(BleDevice scanResult);
}
