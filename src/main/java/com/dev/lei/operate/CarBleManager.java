/*
 * Keeps one shared link between the app and the car's Bluetooth LE control box, built on the
 * FastBle library: it scans for the bound MAC, connects through a single shared GATT callback,
 * authenticates, then turns incoming notification frames into CarBleState values for listeners and
 * EventBus. The connect path runs in a fixed order: connect success, auth after 500 ms (a 6-byte
 * random is read and a CarLib51 code written back), notify after a further 500 ms, then the init
 * command and MAC upload. sendCmd, the single entry for outgoing hex commands, limits the send
 * rate and can expand a command into timed sequences or repeated writes. A background thread posts
 * checkConnection to the main-looper handler to reconnect and, once connected, to sample RSSI for
 * automatic lock and unlock. Shared mutable state (bleDevice, canConnect, writeReady,
 * lockOn/engineOn, pendingCmd/needShake, receiveBuffer) is read and written by these callbacks,
 * most of which are posted to the main thread.
 */
package com.dev.lei.operate;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.dev.lei.R;
import com.dev.lei.app.MainApplication;
import com.dev.lei.mode.bean.BLECmd;
import com.dev.lei.mode.bean.BLEDebugMsg;
import com.dev.lei.mode.bean.BleReceiveData;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.DelayCmd;
import com.dev.lei.mode.bean.TypeParam;
import com.dev.lei.mode.bean.listener.OnBleListener;
import com.dev.lei.mode.bean.listener.OnBleParamListener;
import com.dev.lei.mode.bean.listener.UpdateAutoDoorRssiListener;
import com.dev.lei.mode.event.BLEConnectEvent;
import com.dev.lei.mode.event.EventRssi;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.services.BleService;
import com.dev.lei.util.RssiUtil;
import com.dev.lei.utils.CarBleState;
import com.dev.lei.utils.PermissionsChecker;
import com.dev.lei.utils.ByteUtils;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.utils.NumberParser;
import com.remotecar.lib.CarLib51;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * BLE 命令管理类（单例）
 * 负责：BLE 连接生命周期管理、命令发送与接收、认证流程、文件配置命令。
 */
public class CarBleManager implements TypeParam {
    /** BLE 专用日志开关 */
    private boolean debugLog = ApiConfig.useTestServer;

    /**
     * Event codes passed both to OnBleListener.onConnectFailed and in BLEConnectEvent: 1 missing
     * bound address, 2 scan finished without the target, 3 GATT connect failure, 4 both
     * app-initiated and remote disconnect, 5 no bluetooth binding at auth time, 6 notify enable
     * failure, 7 connected, 8 state frame received, 9 scan started.
     */
    public static final int EVENT_ADDRESS_MISSING = 1;
    public static final int EVENT_NOT_SCANNED = 2;
    public static final int EVENT_CONNECT_FAILED = 3;
    public static final int EVENT_DISCONNECTED = 4;
    public static final int EVENT_NO_ACTIVATE = 5;
    public static final int EVENT_NOTIFY_FAILED = 6;
    public static final int EVENT_CONNECTED = 7;
    public static final int EVENT_DATA_RECEIVED = 8;
    public static final int EVENT_CONNECT_START = 9;
    /** 离线连接模式 */
    public boolean offConnectMode = false;
    /** 离线连接模式 是否已暂停 */
    public boolean offConnectPaused = false;
    /** debug模式 */
    public boolean debugMode = false;

    /**
     * The read characteristic supplies the 6-byte auth random, the write characteristic takes
     * commands and the auth code, and the notify characteristic delivers every incoming frame
     * handled in onCharacteristicChanged.
     */
    public static final String SERVICE_UUID = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String READ_CHAR_UUID = "6e400004-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String WRITE_CHAR_UUID = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String NOTIFY_CHAR_UUID = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";

    /**
     * Bound to the main looper, so every listener callback and delayed command posted through it
     * runs on the UI thread in posting order.
     */
    private Handler handler;
    private OnBleListener bleListener;
    private OnBleParamListener bleParamListener;
    /**
     * canConnect is cleared when a connect starts and set again only on connect failure or
     * disconnect, so it stops duplicate connect attempts. writeReady is false while a write is in
     * flight. enabled gates the check loop and most notifications. needShake asks for a lock or
     * unlock command once auth succeeds. targetFound marks that the bound MAC was seen in the
     * current scan.
     */
    private boolean autoConnect, autoDoor, engineOn, lockOn, canConnect, fromUser,
            scanning, writeReady, enabled, needShake, targetFound, notifyNotFound;
    /**
     * scanTimeout is the FastBle scan timeout in ms; autoDoorRssi is the per-car threshold from
     * SharedPreferences, default 65, compared with RSSI samples in autoDoorRssiListener.
     */
    private int scanTimeout, autoDoorRssi;
    /** 检测间隔(ms)：已连接时 */
    private static final int RETRY_INDEX_CONNECTED = 800;
    /** 检测间隔(ms)：未连接时 */
    private static int autoConnectIntervalMs = 7000;
    /** 连接检测线程 */
    private Thread checkThread;

    /**
     * Popup refreshed on connect success, connect failure and disconnect.
     */
    private BlePopup carStateListener;
    private BleDevice bleDevice;
    private BleScanCallback scanCallback;
    /**
     * Named devices from the latest scan whose name contains the bluetooth prefix; cleared at the
     * start of every scan.
     */
    private List<BleDevice> scanResults;

    /** 蓝牙检测用 */
    private long lastScanTime;
    /**
     * Minimum gap in ms between two shakeHands sends, measured against lastShakeTime.
     */
    private static final long TICK = 1000;
    /** 类加载时间（用于频率限制） */
    private static long lastCommandTime = System.currentTimeMillis();
    /** 高频命令最小间隔(ms) */
    private static final long SHAPE_MIN_INTERVAL = 200;

    /**
     * Single-stream pool that plays the raw "yiy" sound when shakeHands sends without an explicit
     * command; playSound recreates it after release.
     */
    private SoundPool soundPool;
    private int soundId;
    /** 最后一次发送握手命令时间 */
    private long lastShakeTime = 0;

    /**
     * pendingCmd holds the command given to shakeHands so it can be sent after a fresh connect and
     * auth; sendAfterAuth clears it. lastCmd is the command text as passed to sendCmd, before
     * BLECmd parsing, and drives the state synthesis for boxes 9 and 10 and for file config.
     */
    private String pendingCmd;
    private String lastCmd;
    /** 拼接用接收缓冲区（跨帧） */
    private String receiveBuffer = "";

    /**
     * Holder idiom: the JVM initialises INSTANCE only on the first getInstance call, and class
     * initialisation makes that single creation thread-safe without locks.
     */
    private static final class SingletonHolder {
        private static final CarBleManager INSTANCE = new CarBleManager();
    }

    public static CarBleManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Runs once. Any exception from settings loading, BleManager init or SoundPool setup is caught
     * and shown as a "BLE not supported" toast, so the instance still exists but may have a null
     * soundPool.
     */
    private CarBleManager() {
        autoConnect = false;
        canConnect = true;
        fromUser = false;
        scanning = false;
        notifyNotFound = true;
        writeReady = true;
        scanResults = new ArrayList<>();
        enabled = true;
        scanTimeout = 5 * 1000;
        handler = new Handler(Looper.getMainLooper());
        canConnect = true;
        needShake = false;
        targetFound = false;
        lastCmd = "";
        pendingCmd = "";

        try {
            loadSettings();
            BleManager.getInstance().init((Application) Utils.getApp().getApplicationContext());
            initSoundPool();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(R.string.hint_no_support_ble);
        }
    }

    // 加载 SP 设置
    private void loadSettings() {
        // With no current car id the previous autoConnect, autoDoor and threshold values are kept
        // unchanged; checkConnection calls this on every tick, so preference changes take effect
        // within one interval.
        String carId = AppDataManager.getCurrentCarId();
        if (StringUtils.isEmpty(carId)) return;
        autoConnect = isAutoConnect(carId);
        autoDoor = isAutoDoor(carId);
        autoDoorRssi = getAutoDoorRssi(carId);
    }

    public void setBleListener(OnBleListener bleListener) {
        this.bleListener = bleListener;
    }

    public void setBleParamListener(OnBleParamListener bleParamListener) {
        this.bleParamListener = bleParamListener;
    }

    /** 设置车况响应弹窗 */
    public void setCarStateListener(BlePopup carStateListener) {
        this.carStateListener = carStateListener;
    }

    /** 进入debug调试模式 */
    public void enterDebugMode() {
        // Only when connected. From here on, incoming notifications are treated as ASCII debug
        // text until the next onStartConnect resets debugMode.
        if (isConnected()) {
            debugMode = true;
            writeCmd("241A08000000000000000024");
        }
    }

    /** 启用/停用蓝牙连接检测 */
    public void setEnabled(boolean enabled) {
        // Disabling tears everything down: it disconnects all devices, interrupts and drops the
        // check thread, and leaves offline mode. Enabling starts a new check thread only when none
        // exists, so repeated enable calls never start a second loop.
        this.enabled = enabled;
        if (!enabled) {
            disconnectAll();
            if (checkThread != null) {
                checkThread.interrupt();
                checkThread = null;
            }
            offConnectMode = false;
            offConnectPaused = false;
        } else {
            if (checkThread == null) {
                checkThread = new Thread(this::connectCheckLoop);
                checkThread.start();
            }
        }

    }

    public void setFromUser(boolean fromUser) {
        this.fromUser = fromUser;
    }

    public void setNotifyNotFound(boolean notifyNotFound) {
        this.notifyNotFound = notifyNotFound;
    }

    public void setScanCallback(BleScanCallback callback) {
        scanCallback = callback;
    }

    /**
     * Only on Android 8 and later. With filter true, a logged-in user and a stored MAC, it starts
     * a system scan whose results are delivered to BleService through a PendingIntent. In every
     * other case it stops that scan.
     */
    public void updateScanFilter(boolean filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BluetoothManager bluetoothManager = (BluetoothManager) Utils.getApp().getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            CarInfoBean.BluetoothBean bluetoothBean = AppDataManager.getInstance().getBluetooth();
            List<ScanFilter> scanFilters = new ArrayList<>();
            ScanFilter.Builder builder_Filter = new ScanFilter.Builder();
            ScanSettings.Builder settings_Filter = new ScanSettings.Builder();
            String carId = AppDataManager.getCurrentCarId();
            if (bluetoothBean != null && AppDataManager.getInstance().getUser().isLogin() && !StringUtils.isEmpty(bluetoothBean.getMacAddress()) && filter) {
                // The filter needs both the service UUID and the exact bound address, so only the
                // bound box is matched.
                builder_Filter.setServiceUuid(ParcelUuid.fromString(SERVICE_UUID));
                builder_Filter.setDeviceAddress(bluetoothBean.getMacAddress());
                scanFilters.add(builder_Filter.build());
                //精准找到设备 可用类型
                settings_Filter.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);      //设置高功耗模式
                settings_Filter.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
                settings_Filter.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
                settings_Filter.setLegacy(true);
                mBluetoothAdapter.getBluetoothLeScanner().startScan(scanFilters, settings_Filter.build(), buildScanIntent(true));
                LogUtils.e("BLE:设置--PendingIntent");
            } else {
                // Stopping works because buildScanIntent always rebuilds the same service intent
                // with request code 1, and the system treats it as the same PendingIntent that was
                // used to start.
                mBluetoothAdapter.getBluetoothLeScanner().stopScan(buildScanIntent(true));
                LogUtils.e("BLE:取消--PendingIntent");
            }
        }
    }

    /**
     * 扫描设备
     *
     * @param dealSpecial 找到绑定设备后连接时是否发送握手命令
     */
    void startScan(boolean dealSpecial) {
        // Only one scan runs at a time. scanning is set in onScanStarted, and a new scan needs
        // 1000 ms since lastScanTime, which stopScan, connect failure and disconnect all refresh.
        if (scanning) return;
        // On Android 12 and later scanning needs BLUETOOTH_SCAN at runtime; without it the call
        // returns quietly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !PermissionsChecker.hasPermission(Manifest.permission.BLUETOOTH_SCAN, Utils.getApp())) {
            logDebug("no permission 'BLUETOOTH_SCAN'");
            return;
        }
        // 时间间隔判断
        if (System.currentTimeMillis() - lastScanTime < 1000) return;
        scanResults.clear();
        // disconnectAll destroys the BleManager 300 ms after disconnecting, so it is initialised
        // again here before each scan.
        BleManager.getInstance().init((Application) Utils.getApp().getApplicationContext());
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setScanTimeOut(scanTimeout)
                .build();
        // Despite its name this holds the bluetooth name prefix. Named devices whose name contains
        // it go into scanResults, and an empty prefix accepts every named device.
        final String carId = AppDataManager.getInstance().getBluetooth().getPrefix();
        BleManager.getInstance().initScanRule(scanRuleConfig);
        BleManager.getInstance().scan(new BleScanCallback() {
            public void onScanStarted(boolean success) {
                // FastBle callbacks are moved onto the main handler, so scanning, targetFound and
                // scanResults are only changed on the UI thread.
                handler.post(() -> {
                    targetFound = false;
                    scanning = success;
                    if (scanCallback != null && enabled) scanCallback.onScanStarted(success);
                    if (bleListener != null && enabled) {
                        bleListener.onConnectStart(fromUser);
                        EventBus.getDefault().post(new BLEConnectEvent(fromUser, EVENT_CONNECT_START, "开始连接", "", null, ""));
                    }
                    if (bleParamListener != null && enabled) bleParamListener.onBleState(0, "Scanning");
                    logDebug("onScanStarted:" + success + "  过滤:" + carId + "END");
                });
            }

            public void onScanning(BleDevice result) {
                handler.post(() -> {
                    // Devices without a name are skipped completely, including the MAC match
                    // below.
                    if (!StringUtils.isEmpty(result.getName())) {
                        if (StringUtils.isEmpty(carId) || result.getName().contains(carId)) {
                            scanResults.add(result);
                            if (scanCallback != null && enabled) scanCallback.onScanning(result);
                        }
                        // Matching the bound MAC only happens when auto-connect, auto-door, a
                        // handshake scan or active offline mode asks for a connection. The bound
                        // MAC is compared case-insensitively with both the colon form and the
                        // colon-stripped form of the device address, e.g. "AA:BB:CC:DD:EE:FF"
                        // matches a device reporting "aa:bb:cc:dd:ee:ff".
                        if (autoConnect || autoDoor || dealSpecial || isOffConnectMode()) {
                            String mac = getBoundMac();
                            String deviceMac = result.getMac().replaceAll(":", "");
                            if (!StringUtils.isEmpty(mac) && (mac.equalsIgnoreCase(result.getMac()) || mac.equalsIgnoreCase(deviceMac))) {
                                stopScan();
                                targetFound = true;
                                // The scan is cancelled first and the connect waits 300 ms after
                                // it; dealSpecial is passed on so a handshake scan ends with the
                                // lock or unlock command after auth.
                                handler.postDelayed(() -> startConnect(result, dealSpecial), 300);
                            }
                        }
                    }
                    logDebug("onScanning..." + result.getMac() + " :" + result.getName());
                });
            }

            public void onScanFinished(List<BleDevice> scanResultList) {
                handler.post(() -> {
                    scanning = false;
                    if (scanCallback != null && enabled) scanCallback.onScanFinished(scanResultList);
                    // This check does not test enabled, so a scan that misses the target is
                    // reported whenever notifyNotFound is set and a listener exists.
                    if (bleListener != null && !targetFound && notifyNotFound) {
                        String hint = Utils.getApp().getString(R.string.hint_not_scanned);
                        bleListener.onConnectFailed(EVENT_NOT_SCANNED, hint, fromUser);
                        EventBus.getDefault().post(new BLEConnectEvent(fromUser, EVENT_NOT_SCANNED, hint, "", null, ""));
                    }
                    if (bleParamListener != null && enabled) {
                        // onBleState codes used in this class: 0 scanning, 1 scan finished, 2
                        // connecting, 3 connect failed (with exception code), 4 connected, 5
                        // target not found.
                        bleParamListener.onBleState(1, "Scan Finish");
                        if (!targetFound) bleParamListener.onBleState(5, "No Target Device");
                    }
                    logDebug("onScanFinished...");
                });
            }
        });
    }

    /**
     * 开启连接
     *
     * @param dealSpecial 连接认证后是否发送握手命令
     */
    public void startConnect(BleDevice bleDevice, boolean dealSpecial) {
        logDebug("startConnect..1");
        // needShake is set before any early return, so a later auth on this device still honours
        // dealSpecial.
        needShake = dealSpecial;
        int state = BleManager.getInstance().getConnectState(bleDevice);
        // State 1 is treated as "already connecting": canConnect is cleared and nothing new is
        // started.
        if (state == 1) {
            canConnect = false;
            return;
        }
        logDebug("startConnect..2");
        boolean connected = BleManager.getInstance().isConnected(bleDevice);
        // An already connected device leaves canConnect unchanged; otherwise the connect is posted
        // to the main handler and canConnect is cleared straight away to block a parallel attempt
        // from checkConnection.
        if (!connected && BleManager.getInstance().getConnectState(bleDevice) != 1) {
            logDebug("startConnect..3");
            handler.post(() -> connectDevice(bleDevice));
            canConnect = false;
        }
    }

    public void stopScan() {
        try {
            // Refreshing lastScanTime here makes startScan wait at least 1000 ms before a new
            // scan.
            lastScanTime = System.currentTimeMillis();
            if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING) {
                BleManager.getInstance().cancelScan();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disconnect() {
        disconnectAll();
    }

    /**
     * 查询离线连接模式是否启用
     */
    private boolean isOffConnectMode() {
        // Offline mode counts only while it is on and not paused; the result drives both scan-time
        // MAC matching and checkConnection.
        boolean isOffConnectBle = offConnectMode && !offConnectPaused;
        LogUtils.d("isOffConnectBle " + isOffConnectBle);
        return isOffConnectBle;
    }

    public void connectByMac(String mac, boolean dealSpecial) {
        BluetoothAdapter bluetoothAdapter = BleManager.getInstance().getBluetoothAdapter();
        // getRemoteDevice needs a valid colon-separated uppercase address and throws
        // IllegalArgumentException otherwise. The wrapped BleDevice carries no RSSI or scan
        // record.
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mac);
        BleDevice bleDevice = new BleDevice(device, 0, null, 0L);
        startConnect(bleDevice, dealSpecial);
    }

    public void disconnectAll() {
        // BleManager is destroyed 300 ms later so the disconnects can go out first. The "APP主动断开"
        // disconnect event is posted even when nothing was connected.
        BleManager.getInstance().disconnectAllDevice();
        handler.postDelayed(() -> BleManager.getInstance().destroy(), 300);
        EventBus.getDefault().post(new BLEConnectEvent(fromUser, EVENT_DISCONNECTED, "APP主动断开", "", null, ""));
    }

    public void release() {
        // Removing every pending handler task drops queued delayed writes, auth and notify steps,
        // so a release during connect stops the chain at once.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        enabled = false;
        if (checkThread != null) {
            checkThread.interrupt();
            checkThread = null;
        }
        BleManager.getInstance().destroy();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        carStateListener = null;
        bleListener = null;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    /** 协议类型为 20 时，连接后发送初始化命令 */
    public void sendInitCmd() {
        // Only control box 20 needs an init ping, and it is sent only while connected;
        // enableNotify calls this after notify success.
        if (AppDataManager.getInstance().getControlBoxId() == 20 && isConnected()) {
            handler.post(this::sendPingCmd);
        }
    }

    public void readRssi(BleRssiCallback callback) {
        // When not connected the callback is never invoked, so RSSI sampling simply pauses.
        if (getBleDevice() != null && BleManager.getInstance().isConnected(getBleDevice())) {
            BleManager.getInstance().readRssi(getBleDevice(), callback);
        }
    }

    public void sendCmdType1(String commandBasisNoSplit) {
        // Builds a parameter frame: type byte, length byte, then the string's bytes, as a hex
        // string. E.g. "AB" gives 01 02 41 42, so "01024142". The length byte is the character
        // count cast to a byte, so it only matches the byte count for ASCII text. Type 1 matches
        // the IP reply handled in onCharacteristicChanged.
        byte[] ascii = commandBasisNoSplit.getBytes();
        int length = commandBasisNoSplit.length();
        byte[] bytes = new byte[length + 2];
        bytes[0] = 1;
        bytes[1] = (byte) length;
        System.arraycopy(ascii, 0, bytes, 2, ascii.length);
        String command = ConvertUtils.bytes2HexString(bytes);
        sendCmd(command, false);
    }

    /**
     * Same frame layout as sendCmdType1 with type byte 3, the type whose replies are decoded as
     * the APN.
     */
    public void sendCmdType3(String commandBasisNoSplit) {
        byte[] ascii = commandBasisNoSplit.getBytes();
        int length = commandBasisNoSplit.length();
        byte[] bytes = new byte[length + 2];
        bytes[0] = 3;
        bytes[1] = (byte) length;
        System.arraycopy(ascii, 0, bytes, 2, ascii.length);
        String command = ConvertUtils.bytes2HexString(bytes);
        sendCmd(command, false);
    }

    /**
     * Same frame layout with type byte 4, the type whose replies are decoded as the APN name.
     */
    public void sendCmdType4(String commandBasisNoSplit) {
        byte[] ascii = commandBasisNoSplit.getBytes();
        int length = commandBasisNoSplit.length();
        byte[] bytes = new byte[length + 2];
        bytes[0] = 4;
        bytes[1] = (byte) length;
        System.arraycopy(ascii, 0, bytes, 2, ascii.length);
        String command = ConvertUtils.bytes2HexString(bytes);
        sendCmd(command, false);
    }

    /**
     * Same frame layout with type byte 5, the type whose replies are decoded as the APN password.
     */
    public void sendCmdType5(String commandBasisNoSplit) {
        byte[] ascii = commandBasisNoSplit.getBytes();
        int length = commandBasisNoSplit.length();
        byte[] bytes = new byte[length + 2];
        bytes[0] = 5;
        bytes[1] = (byte) length;
        System.arraycopy(ascii, 0, bytes, 2, ascii.length);
        String command = ConvertUtils.bytes2HexString(bytes);
        sendCmd(command, false);
    }

    /**
     * Same frame layout with type byte 6, the type whose replies are decoded as the BLE name.
     */
    public void sendCmdType6(String commandBasisNoSplit) {
        byte[] ascii = commandBasisNoSplit.getBytes();
        int length = commandBasisNoSplit.length();
        byte[] bytes = new byte[length + 2];
        bytes[0] = 6;
        bytes[1] = (byte) length;
        System.arraycopy(ascii, 0, bytes, 2, ascii.length);
        String command = ConvertUtils.bytes2HexString(bytes);
        sendCmd(command, false);
    }

    public void sendIntCmd(int value) {
        // Type byte 2 matches the port reply. The length byte is fixed at 4, while the payload is
        // whatever NumberParser.intToBytes returns.
        byte[] longBytes = NumberParser.intToBytes(value);
        byte[] cmdBytes = new byte[longBytes.length + 2];
        cmdBytes[0] = 2;
        cmdBytes[1] = (byte) 4;
        System.arraycopy(longBytes, 0, cmdBytes, 2, longBytes.length);
        String command = ConvertUtils.bytes2HexString(cmdBytes);
        sendCmd(command, false);
    }

    public void testAuthCode(String random, String passkey) {
        // Computes the auth frame the same way authenticateAfterConnect does, but only from hex
        // arguments and only logs it; nothing is written to the device. Only the first six result
        // bytes are used.
        byte[] result = new CarLib51().getAuthCode(ByteUtils.hexStringToBytes(random), ByteUtils.hexToBytes(passkey));
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < 6; i++) {
            buffer.append(ByteUtils.byteToHex(result[i]));
        }
        String randomRSR = "241008" + buffer.toString() + "000024";
        LogUtils.e("testJM: random:" + random + " randomRSR:" + randomRSR);
    }

    public void sendCmd(String command, boolean off) {
        // Without a bluetooth binding every command is dropped silently.
        CarInfoBean.BluetoothBean currentBle = AppDataManager.getInstance().getBluetooth();
        if (currentBle == null) return;
        // When the box cannot start and the call comes from a shake or auto path (off true), the
        // command that the state synthesis below maps to engine on is refused with a toast, and
        // both loading dialogs are closed.
        if (!currentBle.isIsCanStart() && off && "240108000000000000000024".equals(command)) {
            ToastUtils.showShort(R.string.hint_un_support);
            OperateDialogs.getInstance().dismissLoading();
            OperateDialogs.getInstance().dismissTaskLoading();
            return;
        }
        // 频率检查：距 lastCommandTime 不足 SHAPE_MIN_INTERVAL 时不发送
        if (System.currentTimeMillis() - lastCommandTime < SHAPE_MIN_INTERVAL) return;
        lastCmd = command;
        // When a file configuration exists it takes over the whole send: parsing, delays, the
        // extra config command and the state synthesis all happen in handleCmdSequence.
        String[] cmdBytesHex = BleCommandConfig.getInstance().getCommandParts();
        if (cmdBytesHex != null) {
            // 发送文件配置命令
            LogUtils.e("BLE 文件配置控制");
            handleCmdSequence(command, cmdBytesHex);
            return;
        }
        // When BLECmd needs a parse, an active pre-command other than "", "0000" or "0" is written
        // first, and the parsed command follows 500 ms later on the main handler.
        if (BLECmd.needParse()) {
            command = BLECmd.parse(command);
            String result = BLECmd.getActiveCmd(command);
            if (!StringUtils.isEmpty(result) && !"0000".equals(result) && !"0".equals(result)) {
                writeCmd(result);
                String newCmd = command;
                handler.postDelayed(() -> sendParsedCmd(newCmd), 500);
                return;
            }
        }
        writeCmd(command);
        String cmd = command;
        // Box 9 gets the same command four more times, 20 ms apart, so five writes go out within
        // 80 ms.
        if (AppDataManager.getInstance().getControlBoxId() == 9) {
            handler.postDelayed(() -> sendCmdStep1(cmd), 20);
            handler.postDelayed(() -> sendCmdStep2(cmd), 40);
            handler.postDelayed(() -> sendCmdStep3(cmd), 60);
            handler.postDelayed(() -> sendCmdStep4(cmd), 80);
        }
        // Boxes 9 and 10 report no state by themselves, so one is made from
        // CarBleState.parseASD(), adjusted by which known command was sent, and dispatched 1500 ms
        // later as if received.
        if (AppDataManager.getInstance().getControlBoxId() == 9 || AppDataManager.getInstance().getControlBoxId() == 10) {
            // 延时返回状态
            CarBleState carBleState = CarBleState.parseASD();

            if ("240408000000000000000024".equals(lastCmd)) {
                carBleState.isLock = true;
            } else if ("240308000000000000000024".equals(lastCmd)) {
                carBleState.isLock = false;
            } else if ("240108000000000000000024".equals(lastCmd)) {
                carBleState.isEngine = true;
            } else if ("240208000000000000000024".equals(lastCmd)) {
                carBleState.isEngine = false;
            }
            handler.postDelayed(() -> {
                dispatchStateDelayed(carBleState);
            }, 1500);
        }
    }

    private void writeCmd(String cmd) {
        // writeReady stays false until FastBle reports success or failure; shakeHands will not
        // send while it is false. With no connection it is restored at once and nothing is
        // written.
        writeReady = false;
        if (BleManager.getInstance().isConnected(bleDevice)) {
            logDebug("BLE 发送:" + cmd);
            BleManager.getInstance().write(bleDevice, SERVICE_UUID, WRITE_CHAR_UUID, ByteUtils.hexToBytes(cmd), new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    logDebug("BLE发送命令成功:" + cmd);
                    writeReady = true;
                }

                @Override
                public void onWriteFailure(BleException exception) {
                    logDebug("BLE发送命令失败::" + exception.getCode());
                    writeReady = true;
                }
            });
        } else {
            writeReady = true;
        }
    }

    /**
     * Step 1 of the box-9 repeat burst; it writes the same command again with no other change.
     */
    private void sendCmdStep1(String cmd) {
        writeCmd(cmd);
    }

    /**
     * Step 2 of the box-9 repeat burst, a plain repeat write.
     */
    private void sendCmdStep2(String cmd) {
        writeCmd(cmd);
    }

    /**
     * Step 3 of the box-9 repeat burst, a plain repeat write.
     */
    private void sendCmdStep3(String cmd) {
        writeCmd(cmd);
    }

    /**
     * Step 4 of the box-9 repeat burst, a plain repeat write.
     */
    private void sendCmdStep4(String cmd) {
        writeCmd(cmd);
    }

    /**
     * Written for box 20 after notifications are enabled.
     */
    private void sendPingCmd() {
        writeCmd("DA03A406FF86");
    }

    /**
     * Second half of the pre-command split in sendCmd, run 500 ms after the active command.
     */
    private void sendParsedCmd(String cmd) {
        writeCmd(cmd);
    }

    public void shakeHands(String command) {
        // The command is remembered before any check, so a send that has to connect first still
        // delivers it after auth through sendAfterAuth.
        pendingCmd = command;
        needShake = true;
        BluetoothAdapter bluetoothAdapter = BleManager.getInstance().getBluetoothAdapter();
        // When the adapter is off it only tries to switch it on (needs BLUETOOTH_CONNECT) and
        // returns; the user has to trigger the handshake again.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            if (PermissionsChecker.hasPermission(Manifest.permission.BLUETOOTH_CONNECT, Utils.getApp()))
                bluetoothAdapter.enable();
            return;
        }
        // 获取绑定蓝牙地址
        String mac = getBoundMac();
        if (StringUtils.isEmpty(mac)) return;
        // Nothing is sent while a scan runs, because the scan may itself be about to connect.
        if (scanning) return;
        logDebug("sendShakeCmd()");
        // 发送时间间隔
        if (System.currentTimeMillis() - lastShakeTime > TICK && writeReady) {
            // 播放
            playSound();
            lastShakeTime = System.currentTimeMillis();
            try {
                BluetoothDevice remoteDevice = BleManager.getInstance().getBluetoothAdapter().getRemoteDevice(mac);
                if (remoteDevice != null) {
                    bleDevice = new BleDevice(remoteDevice);
                }
                if (bleDevice != null) {
                    // Without an explicit command this toggles the lock: the command the state
                    // synthesis maps to locked is sent by default, and the one mapped to unlocked
                    // when lockOn is already true.
                    String cmd = "240408000000000000000024";
                    if (lockOn) cmd = "240308000000000000000024";
                    if (!StringUtils.isEmpty(pendingCmd)) cmd = pendingCmd;
                    if (BleManager.getInstance().isConnected(bleDevice)) {
                        logDebug("已连接，直接发送");
                        sendCmd(cmd, true);
                    } else if (canConnect) {
                        // When not connected, the connect goes through the shared GATT callback;
                        // since needShake is set, sendAuthCode sends the command 1000 ms after the
                        // auth write succeeds.
                        BleManager.getInstance().connect(mac, mGattCallback);
                    }
                } else {
                    logDebug("bleDevice==null");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure here (for example an invalid MAC) falls back to a handshake scan
                // that connects when the bound device is seen.
                startScan(true);
            }
        } else {
            logDebug("sendShakeCmd() 发送间隔太短");
        }
    }

    public boolean isConnected() {
        return bleDevice != null && BleManager.getInstance().isConnected(bleDevice);
    }

    public boolean isScanning() {
        return scanning;
    }

    /** 正在连接：已发起连接（canConnect 已清除），尚未连上 */
    public boolean isConnecting() {
        // True from the moment a connect is started (canConnect cleared) until the link is up;
        // after connect fail or disconnect canConnect is true again, so this returns false.
        return !canConnect && !isConnected();
    }

    public boolean requestEnableBluetooth() {
        // The local name is inverted: it is true when the adapter is off, in which case the system
        // enable-Bluetooth activity is started.
        boolean isEnabled = !BleManager.getInstance().getBluetoothAdapter().isEnabled();
        if (isEnabled) ActivityUtils.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        return isEnabled;
    }

    private void connectCheckLoop() {
        // Runs on its own thread and checks the connection there, but all real work is posted to
        // the main handler. It sleeps 800 ms while connected (for RSSI sampling) and 7000 ms
        // otherwise. Catching InterruptedException clears the interrupt flag, so the loop really
        // stops through the enabled check; setEnabled(false) and release clear enabled before
        // interrupting.
        while (enabled && !Thread.interrupted()) {
            boolean ble = false;
            if (bleDevice != null) {
                //通过蓝牙设备判断
                ble = BleManager.getInstance().isConnected(bleDevice);
            }
            if (enabled) handler.post(this::checkConnection);
            int interval = autoConnectIntervalMs;
            if (ble) {
                interval = RETRY_INDEX_CONNECTED;
            }
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        logDebug("BLE check thread die..");
    }

    private void checkConnection() {
        // Settings are reread on every tick so a change to auto-connect or auto-door in
        // preferences is picked up without a restart.
        loadSettings();
        if (!enabled) return;
        //自动连接 or 离线连接模式
        if (autoConnect || isOffConnectMode()) {
            String mac = getBoundMac();
            if (StringUtils.isEmpty(mac)) return;
            BluetoothAdapter adapter = BleManager.getInstance().getBluetoothAdapter();
            if (adapter == null || !adapter.isEnabled()) return;
            // Connected means an RSSI sample for auto-door; otherwise a new connect only when no
            // attempt is in flight.
            if (BleManager.getInstance().isConnected(mac)) {
                startRssiMonitor();
            } else if (canConnect) {
                BleManager.getInstance().connect(mac, mGattCallback);
            }
        }
    }

    /** 当前绑定的蓝牙 MAC（带冒号格式），无效时返回空串 */
    private String getBoundMac() {
        CarInfoBean.BluetoothBean bt = AppDataManager.getInstance().getBluetooth();
        // A missing binding or MAC posts an EVENT_ADDRESS_MISSING hint to the listener, with a
        // suffix saying whether no bluetooth is bound or it was never connected manually, and
        // returns "".
        if (null == bt || StringUtils.isEmpty(bt.getMacAddress())) {
            logDebug("没有绑定蓝牙地址");
            String msg = "";
            if (null == bt)
                msg = ",未绑定蓝牙";
            else
                msg = ",请在蓝牙列表中手动连接一次";
            if (bleListener != null) {
                //通知重新连接消息
                String hint = Utils.getApp().getString(R.string.hint_connect_failed) + msg;
                handler.post(() -> notifyConnectHint(hint));
            }
            return "";
        }
        String mac = bt.getMacAddress().toUpperCase();
        String realMac = mac;
        StringBuilder macBuilder = new StringBuilder(mac);
        // A bare 12-character address gets a colon before every second character: "AABBCCDDEEFF"
        // becomes "AA:BB:CC:DD:EE:FF".
        if (!mac.contains(":")) {
            macBuilder = new StringBuilder();
            char[] chars = mac.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (i != 0 && i % 2 == 0) {
                    macBuilder.append(":");
                }
                macBuilder.append(chars[i]);
            }
        }
        realMac = macBuilder.toString();
        LogUtils.e("mac:" + mac + "realMac:" + realMac);
        // Any result other than the 17-character colon form, e.g. an 11-character bare MAC giving
        // 16 characters, counts as invalid and returns "".
        if (realMac.length() != 17) return "";
        return realMac;
    }

    /**
     * Used by the file-config path to deliver its synthesized state through applyCarState.
     */
    private void dispatchState(CarBleState carBleState) {
        applyCarState(carBleState);
    }

    private void playSound() {
        // Plays at full volume with playback rate 1.5.
        if (StringUtils.isEmpty(pendingCmd)) {
            //未指定命令时才播放
            if (soundPool == null) initSoundPool();
            soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.5f);
        }
    }

    // 文件配置指令逻辑
    private void sendDelayedCmd(DelayCmd delayCmd) {
        // Writes one repetition of the active pre-command in a file-configured sequence.
        writeCmd(delayCmd.value);
    }

    /**
     * 配置命令
     *
     * @param command       命令
     * @param cmdBytesSplit 文件配置
     */
    private void handleCmdSequence(String command, String[] cmdBytesSplit) {
        // Builds a timeline on the main handler. Example: active command "A,3,100" is written at
        // 1, 101 and 201 ms; delayMs becomes 3*100+500 = 800. Parsed command "B,2,50" is written
        // at 800 and 850 ms. delay = 800+500+2*50 = 1400, when the config command goes out, and
        // the synthesized state follows at 1900 ms. A part without commas runs once with no
        // spacing.
        String cmdStep2 = BLECmd.parse(command);
        String strD218 = BLECmd.getActiveCmd(cmdStep2);
        DelayCmd cmdStep1 = null;
        // An empty, "0000" or "0" active command skips the pre-sequence, and the main sequence
        // starts at 500 ms.
        if (!StringUtils.isEmpty(strD218) && !"0000".equals(strD218) && !"0".equals(strD218)) {
            cmdStep1 = parseDelayCmd(strD218);
            for (int i = 0; i < cmdStep1.count; i++) {
                DelayCmd d = cmdStep1;
                handler.postDelayed(() -> sendDelayedCmd(d), (long) i * cmdStep1.delay + 1);
            }
        }
        int delayMs = 500;
        if (cmdStep1 != null) delayMs = (cmdStep1.count * cmdStep1.delay) + 500;
        DelayCmd cmdStep2x = parseDelayCmd(cmdStep2);
        for (int i = 0; i < cmdStep2x.count; i++) {
            DelayCmd d = cmdStep2x;
            handler.postDelayed(() -> sendDelayedCmdItem(d), (long) i * cmdStep2x.delay + delayMs);
        }
        int delay = delayMs + 500 + (cmdStep2x.count * cmdStep2x.delay);
        // Config slot 10 is a type and slot 8 the extra command; either being "0" means no extra
        // command.
        String type = cmdBytesSplit[10];
        String cmdB = cmdBytesSplit[8];
        if (!"0".equals(type) && !"0".equals(cmdB)) {
            handler.postDelayed(() -> sendCmdFromConfig(cmdBytesSplit), delay);
        }
        // Config slot 9 set to "2" means the box sends no state, so one is synthesized from
        // lastCmd like the box 9/10 path, and the tailbox command flips the current tailbox flag.
        if ("2".equals(cmdBytesSplit[9])) {
            CarBleState carBleState = CarBleState.parseASD();
            if ("240408000000000000000024".equals(lastCmd)) {
                carBleState.isLock = true;
            } else if ("240308000000000000000024".equals(lastCmd)) {
                carBleState.isLock = false;
            } else if ("240108000000000000000024".equals(lastCmd)) {
                carBleState.isEngine = true;
            } else if ("240208000000000000000024".equals(lastCmd)) {
                carBleState.isEngine = false;
            } else if ("240508000000000000000024".equals(lastCmd)) {
                carBleState.isTailbox = !carBleState.isTailbox;
            }
            handler.postDelayed(() -> {
                dispatchState(carBleState);
            }, delay + 500);
        }
    }

    /**
     * Writes config slot 8, the extra command that ends a file-configured sequence.
     */
    private void sendCmdFromConfig(String[] split) {
        writeCmd(split[8]);
    }

    /**
     * Writes one repetition of the main command in a file-configured sequence.
     */
    private void sendDelayedCmdItem(DelayCmd cmdStep2x) {
        writeCmd(cmdStep2x.value);
    }

    private DelayCmd parseDelayCmd(String command) {
        // Format "value,count,delay": "2404…,3,200" gives value, 3 repeats, 200 ms apart. Any
        // other shape, or non-numeric count or delay (the exception is caught), falls back to the
        // whole string sent once with delay 0.
        DelayCmd delayCmd = new DelayCmd(command, 1, 0);
        try {
            if (!StringUtils.isEmpty(command) && command.contains(",")) {
                String[] split = command.split(",");
                if (split.length == 3) {
                    String value = split[0];
                    int count = Integer.parseInt(split[1]);
                    int delay = Integer.parseInt(split[2]);
                    delayCmd.value = value;
                    delayCmd.count = count;
                    delayCmd.delay = delay;
                    return delayCmd;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return delayCmd;
    }

    private void connectDevice(BleDevice bleDevice) {
        // Every connect path uses mGattCallback, so its handlers run for scans, shakeHands and
        // checkConnection alike.
        BleManager.getInstance().connect(bleDevice, mGattCallback);
    }

    private final BleGattCallback mGattCallback = new BleGattCallback() {
        @Override
        public void onStartConnect() {
            // A new connect ends debug text mode and resets the cached car state, so stale lock or
            // engine flags are not reused.
            logDebug("onStartConnect");
            debugMode = false;
            CarBleState.resetState();
            canConnect = false;
            if (bleParamListener != null && enabled)
                handler.post(() -> notifyBleConnecting());
            if (bleListener != null && enabled)
                handler.post(() -> notifyConnectStarted());
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            logDebug("onConnectFail" + exception.getDescription() + exception.getCode() + ":" + bleDevice.getMac());
            // Failure frees the write gate and the connect gate and restarts the 1 s scan
            // cooldown, so checkConnection or startScan can try again.
            writeReady = true;
            if (bleListener != null && enabled)
                handler.post(() -> notifyConnectFail(exception));
            if (carStateListener != null && enabled) carStateListener.refresh();
            lastScanTime = System.currentTimeMillis();
            canConnect = true;
            if (bleParamListener != null && enabled)
                handler.post(() -> notifyBleConnectFailed(exception));
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            // The connected device becomes the target for all writes, reads and notify setup; auth
            // is delayed 500 ms after connect.
            CarBleManager.this.bleDevice = bleDevice;
            logDebug("onConnectSuccess:" + CarBleManager.this.bleDevice.getMac());
            handler.postDelayed(() -> authenticateAfterConnect(), 500);
            if (bleListener != null && enabled)
                handler.post(() -> notifyConnectSucceeded());
            if (carStateListener != null && enabled) carStateListener.refresh();
            canConnect = false;
            if (bleParamListener != null && enabled)
                handler.post(() -> notifyBleConnected());
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            logDebug("onDisConnected:" + bleDevice.getMac());
            // A disconnect, active or remote, is reported as EVENT_DISCONNECTED with the GATT
            // status, frees both gates and restarts the scan cooldown.
            writeReady = true;
            if (bleListener != null && enabled)
                handler.post(() -> notifyDisconnectFailed(status));
            clearCarSession();
            lastScanTime = System.currentTimeMillis();
            canConnect = true;
        }
    };

    private void initSoundPool() {
        // SoundPool(maxStreams, streamType, srcQuality) is the pre-Lollipop constructor, still
        // accepted by the platform.
        soundPool = new SoundPool(1, AudioManager.STREAM_RING, 100);
        soundId = soundPool.load(Utils.getApp(), R.raw.yiy, 1);
    }

    private void authenticateAfterConnect() {
        CarInfoBean.BluetoothBean ble = AppDataManager.getInstance().getBluetooth();
        // Without a bluetooth binding the user gets the "not activated" hint and no auth is tried.
        if (ble == null) {
            if (bleListener != null && enabled) handler.post(() -> notifyNoActivate());
            return;
        }
        String passkey = ble.getPasskey();
        if (BleManager.getInstance().isConnected(bleDevice)) {
            // The passkey must be 12 hex characters (6 bytes); any other length skips auth. Since
            // notifications are only turned on after the auth write succeeds, such a link receives
            // no frames.
            if (passkey.length() == 12) {
                BleManager.getInstance().read(bleDevice, SERVICE_UUID, READ_CHAR_UUID, new BleReadCallback() {
                    @Override
                    public void onReadSuccess(byte[] data) {
                        try {
                            String random = ByteUtils.bytesToHex(data);
                            logDebug("BLE-random:" + random);
                            // Only a 6-byte random is answered. The reply frame is "241008", the
                            // six CarLib51 code bytes as hex, then "000024".
                            if (data.length == 6) {
                                CarLib51 carlib = new CarLib51();
                                byte[] randomRSRBytes = carlib.getAuthCode(data, ByteUtils.hexToBytes(passkey));
                                String randomRSR = "241008" + ConvertUtils.bytes2HexString(randomRSRBytes) + "000024";
                                logDebug("BLE-randomRSR:" + randomRSR);
                                sendAuthCode(randomRSR);
                                logDebug("发送验证:...");
                            } else {
                                writeReady = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            writeReady = true;
                        }
                    }

                    @Override
                    public void onReadFailure(BleException exception) {
                        logDebug("onReadFailure:" + exception.getCode());
                        // A failed random read drops the link, and onDisConnected then frees the
                        // gates.
                        BleManager.getInstance().disconnect(bleDevice);
                        writeReady = true;
                    }
                });
            } else {
                writeReady = true;
            }
        }else{
            writeReady = true;
        }
    }

    private void sendAuthCode(String randomRSR) {
        BleManager.getInstance().write(bleDevice, SERVICE_UUID, WRITE_CHAR_UUID, ByteUtils.hexToBytes(randomRSR), new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] data) {
                // When a handshake is pending, the lock or unlock command goes out 1000 ms after
                // auth through the application's main handler, after notify setup, which starts
                // 500 ms after auth.
                if (needShake) {
                    String cmd = "240408000000000000000024";
                    if (lockOn) cmd = "240308000000000000000024";
                    String replacement = cmd;
                    MainApplication.mainHandler.postDelayed(() -> sendAfterAuth(replacement), 1000);
                }
                handler.postDelayed(() -> enableNotifyAfterWrite(), 500);
            }

            @Override
            public void onWriteFailure(BleException exception) {
                writeReady = true;
            }
        });
    }

    private void enableNotify() {
        // Setting writeReady here reopens shakeHands sends once auth has finished.
        writeReady = true;
        BleManager.getInstance().notify(bleDevice, SERVICE_UUID, NOTIFY_CHAR_UUID, new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                // Notify success is the last step of the connect chain: the box-20 init ping, then
                // syncing the stored MAC with the connected one.
                sendInitCmd();
                logDebug("onNotifySuccess...");
                saveBleMac();
            }

            @Override
            public void onCharacteristicChanged(byte[] rawData) {
                try {
                    // In debug mode frames are only forwarded as ASCII BLEDebugMsg events and
                    // never parsed as state.
                    if (debugMode) {
                        String string = new String(rawData, StandardCharsets.US_ASCII);
                        LogUtils.e("BLE debug接收:" + string);
                        EventBus.getDefault().post(new BLEDebugMsg(string));
                        return;
                    }
                    String data = ByteUtils.bytesToHex(rawData);
                    LogUtils.e("BLE 接收:" + data);
                    // Every non-debug frame is also posted raw with a timestamp before any
                    // parsing.
                    EventBus.getDefault().post(new BleReceiveData(data, TimeUtils.getNowString()));

                    CarInfoBean.GpsBean lastCarState = AppDataManager.getInstance().getCurrentCar().getGps();
                    int proto = AppDataManager.getInstance().getControlBoxId();
                    // A car with no GPS data and a non-zero protocol id is parsed as a car state
                    // frame; otherwise frames are treated first as parameter replies.
                    if (lastCarState == null && proto != 0) {
                        String[] split = BleCommandConfig.getInstance().getCommandParts();
                        if (split != null) {
                            // Config slot 9 "1" means frames are decoded by the file config; "2"
                            // means incoming frames are ignored because the state is synthesized
                            // after sending.
                            if ("1".equals(split[9])) {
                                handleFileConfig(data, rawData, split);
                                return;
                            } else if ("2".equals(split[9])) {
                                // 接收解析
                                return;
                            }
                        }
                        if (proto == 5) {
                            // Protocol 5 frames are two bytes where the second is the bitwise
                            // complement of the first: 0x5A and 0xA5 sign-extend and XOR to
                            // 0xFFFFFFFF, i.e. -1.
                            if (rawData.length == 2 && (rawData[0] ^ rawData[1]) == -1) {
                                CarBleState carBleState = CarBleState.parseFT(rawData[0]);
                                applyCarState(carBleState);
                            }
                        } else if (proto == 6) {
                            parseLockFrame(data);
                        } else if (proto == 20) {
                            handleTldFrame(data);
                        } else if (proto == 22) {
                            handleQdwFrame(data);
                        } else {
                            // 原始数据
                            handleRawData(rawData, data);
                        }
                    } else {
                        // Parameter replies start with the same type byte used by sendCmdTypeN and
                        // sendIntCmd; a frame starting "241508" is a function report.
                        if (rawData[0] == 0x01) {
                            if (bleParamListener != null) {
                                handler.post(() -> notifyIp(rawData));
                            }
                        } else if (rawData[0] == 0x02) {
                            // Big-endian port from bytes 2 and 3; the mask undoes sign extension.
                            // Bytes 0x1F and 0x90 give 0x1F90 = 8080.
                            int port = ((rawData[2] << 8) & 0xFF00) | (rawData[3] & 0xFF);
                            if (bleParamListener != null) {
                                handler.post(() -> notifyPort(port));
                            }
                        } else if (rawData[0] == 0x03) {
                            if (bleParamListener != null) {
                                handler.post(() -> {
                                    notifyApn(rawData);
                                });
                            }
                        } else if (rawData[0] == 0x04) {
                            if (bleParamListener != null) {
                                handler.post(() -> {
                                    notifyApnName(rawData);
                                });
                            }
                        } else if (rawData[0] == 0x05) {
                            if (bleParamListener != null) {
                                handler.post(() -> {
                                    notifyApnPassword(rawData);
                                });
                            }
                        } else if (rawData[0] == 0x06) {
                            if (bleParamListener != null) {
                                handler.post(() -> {
                                    notifyBleName(rawData);
                                });
                            }
                        } else if (data.startsWith("241508")) {
                            if (bleParamListener != null) handler.post(() -> notifyFunction(rawData));
                        } else {
                            // 原始数据
                            handleRawData(rawData, data);
                        }
                    }
                } catch (Exception e) {
                    // Any parse error, e.g. a short frame indexed out of range, is logged and the
                    // frame is dropped.
                    e.printStackTrace();
                }
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                // Without notifications no state can arrive, so the link is torn down and reported
                // as EVENT_NOTIFY_FAILED.
                disconnectAll();
                logDebug("onNotifyFailure..." + exception.toString());
                if (bleListener != null && enabled)
                    handler.post(() -> notifyOpenFailed());
            }
        });
    }

    /** 绑定的 MAC 与当前连接设备不一致时上传并保存 */
    private void saveBleMac() {
        CarInfoBean carInfo = AppDataManager.getInstance().getCurrentCar();
        if (carInfo != null && carInfo.getBluetooth() != null) {
            CarInfoBean.BluetoothBean bluetooth = carInfo.getBluetooth();
            // The stored address and the device address are compared as exact strings, so a
            // difference in case or colons also triggers an upload. The local binding is updated
            // only after the server accepts it; errors are ignored.
            if (bluetooth != null && !bluetooth.getMacAddress().equals(bleDevice.getMac())) {
                String bluetoothId = carInfo.getBluetooth().getBluetoothId();
                ApiClient.getInstance().changeCarBtMacAddress(bluetoothId, bleDevice.getMac(), new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result, String msg) {
                        logDebug("保存BLE MAC成功");
                        bluetooth.setMacAddress(bleDevice.getMac());
                        carInfo.getBluetooth().setMacAddress(bleDevice.getMac());
                        AppDataManager.getInstance().setCurrentCar(carInfo);
                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {}
                });
            }
        }
    }

    private void notifyApnName(byte[] rawData) {
        bleParamListener.onReadApnNmae(decodeString(rawData));
    }

    private void notifyApn(byte[] rawData) {
        bleParamListener.onReadApn(decodeString(rawData));
    }

    private void notifyApnPassword(byte[] rawData) {
        bleParamListener.onReadApnPassword(decodeString(rawData));
    }

    private void notifyBleName(byte[] rawData) {
        bleParamListener.onReadBleName(decodeString(rawData));
    }

    private void notifyFunction(byte[] rawData) {
        // Reports byte 3 of the "241508" function frame.
        bleParamListener.onFunction(rawData[3]);
    }

    private String decodeString(byte[] data) {
        // Reply layout is type byte, length byte, text. The length is clamped to the bytes
        // present: {06, 03, 'C', 'A', 'R'} gives "CAR", and a declared 10 with 3 bytes present
        // still gives "CAR". Text is decoded with the platform default charset.
        if (data == null || data.length < 2) return "";
        int length = Math.min(data[1] & 0xFF, data.length - 2);
        if (length <= 0) return "";
        byte[] stringBuff = new byte[length];
        System.arraycopy(data, 2, stringBuff, 0, stringBuff.length);
        return new String(stringBuff);
    }

    private void notifyPort(int port) {
        bleParamListener.onReadPort("" + port);
    }

    private void notifyIp(byte[] rawData) {
        bleParamListener.onReadIP(decodeString(rawData));
    }

    private void handleQdwFrame(String data) {
        // Only frames starting with this header are parsed; anything else is ignored.
        if (data.startsWith("AA550628")) {
            applyCarState(CarBleState.parseQDW(ConvertUtils.hexString2Bytes(data)));
        }
    }

    private void parseLockFrame(String frame) {
        // receiveBuffer collects hex across notifications. For each header found, the buffer is
        // cut to start there. With more than 20 hex characters present, characters 8–18 (bytes
        // 4–8) are parsed and the first 18 characters dropped; otherwise the buffer is emptied.
        receiveBuffer += frame;
        int lockIndex = receiveBuffer.indexOf("4C4314");
        while (lockIndex != -1) {
            receiveBuffer = receiveBuffer.substring(lockIndex);
            if (receiveBuffer.length() > 20) {
                String target = receiveBuffer.substring(8, 18);
                applyCarState(CarBleState.parseVRD(ConvertUtils.hexString2Bytes(target)));
                receiveBuffer = receiveBuffer.substring(18);
            } else {
                receiveBuffer = "";
            }
            lockIndex = receiveBuffer.indexOf("4C4314");
        }
    }

    private void handleTldFrame(String frame) {
        receiveBuffer += frame;
        // Frames start at the first "DB" in the buffer; the type is at hex characters 4–6. A1
        // frames are 20 hex characters (10 bytes) and A2 frames 12 (6 bytes). An incomplete A1 or
        // A2 frame stays buffered for the next notification, and an unknown type or a missing "DB"
        // empties the buffer.
        int dbIndex = receiveBuffer.indexOf("DB");
        if (dbIndex != -1) {
            receiveBuffer = receiveBuffer.substring(dbIndex);
            if (receiveBuffer.length() > 6) {
                String type = receiveBuffer.substring(4, 6);
                if (type.equals("A1")) {
                    if (receiveBuffer.length() >= 20) {
                        String target = receiveBuffer.substring(0, 20);
                        byte[] decodeHex = ConvertUtils.hexString2Bytes(target);
                        receiveBuffer = receiveBuffer.substring(20);
                        applyCarState(CarBleState.parseTLDA1(decodeHex));
                        // Recursing with "" parses any further complete frame already in the
                        // buffer.
                        handleTldFrame("");
                    }
                } else if (type.equals("A2")) {
                    if (receiveBuffer.length() >= 12) {
                        String target = receiveBuffer.substring(0, 12);
                        byte[] decodeHex = ConvertUtils.hexString2Bytes(target);
                        receiveBuffer = receiveBuffer.substring(12);
                        applyCarState(CarBleState.parseTLDA2(decodeHex));
                        handleTldFrame("");
                    }
                } else {
                    receiveBuffer = "";
                }
            }
        } else {
            receiveBuffer = "";
        }
    }

    private void handleFileConfig(String data, byte[] rawData, String[] split1) {
        logDebug("Ble file handBleFileConfigData");
        // Config slot 11 is the header hex, and slot 12 the frame length in bytes, doubled for hex
        // characters. Example: total 8 gives 16-character frames, so 32 hex characters are read as
        // two frames, at 0–16 and 16–32, and each is parsed only if it starts with the header. A
        // trailing partial frame is ignored.
        String headerBytes = split1[11];
        int total = Integer.parseInt(split1[12]);
        int len = total * 2;
        int dataLen = data.length();
        // 解析
        if (data.startsWith(headerBytes) && dataLen >= len) {
            StringBuilder builder = new StringBuilder();
            builder.append(data);
            for (int i = 0; i < data.length(); i++) {
                int begin = i * len;
                int end = (i + 1) * len;
                if (end <= dataLen) {
                    String substring = builder.substring(begin, end);
                    if (substring.startsWith(headerBytes)) parseStateBytes(substring, split1);
                }
            }
        }
    }

    private void parseStateBytes(String data, String[] split1) {
        // Config slots 13–22 each hold a bit spec checked against the frame. Lock is true when
        // either lock spec (13 or 14) matches, and engine when either engine spec (15 or 16)
        // matches; the other flags map one to one.
        byte[] dataBytesState = ConvertUtils.hexString2Bytes(data);
        boolean isOpenLock = checkBit(split1[13], dataBytesState);
        boolean isCloseLock = checkBit(split1[14], dataBytesState);
        boolean isOpenEngine = checkBit(split1[15], dataBytesState);
        boolean isCloseEngine = checkBit(split1[16], dataBytesState);
        boolean isOpenTailbox = checkBit(split1[17], dataBytesState);
        boolean isLeftFrontDoor = checkBit(split1[18], dataBytesState);
        boolean isLeftRearDoor = checkBit(split1[19], dataBytesState);
        boolean isRightFrontDoor = checkBit(split1[20], dataBytesState);
        boolean isRightRearDoor = checkBit(split1[21], dataBytesState);
        boolean isOpenFrontLamp = checkBit(split1[22], dataBytesState);
        CarBleState carBleState = new CarBleState();
        carBleState.isLock = isOpenLock || isCloseLock;
        carBleState.isEngine = isOpenEngine || isCloseEngine;
        carBleState.isTailbox = isOpenTailbox;
        carBleState.isLeftFrontDoor = isLeftFrontDoor;
        carBleState.isLeftRearDoor = isLeftRearDoor;
        carBleState.isRightFrontDoor = isRightFrontDoor;
        carBleState.isRightRearDoor = isRightRearDoor;
        carBleState.isFrontLamp = isOpenFrontLamp;
        applyCarState(carBleState);
    }

    private void startRssiMonitor() {
        // Sampling happens only with auto-door on and a positive threshold; each reading goes to
        // RssiUtil, which calls autoDoorRssiListener, and read failures are ignored.
        if (!autoDoor || autoDoorRssi <= 0) return;
        CarBleManager.getInstance().readRssi(new BleRssiCallback() {
            @Override
            public void onRssiFailure(BleException exception) {

            }

            @Override
            public void onRssiSuccess(int rssi) {
                RssiUtil.addAutoDoorRssi(rssi, autoDoorRssiListener);
            }
        });
    }

    private boolean checkBit(String config, byte[] data) {
        boolean result = false;
        // After the leading "[" the spec must split into exactly three integers: byte index, bit
        // position (0 = least significant) and expected value. Example: data[3] = 0x04 with bit 2
        // gives (4>>2)&1 = 1, matching value 1. Other shapes return false.
        if (config.contains(",") && config.startsWith("[")) {
            String[] split1 = config.substring(1).split(",");
            if (split1.length == 3) {
                int index = Integer.parseInt(split1[0]);
                int bit = Integer.parseInt(split1[1]);
                int value = Integer.parseInt(split1[2]);
                int dataBit = (data[index] >> bit) & 0x01;
                if (dataBit == value) result = true;
            }
        }
        return result;
    }

    /**
     * Delivers connect success to the listener and posts the EVENT_CONNECTED event.
     */
    private void notifyConnectSucceeded() {
        bleListener.onConnectSuccess(fromUser);
        EventBus.getDefault().post(new BLEConnectEvent(fromUser, EVENT_CONNECTED, "连接成功", "", null, ""));
    }

    private void notifyBleConnected() {
        bleParamListener.onBleState(4, "Connect Success");
    }

    private void notifyBleConnectFailed(BleException exception) {
        bleParamListener.onBleState(3, "Connect Failed " + exception.getCode());
    }

    /** 通知车况弹窗刷新 */
    public void clearCarSession() {
        // Only refreshes the popup; connection state itself is left unchanged.
        if (carStateListener != null) {
            carStateListener.refresh();
        }
    }

    private void logDebug(String msg) {
        if (debugLog) LogUtils.e(msg);
    }

    private void applyCarState(CarBleState carState) {
        // The cached flags feed the shakeHands toggle and the auto-door rules, and are updated
        // even when no listener is set.
        engineOn = carState.isEngine;
        lockOn = carState.isLock;
        if (bleListener != null && enabled) handler.post(() -> notifyStateReceived(carState));
    }

    private void notifyStateReceived(CarBleState carState) {
        bleListener.onDataReceive("", carState);
        EventBus.getDefault().post(new BLEConnectEvent(fromUser, EVENT_DATA_RECEIVED, "收到数据", "", carState, ""));
    }

    /**
     * Runs 1500 ms after a box 9/10 send to deliver the synthesized state.
     */
    private void dispatchStateDelayed(CarBleState carState) {
        applyCarState(carState);
    }

    private void sendAfterAuth(String cmd) {
        // The pending command wins over the default toggle; afterwards the handshake state is
        // cleared so the next auth sends nothing.
        sendCmd(!StringUtils.isEmpty(pendingCmd) ? pendingCmd : cmd, false);
        pendingCmd = "";
        needShake = false;
    }

    private void enableNotifyAfterWrite() {
        enableNotify();
    }

    /**
     * Reports any disconnect to EventBus and the listener with the GATT status code as its text.
     */
    private void notifyDisconnectFailed(int code) {
        EventBus.getDefault().post(new BLEConnectEvent(fromUser, EVENT_DISCONNECTED, "连接失败" + code, "", null, ""));
        bleListener.onConnectFailed(EVENT_DISCONNECTED, "" + code, fromUser);
    }

    private void notifyBleConnecting() {
        bleParamListener.onBleState(2, "Connecting");
    }

    private void notifyConnectStarted() {
        bleListener.onConnectStart(fromUser);
    }

    private void notifyConnectHint(String hint) {
        bleListener.onConnectFailed(EVENT_ADDRESS_MISSING, hint, fromUser);
        EventBus.getDefault().post(new BLEConnectEvent(fromUser, EVENT_ADDRESS_MISSING, hint, "", null, ""));
    }

    /**
     * Includes the FastBle exception code in the message shown to the listener.
     */
    private void notifyConnectFail(BleException exception) {
        String msg = Utils.getApp().getString(R.string.hint_connect_failed) + " :" + exception.getCode();
        bleListener.onConnectFailed(EVENT_CONNECT_FAILED, msg, fromUser);
        EventBus.getDefault().post(new BLEConnectEvent(fromUser, EVENT_CONNECT_FAILED, msg, "", null, ""));
    }

    /**
     * The listener gets the generic connect-failed text, while the event carries a more specific
     * message.
     */
    private void notifyOpenFailed() {
        String str = Utils.getApp().getString(R.string.hint_connect_failed);
        bleListener.onConnectFailed(EVENT_NOTIFY_FAILED, str, fromUser);
        EventBus.getDefault().post(new BLEConnectEvent(fromUser, EVENT_NOTIFY_FAILED, "连接失败，打开通知失败", "", null, ""));
    }

    private void notifyNoActivate() {
        String str = Utils.getApp().getString(R.string.ble_no_activate);
        bleListener.onConnectFailed(EVENT_NO_ACTIVATE, str, fromUser);
        EventBus.getDefault().post(new BLEConnectEvent(fromUser, EVENT_NO_ACTIVATE, str, "", null, ""));
    }

    private void handleRawData(byte[] rawData, String data) {
        // 12-byte frames starting with 0x24 use the 51-protocol state parser; hex starting "2108"
        // with at least 8 bytes uses the AW parser. Anything else is ignored.
        if (rawData.length == 12 && rawData[0] == 0x24) {
            applyCarState(CarBleState.parse51(rawData));
        } else if (data.startsWith("2108") && rawData.length >= 8) {
            applyCarState(CarBleState.parseAW(rawData));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private PendingIntent buildScanIntent(boolean flag) {
        // Scan results are delivered to BleService as a foreground service start. FLAG_MUTABLE is
        // required from Android 12 so the system can add the scan results to the intent.
        Intent intent = new Intent(ActivityUtils.getTopActivity(), BleService.class).setPackage(Utils.getApp().getPackageName());
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
        return PendingIntent.getForegroundService(Utils.getApp(), 1, intent, flags);
    }

    // 自动开关
    public static boolean isBleSwitchOn(String id) {
        // All per-car settings are stored under keys prefixed with the car id.
        return SPUtils.getInstance().getBoolean(id + "ble_switch", false);
    }

    public static void setBleSwitch(boolean isOn, String id) {
        SPUtils.getInstance().put(id + "ble_switch", isOn);
    }

    // 自动连接
    public static boolean isAutoConnect(String id) {
        return SPUtils.getInstance().getBoolean(id + "key_ble_auto_connect", false);
    }

    public static void setAutoConnect(boolean isAutoConnect, String id) {
        SPUtils.getInstance().put(id + "key_ble_auto_connect", isAutoConnect);
    }

    // 智能开门
    public static boolean isAutoDoor(String id) {
        // Auto-door is off for an empty car id.
        if (StringUtils.isEmpty(id)) return false;
        return SPUtils.getInstance().getBoolean(id + "key_ble_auto_door");
    }

    public static void setAutoDoor(boolean isAutoDoor, String id) {
        SPUtils.getInstance().put(id + "key_ble_auto_door", isAutoDoor);
    }

    // 智能开门RSSI
    public static int getAutoDoorRssi(String id) {
        // The threshold defaults to 65 when never set.
        return SPUtils.getInstance().getInt(id + "key_ble_auto_door_rssi", 65);
    }

    public static void setAutoDoorRssi(int rssi, String id) {
        SPUtils.getInstance().put(id + "key_ble_auto_door_rssi", rssi);
    }

    public static int getLmd(String id) {
        // Defaults to 6000 when never set.
        return SPUtils.getInstance().getInt(id + "key_ble_lmd", 6000);
    }

    public static void setLmd(int lmd, String id) {
        SPUtils.getInstance().put(id + "key_ble_lmd", lmd);
    }

    private final UpdateAutoDoorRssiListener autoDoorRssiListener = new UpdateAutoDoorRssiListener() {
        @Override
        public void onUpdate(int rssi) {
            // Each RSSI sample is posted as an EventRssi; with the engine on no lock or unlock is
            // sent.
            logDebug("onUpdate:" + rssi + " engine:" + engineOn + " target:" + autoDoorRssi);
            EventBus.getDefault().post(new EventRssi(rssi));
            if (engineOn) {
                return;
            }
            // With threshold 65, a reading above 75 (or at least 90) locks when unlocked, and a
            // reading with magnitude at most 65 unlocks when locked. For positive readings 66–75
            // nothing is sent, which stops the lock state from flapping around the threshold.
            if ((rssi > autoDoorRssi + 10 || rssi >= 90) && !lockOn) {
                CarBleManager.getInstance().sendCmd("240408000000000000000024", true);
                logDebug("下发设防命令");
            }
            if (Math.abs(rssi) <= autoDoorRssi && lockOn) {
                CarBleManager.getInstance().sendCmd("240308000000000000000024", true);
                logDebug("下发撤防命令");
            }
        }
    };
}
