// Stand-in for fastble's BleManager (not served by any registry): a plain stand-in for the Bluetooth LE radio.
// It needs the phone's BluetoothAdapter switched on, scans and finds the one car of StubBleCar (if the scan rule's MAC
// filter lets it), connects only to the car's MAC (any other address times out), and passes reads, writes, notify
// subscriptions and RSSI reads to the car. Every callback after the call itself arrives on the main looper.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BleManager {
    /** 扫描开始后多久收到车的广播(ms) */
    private static final long ADVERTISE_DELAY_MS = 300;
    /** 连上车所需时间(ms) */
    private static final long CONNECT_DELAY_MS = 300;
    /** 连接不存在的设备时的超时(ms) */
    private static final long CONNECT_TIMEOUT_MS = 10000;
    /** 车回复的延迟(ms) */
    private static final long REPLY_DELAY_MS = 30;
    /** 车端主动断开时的 GATT 状态（对端断开） */
    private static final int STATUS_PEER_TERMINATED = 19;

    private static final BleManager INSTANCE = new BleManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final StubBleCar car = StubBleCar.get();
    private BluetoothAdapter bluetoothAdapter;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private volatile BleScanState scanState = BleScanState.STATE_IDLE;
    private Scan currentScan;
    /** 大写 MAC → 连接 */
    private final Map<String, Link> links = new ConcurrentHashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    private BleManager() {
    }

    public void init(Application app) {
        BluetoothManager bluetoothManager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) bluetoothAdapter = bluetoothManager.getAdapter();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public boolean isBlueEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public void enableBluetooth() {
        if (bluetoothAdapter != null) bluetoothAdapter.enable();
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public BleScanState getScanSate() {
        return scanState;
    }

    // ***************************扫描***************************

    public void scan(BleScanCallback callback) {
        startScan(new Scan(callback, null));
    }

    /** 扫到第一个符合规则的设备即停止扫描并连接它 */
    public void scanAndConnect(BleScanAndConnectCallback callback) {
        startScan(new Scan(null, callback));
    }

    /** 立即停止扫描，扫描结果随后在主线程报告 */
    public void cancelScan() {
        Scan scan = currentScan;
        if (scan != null && endScan(scan)) handler.post(() -> reportScan(scan));
    }

    private void startScan(Scan scan) {
        if (!isBlueEnable() || scanState == BleScanState.STATE_SCANNING) {
            scan.started(false);
            return;
        }
        scanState = BleScanState.STATE_SCANNING;
        currentScan = scan;
        scan.started(true);
        BleScanRuleConfig rule = scanRule;
        handler.postDelayed(() -> advertise(scan, rule), ADVERTISE_DELAY_MS);
        if (rule.getScanTimeOut() > 0) handler.postDelayed(() -> finishScan(scan), rule.getScanTimeOut());
    }

    private void advertise(Scan scan, BleScanRuleConfig rule) {
        if (currentScan != scan || !isBlueEnable()) return;
        String mac = car.mac();
        String filter = rule.getDeviceMac();
        if (filter != null && !filter.isEmpty() && !filter.equalsIgnoreCase(mac)) return;
        BleDevice device = new BleDevice(bluetoothAdapter.getRemoteDevice(mac), car.rssi(), null, System.nanoTime());
        scan.found.add(device);
        if (scan.scanCallback != null) {
            scan.scanCallback.onScanning(device);
        } else {
            scan.connectCallback.onScanning(device);
            finishScan(scan);
        }
    }

    private void finishScan(Scan scan) {
        if (endScan(scan)) reportScan(scan);
    }

    private boolean endScan(Scan scan) {
        if (currentScan != scan) return false;
        currentScan = null;
        scanState = BleScanState.STATE_IDLE;
        return true;
    }

    private void reportScan(Scan scan) {
        if (scan.scanCallback != null) {
            scan.scanCallback.onScanFinished(new ArrayList<>(scan.found));
        } else {
            BleDevice device = scan.found.isEmpty() ? null : scan.found.get(0);
            scan.connectCallback.onScanFinished(device);
            if (device != null) connect(device, scan.connectCallback);
        }
    }

    private static class Scan {
        final BleScanCallback scanCallback;
        final BleScanAndConnectCallback connectCallback;
        final List<BleDevice> found = new ArrayList<>();

        Scan(BleScanCallback scanCallback, BleScanAndConnectCallback connectCallback) {
            this.scanCallback = scanCallback;
            this.connectCallback = connectCallback;
        }

        void started(boolean success) {
            if (scanCallback != null) scanCallback.onScanStarted(success);
            else connectCallback.onScanStarted(success);
        }
    }

    // ***************************连接***************************

    public void connect(String mac, BleGattCallback callback) {
        connect(new BleDevice(bluetoothAdapter.getRemoteDevice(mac), 0, null, 0L), callback);
    }

    public void connect(BleDevice device, BleGattCallback callback) {
        if (!isBlueEnable()) {
            callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth not enable!"));
            return;
        }
        String key = key(device.getMac());
        Link link = links.get(key);
        if (link != null) {
            // 已有连接（或正在连接）：沿用这条连接，事件改报给新的回调
            link.device = device;
            link.callback = callback;
            callback.onStartConnect();
            if (link.state == BluetoothProfile.STATE_CONNECTED) {
                Link current = link;
                handler.post(() -> {
                    if (current.alive) callback.onConnectSuccess(device, null, 0);
                });
            }
            return;
        }
        Link newLink = new Link(key, device, callback);
        links.put(key, newLink);
        callback.onStartConnect();
        boolean inRange = key.equals(car.mac());
        handler.postDelayed(() -> finishConnect(newLink, inRange), inRange ? CONNECT_DELAY_MS : CONNECT_TIMEOUT_MS);
    }

    private void finishConnect(Link link, boolean inRange) {
        if (!link.alive) return;
        if (!inRange || !isBlueEnable()) {
            link.alive = false;
            links.remove(link.mac, link);
            link.callback.onConnectFail(link.device, new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
            return;
        }
        link.state = BluetoothProfile.STATE_CONNECTED;
        car.connected(link);
        link.callback.onConnectSuccess(link.device, null, 0);
    }

    public boolean isConnected(BleDevice device) {
        return device != null && isConnected(device.getMac());
    }

    public boolean isConnected(String mac) {
        Link link = links.get(key(mac));
        return link != null && link.state == BluetoothProfile.STATE_CONNECTED;
    }

    /** BluetoothProfile.STATE_DISCONNECTED(0) / STATE_CONNECTING(1) / STATE_CONNECTED(2) */
    public int getConnectState(BleDevice device) {
        Link link = device == null ? null : links.get(key(device.getMac()));
        return link == null ? BluetoothProfile.STATE_DISCONNECTED : link.state;
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> list = new ArrayList<>();
        for (Link link : links.values()) {
            if (link.state == BluetoothProfile.STATE_CONNECTED) list.add(link.device);
        }
        return list;
    }

    public void disconnect(BleDevice device) {
        Link link = links.get(key(device.getMac()));
        if (link != null) close(link, true, 0);
    }

    public void disconnectAllDevice() {
        for (Link link : links.values()) {
            close(link, true, 0);
        }
    }

    /** 断开全部连接并丢弃它们的回调，不再上报任何连接事件 */
    public void destroy() {
        for (Link link : links.values()) {
            link.alive = false;
            links.remove(link.mac, link);
            car.disconnected(link);
        }
    }

    private void close(Link link, boolean active, int status) {
        if (!link.alive) return;
        link.alive = false;
        links.remove(link.mac, link);
        car.disconnected(link);
        BleGattCallback callback = link.callback;
        if (link.state == BluetoothProfile.STATE_CONNECTED) {
            handler.post(() -> callback.onDisConnected(active, link.device, null, status));
        } else {
            handler.post(() -> callback.onConnectFail(link.device, new BleException(BleException.ERROR_CODE_OTHER, "Disconnected while connecting")));
        }
    }

    // ***************************读写***************************

    public void notify(BleDevice device, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        Link link = connectedLink(device);
        if (link == null) {
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
            return;
        }
        if (!car.canNotify(serviceUuid, notifyUuid)) {
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support notify!"));
            return;
        }
        link.notifyCallbacks.put(notifyUuid.toLowerCase(Locale.US), callback);
        handler.post(() -> {
            if (!link.alive) return;
            callback.onNotifySuccess();
            car.subscribed(serviceUuid, notifyUuid);
        });
    }

    public void write(BleDevice device, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        if (data == null || data.length == 0) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "the data to be written is empty"));
            return;
        }
        Link link = connectedLink(device);
        if (link == null) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
            return;
        }
        if (!car.canWrite(serviceUuid, writeUuid)) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support write!"));
            return;
        }
        byte[] value = data.clone();
        handler.post(() -> {
            if (!link.alive) {
                callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
                return;
            }
            callback.onWriteSuccess(1, 1, value);
            car.write(serviceUuid, writeUuid, value);
        });
    }

    public void read(BleDevice device, String serviceUuid, String readUuid, BleReadCallback callback) {
        Link link = connectedLink(device);
        if (link == null) {
            callback.onReadFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
            return;
        }
        handler.post(() -> {
            byte[] value = link.alive ? car.read(serviceUuid, readUuid) : null;
            if (value != null) {
                callback.onReadSuccess(value);
            } else {
                callback.onReadFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support read!"));
            }
        });
    }

    public void readRssi(BleDevice device, BleRssiCallback callback) {
        Link link = connectedLink(device);
        if (link == null) {
            callback.onRssiFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
            return;
        }
        handler.post(() -> {
            if (link.alive) callback.onRssiSuccess(car.rssi());
            else callback.onRssiFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
        });
    }

    private Link connectedLink(BleDevice device) {
        Link link = device == null ? null : links.get(key(device.getMac()));
        return link != null && link.state == BluetoothProfile.STATE_CONNECTED ? link : null;
    }

    private static String key(String mac) {
        return mac == null ? "" : mac.toUpperCase(Locale.US);
    }

    /** 手机与一台设备之间的连接 */
    private class Link implements StubBleCar.Link {
        final String mac;
        volatile BleDevice device;
        volatile BleGattCallback callback;
        volatile int state = BluetoothProfile.STATE_CONNECTING;
        volatile boolean alive = true;
        /** 小写特征值 UUID → 通知回调 */
        final Map<String, BleNotifyCallback> notifyCallbacks = new ConcurrentHashMap<>();

        Link(String mac, BleDevice device, BleGattCallback callback) {
            this.mac = mac;
            this.device = device;
            this.callback = callback;
        }

        @Override
        public void notify(String characteristic, byte[] value) {
            handler.postDelayed(() -> {
                BleNotifyCallback callback = notifyCallbacks.get(characteristic.toLowerCase(Locale.US));
                if (alive && callback != null) callback.onCharacteristicChanged(value);
            }, REPLY_DELAY_MS);
        }

        @Override
        public void drop() {
            handler.postDelayed(() -> close(this, false, STATUS_PEER_TERMINATED), REPLY_DELAY_MS);
        }
    }
}
