/*
 * Singleton that drives one BLE peripheral through FastBle using ASCII commands that end in '#'.
 * Each public command method builds its string and hands it to connectAndSend. If the saved MAC is
 * already connected, the command is written at once. Otherwise connectAndSend scans, connects to
 * the first named device whose MAC matches, enables notifications and then writes the stored
 * password command. Replies arrive as notification bytes and are turned into BleCallback events.
 * The idle flag, connectedDevice and the SharedPreferences keys for MAC, password and a checkbox
 * flag are shared by all these paths.
 */
package com.dev.lei.operate;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.dev.lei.R;
import com.dev.lei.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class BleController {
    /**
     * The write and notify characteristics below both sit under this service, and writeData and
     * enableNotify always pass all of them together.
     */
    private static final String SERVICE_UUID = "00001000-0000-1000-8000-00805F9B34FB";
    private static final String WRITE_UUID = "00001001-0000-1000-8000-00805F9B34FB";
    private static final String NOTIFY_UUID = "00001002-0000-1000-8000-00805F9B34FB";

    private boolean debugEnabled = false;
    private BleDevice connectedDevice;
    private String pendingPassword;
    private BleCallback listener;
    private List<BleDevice> scannedDevices = new ArrayList<>();
    private BleScanCallback externalScanCallback;
    /**
     * Scan length in milliseconds, passed to the scan rule; when it runs out, onScanFinished
     * fires.
     */
    private int scanTimeout = 3000;
    /**
     * Main-looper handler; the delayed connect and notify steps and notification parsing all run
     * on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private BleScanCallback scanCallback;

    /**
     * False from the start of a connection until notifications are enabled or fail to enable, or
     * until the connection fails or drops. connectAndSend drops any request made while it is false.
     */
    private boolean idle = true;
    /**
     * Last command given to connectAndSend; it is written only on the branch where the device is
     * already connected.
     */
    private String pendingData = "";
    /**
     * Set by every request, even a dropped one, and read by showProgress to decide whether loading
     * dialogs appear.
     */
    private boolean showTip = false;

    /**
     * One shared callback for every connect() call, so its state changes apply to whichever device
     * was last connected.
     */
    private BleGattCallback gattCallback = new BleGattCallback() {
        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            connectedDevice = bleDevice;
            // Stays busy after connecting; idle only returns to true once enabling notifications
            // succeeds or fails.
            idle = false;
            log("onConnectSuccess:" + connectedDevice.getMac());
            // Notifications are enabled 200 ms after the connection is reported rather than inside
            // this callback.
            handler.postDelayed(() -> enableNotifyLater(), 200);
        }

        @Override
        public void onStartConnect() {
            log("onStartConnect");
            idle = false;
            showProgress("连接中...");
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            idle = true;
            dismissDialog();

        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            log("onDisConnected:" + connectedDevice.getMac());
            dismissDialog();
            idle = true;
            // idle is reset before the listener runs, so a request made from onDisconnected is
            // accepted rather than dropped.
            if (listener != null) listener.onDisconnected();
        }

        private void enableNotifyLater() {
            enableNotify();
        }
    };

    private boolean isSameMac(String mac1, String mac2) {
        // Colons are stripped and case is ignored, so "AA:BB:CC:00:11:22" matches "aabbcc001122";
        // an empty or null value on either side gives false.
        return !StringUtils.isEmpty(mac1) && !StringUtils.isEmpty(mac2) && mac1.replaceAll(":", "").equalsIgnoreCase(mac2.replaceAll(":", ""));
    }

    private void writeData(String commandStr) {
        try {
            // When there is no live connection, the command is dropped without any error.
            if (connectedDevice != null && BleManager.getInstance().isConnected(connectedDevice)) {
                // The "ascii" charset maps any non-ASCII character to '?'. An exception from here
                // or from the write call is caught below.
                byte[] commandBytes = commandStr.getBytes("ascii");
                // The write callback only logs. Callers learn the outcome solely from
                // notifications parsed in enableNotify.
                BleManager.getInstance().write(connectedDevice, SERVICE_UUID, WRITE_UUID, commandBytes, new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        log("写入成功:" + new String(justWrite));
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        log("写入失败:" + exception.getDescription());
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void connectDevice(BleDevice dev) {
        BleManager.getInstance().connect(dev, gattCallback);
    }

    /**
     * Relies on connectedDevice having been set by onConnectSuccess, which is its only caller
     * path.
     */
    private void enableNotify() {
        BleManager.getInstance().notify(connectedDevice, SERVICE_UUID, NOTIFY_UUID, new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                idle = true;
                // With no stored password, nothing is written and the listener gets a failed
                // password result straight away.
                if (StringUtils.isEmpty(getPassword())) {
                    if (listener != null) listener.onPasswordResult(false, connectedDevice);
                } else {
                    String writeCmd = getPasswordCommand();
                    writeData(writeCmd);
                }

                dismissDialog();
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                idle = true;
                dismissDialog();
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                // Parsing is posted to the main handler, so all listener events derived from
                // notifications reach the listener on the UI thread.
                BleController.this.handler.post(() -> parseNotification(data));
            }

            private void parseNotification(byte[] data) {
                try {
                    String old = new String(data, "ascii");
                    // One notification can carry several replies. For example,
                    // "*DT,V9,S2,OK#*DT,S2,AT,ks#" splits into two strings handled in order, and
                    // trailing empty pieces are dropped by split.
                    String[] datas = old.split("#");
                    if (datas.length > 0) {
                        for (int i = 0; i < datas.length; i++) {
                            String str = datas[i];
                            log("收到数据:" + str);
                            if (str.equals("*DT,V9,S2,OK")) {
                                // The MAC is saved only after the device accepts the password, so
                                // later commands target this device through getSavedMac.
                                saveMac(connectedDevice.getMac());
                                if (listener != null) listener.onPasswordResult(true, connectedDevice);
                            } else if (str.equals("*DT,V6,mm1")) {
                                if (listener != null) listener.onLockChanged(false);
                            } else if (str.equals("*DT,V6,mm0")) {
                                // Only this reply persists pendingPassword, the value setPassword
                                // remembered; the new password is not stored until the device
                                // replies.
                                savePassword(pendingPassword);
                                if (listener != null) listener.onLockChanged(true);
                            } else if (str.equals("*DT,V9,S2,ERR")) {
                                if (listener != null) listener.onPasswordResult(false, connectedDevice);
                            } else if (str.equals("*DT,S2,AT,ks")) {
                                if (listener != null) listener.onKs();
                            } else if (str.equals("*DT,S2,AT,gs")) {
                                if (listener != null) listener.onGs();
                            } else if (str.equals("*DT,S2,AT,tr")) {
                                if (listener != null) listener.onTr();
                            } else if (str.equals("*DT,S2,AT,ms")) {
                                if (listener != null) listener.onMs();
                            } else if (str.equals("*DT,S2,AT,qd")) {
                                if (listener != null) listener.onQuery();
                            } else if (str.startsWith("*DT,V1,") && str.length() == 11) {
                                List<Boolean> alarmList = ByteUtils.hexToBooleans(str.substring(7));
                                if (listener != null) listener.onStatusList(alarmList);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Events raised by BleController. Those coming from notifications are delivered on the main
     * thread; onDisconnected comes from the GATT callback.
     */
    public interface BleCallback {
        void onQuery();

        void onStatusList(List<Boolean> alarmList);

        void onKs();

        void onGs();

        void onTr();

        void onMs();

        void onLockChanged(boolean locked);

        void onPasswordResult(boolean success, BleDevice result);

        void onDisconnected();
    }

    private void dismissDialog() {
        OperateDialogs.getInstance().dismissLoading();
    }

    public BleDevice getDevice() {
        return connectedDevice;
    }

    public String getSavedMac() {
        // Returns "" until a password is accepted. connectAndSend then only lists scanned devices
        // and never connects.
        return SPUtils.getInstance().getString("ble_mac_qb", "");
    }

    private String getPassword() {
        return SPUtils.getInstance().getString("ble_pwd_qb", "");
    }

    public boolean isPasswordChecked() {
        return SPUtils.getInstance().getBoolean("ble_cb_pwd_qb", false);
    }

    public boolean isConnected() {
        return connectedDevice != null && BleManager.getInstance().isConnected(connectedDevice);
    }

    private void log(String message) {
        if (debugEnabled) {
            LogUtils.e(message);
        }
    }


    private void enableBluetooth() {//蓝牙未开启时直接开启蓝牙
        BluetoothAdapter adapter = BleManager.getInstance().getBluetoothAdapter();
        if (adapter != null && !adapter.isEnabled()) {
            adapter.enable();
        }
    }

    public void saveMac(String mac) {
        SPUtils.getInstance().put("ble_mac_qb", mac);
    }

    public void savePassword(String password) {
        SPUtils.getInstance().put("ble_pwd_qb", password);
    }

    public void savePasswordChecked(boolean yesNo) {
        SPUtils.getInstance().put("ble_cb_pwd_qb", yesNo);
    }

    public void setListener(BleCallback listener) {
        this.listener = listener;
    }

    public void setExternalScanCallback(BleScanCallback callback) {
        this.externalScanCallback = callback;
    }


    /**
     * Any open loading dialog is dismissed first, so at most one is shown by this class.
     */
    private void showProgress(String string) {
        if (showTip) {
            dismissDialog();
            OperateDialogs.getInstance().showLoading(string, true);
        }
    }


    public static BleController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is built lazily on the first getInstance call, and the
     * class-loading rules make that creation happen once.
     */
    private static class InstanceHolder {
        private static final BleController INSTANCE = new BleController();
    }

    void connectAndSend(String searchMac, String command2Send, boolean showTip) {
        this.showTip = showTip;
        // Requests made while a connection is in progress are discarded, not queued.
        if (!idle) return;
        this.pendingData = command2Send;
        if (BleManager.getInstance().isConnected(searchMac)) {
            writeData(pendingData);
        } else {
            // With Bluetooth off, the adapter is only asked to turn on, and the request is not
            // retried.
            if (BleManager.getInstance().isBlueEnable()) {
                // Cleared so that onScanFinished reports only the devices seen in this scan.
                scannedDevices.clear();
                BleManager.getInstance().init((Application) Utils.getApp().getApplicationContext());
                BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().setScanTimeOut(scanTimeout).build();
                BleManager.getInstance().initScanRule(scanRuleConfig);
                BleManager.getInstance().scan(new BleScanCallback() {
                    @Override
                    public void onScanStarted(boolean success) {
                        if (success) showProgress("扫描中...");
                        if (externalScanCallback != null) externalScanCallback.onScanStarted(success);
                    }

                    @Override
                    public void onScanning(final BleDevice result) {
                        String name = result.getName();
                        String filterName = "蓝牙";
                        // filterName is a fixed non-empty string, so only devices whose name
                        // contains it are kept; devices with no name are skipped.
                        if (!StringUtils.isEmpty(name) && (StringUtils.isEmpty(filterName) || name.contains(filterName))) {
                            scannedDevices.add(result);
                            if (externalScanCallback != null)
                                externalScanCallback.onScanning(result);
                            // An empty searchMac, such as before any MAC has been saved, turns the
                            // scan into a listing with no connection attempt.
                            if (!searchMac.isEmpty()) {
                                if (isSameMac(searchMac, result.getMac())) {
                                    // The scan stops on the first MAC match. connect then waits
                                    // 300 ms before connecting.
                                    cancelScan();
                                    connect(result, BleController.this.showTip);
                                }
                            }
                            log("onScanning..." + result.getMac() + " :" + result.getName());
                        }
                    }

                    @Override
                    public void onScanFinished(List<BleDevice> scanResultList) {
                        dismissDialog();
                        if (externalScanCallback != null)
                            externalScanCallback.onScanFinished(scannedDevices);
                    }
                });
            } else {
                BleManager.getInstance().enableBluetooth();
            }
        }

    }

    public void cancelScan() {
        try {
            // The cancel call is made only while a scan is running; any exception is caught and
            // printed.
            if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING) {
                BleManager.getInstance().cancelScan();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disconnect() {
        try {
            BleDevice dev = getDevice();
            // getDevice may be null here; any exception from the library call is caught and
            // printed.
            BleManager.getInstance().disconnect(dev);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void connect(BleDevice dev, boolean show) {
        // connectedDevice is set before the connection exists, so isConnected still asks the
        // library instead of trusting this field.
        connectedDevice = dev;
        this.showTip = show;
        // The connection attempt starts 300 ms after this call, posted on the main handler.
        handler.postDelayed(() -> {
            connectDevice(dev);
        }, 300);
    }

    public void setPassword(String password) {
        String oldPassword = getPassword();
        pendingPassword = password;
        // The old and new passwords are joined without a separator. For example, old "1234" and
        // new "5678" give "*DT,SET12345678#".
        String commandStr = "*DT," + "SET" + oldPassword + password + "#";
        connectAndSend(getSavedMac(), commandStr, true);
    }

    public void queryMs() {
        String commandStr = "*DT,S2,AT,ms#";
        connectAndSend(getSavedMac(), commandStr, true);
    }

    public void queryGs() {
        String commandStr = "*DT,S2,AT,gs#";
        connectAndSend(getSavedMac(), commandStr, true);
    }

    public void queryQd() {
        String commandStr = "*DT,S2,AT,qd#";
        connectAndSend(getSavedMac(), commandStr, true);
    }

    public void queryTr() {
        String commandStr = "*DT,S2,AT,tr#";
        connectAndSend(getSavedMac(), commandStr, true);
    }

    public void queryKs() {
        String commandStr = "*DT,S2,AT,ks#";
        connectAndSend(getSavedMac(), commandStr, true);
    }

    public void release() {
        // Removing pending tasks stops a delayed connect or enable-notify step from running after
        // teardown.
        handler.removeCallbacksAndMessages(null);
        connectedDevice = null;
        // destroy drops the connection without callbacks, so the controller is idle again here.
        idle = true;
        BleManager.getInstance().destroy();
    }

    private BleController() {
        try {
            // On failure a "no BLE support" toast is shown and the instance is still created.
            BleManager.getInstance().init((Application) Utils.getApp().getApplicationContext());
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showShort(R.string.hint_no_support_ble);
        }
    }

    public String getPasswordCommand() {
        String password = getPassword();
        // For example, a stored password of "1234" gives "*DTM1234#".
        return "*DTM" + password + "#";
    }
}
