/*
 * Configures a BLE peripheral chosen by the MAC in the intent's BluetoothBean. On open it scans
 * for and connects to that MAC, answers a random challenge read from the device, enables
 * notifications, then queries model, name, config and pair state. Every command is a hex string
 * written to one characteristic by sendCommand. Every reply arrives through the notify callback in
 * onBleData, which fills the labels and may push a locally parsed configuration back. The
 * main-thread handler orders steps with fixed delays, and bleDevice holds the shared link state,
 * cleared on failure or disconnect.
 */
package com.dev.lei.view.ui;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.dev.lei.R;
import com.dev.lei.mode.bean.BLECmd;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.OptionData;
import com.dev.lei.operate.DeviceStateManager;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.ActivityNav;
import com.dev.lei.utils.DeviceDescStore;
import com.dev.lei.utils.ByteUtils;
import com.dev.lei.utils.ReflectUtils;
import com.dev.lei.view.widget.Label51;
import com.dev.lei.view.widget.TitleBar;
import com.remotecar.lib.CarLib51;

import java.security.SecureRandom;
import java.util.List;

/**
 * 电控锁设置
 */
public class BTGySetActivity extends BaseActivity {
    private TitleBar titleBar;
    private BleDevice bleDevice;
    private CarInfoBean.BluetoothBean bluetoothBean;
    private Label51 gyLabel;//改锁
    /**
     * Last generated bind code as a decimal string; generateBindCode resets it to empty and leaves
     * it empty when no link is up.
     */
    private String bindCode;//绑定码
    private Label51 nameLabel;
    private Label51 countLabel;
    private Label51 zoomLabel;
    private Label51 gyShiftLabel;//改锁晃动关锁
    private Label51 breakLockLabel;//打断锁车
    private Label51 cmdLabel;//命令
    private Label51 versionLabel;//版本

    /**
     * Starts as the first gy option and is replaced on each gy pick, even when disconnected;
     * updateDesc builds the saved description from it.
     */
    private OptionData selectedOption;//选中的
    private List<OptionData> gyOptions = OptionData.getGYList();
    private List<OptionData> countOptions = OptionData.getCountList();
    private List<OptionData> zoomOptions = OptionData.getZoomList();

    /**
     * Main-looper handler for every delayed step, so all delayed work runs on the UI thread;
     * onDestroy drops all its pending posts.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private String deviceName = "";
    /**
     * Filled from a 244101 reply and used in the command label; until that reply is parsed it is
     * empty.
     */
    private String model = "";
    /**
     * Config hex last reported by the device; syncConfig compares it with the locally parsed main
     * command.
     */
    private String activeConfig = "";

    /**
     * Rapid repeat taps are ignored; the BluetoothBean travels as extra "key_intent", which
     * initView reads back.
     */
    public static void start(CarInfoBean.BluetoothBean bluetoothBean) {
        if (ClickControl.isFastClick()) {
            return;
        }
        Intent intent = new Intent(ActivityUtils.getTopActivity(), BTGySetActivity.class);
        intent.putExtra("key_intent", bluetoothBean);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gy_set;
    }

    @Override
    protected void initView() {
        // Marks a BLE setting screen as open; onDestroy clears the flag.
        DeviceStateManager.getInstance().setBleSettingActive(true);
        bluetoothBean = (CarInfoBean.BluetoothBean) getIntent().getSerializableExtra("key_intent");
        titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.ble_bound), true, null);
        selectedOption = gyOptions.get(0);
        gyLabel = findView(R.id.l_gy);
        nameLabel = findView(R.id.l_name);
        countLabel = findView(R.id.l_count);
        zoomLabel = findView(R.id.l_zoom);
        gyShiftLabel = findView(R.id.l_gysx);
        cmdLabel = findView(R.id.l_cmd);
        versionLabel = findView(R.id.l_version);
        breakLockLabel = findView(R.id.l_break_lock);

        //改锁
        gyLabel.setOnClickListener(v -> showGyPicker(v));
        String macAddress = bluetoothBean.getMacAddress();
        //存储的数据
        String desc = DeviceDescStore.getInstance().getDesc(macAddress);
        if (StringUtils.isEmpty(desc)) {
            desc = selectedOption.getDesc();
        }
        gyLabel.setDesc(desc);
        nameLabel.getBtn_1().setText(getString(R.string.connect));
        // The button toggles: if a link is up it disconnects, otherwise it rescans.
        nameLabel.getBtn_1().setOnClickListener(view -> {
            onConnectClick(view);
        });
        countLabel.getBtn_2().setOnClickListener(v -> showCountPicker(v));
        zoomLabel.getBtn_2().setOnClickListener(v -> showZoomPicker(v));
        gyShiftLabel.getSwitch().setOnCheckedChangeListener((buttonView, isChecked) -> {
            onShakeToggled(buttonView, isChecked);
        });
        breakLockLabel.getSwitch().setOnCheckedChangeListener((buttonView, isChecked) -> {
            onBreakLockToggled(buttonView, isChecked);
        });

        //扫描连接
        handler.postDelayed(() -> startScan(), 600);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    //启动扫描
    private void startScan() {
        //配置扫描和连接的参数
        String mac = bluetoothBean.getMacAddress();
        // The scan filters on the stored MAC with a 5000 ms timeout; scanAndConnect then connects
        // to the match and reports through scanCallback.
        BleScanRuleConfig config = new BleScanRuleConfig.Builder()
                .setScanTimeOut(5000)
                .setDeviceMac(mac)
                .build();
        BleManager.getInstance().initScanRule(config);
        BleManager.getInstance().scanAndConnect(scanCallback);
    }

    private void onConnectClick(View v) {
        if (isBleConnected()) {
            disconnectWithReason("click break btn");
        } else {
            startScan();
        }
    }

    private boolean isBleConnected() {
        // Both a held device object and the manager's connected state are required for the link to
        // count as up.
        return bleDevice != null && BleManager.getInstance().isConnected(bleDevice);
    }

    //打断锁车
    private void onBreakLockToggled(CompoundButton buttonView, boolean isChecked) {
        // Prefix 243B, one flag byte (01 checked, 00 unchecked), then fixed padding; checked gives
        // 243B01000000000000000000000024. When not connected only a dialog is shown and nothing is
        // sent.
        String hex = "243B" + (isChecked ? "01" : "00") + "000000000000000000000024";
        if (checkConnected(true)) {
            sendCommand(hex);
        }
    }

    //摇晃关锁
    private void onShakeToggled(CompoundButton buttonView, boolean isChecked) {
        // Same layout as the break-lock command with prefix 243A; unchecked gives
        // 243A00000000000000000000000024.
        String hex = "243A" + (isChecked ? "01" : "00") + "000000000000000000000024";
        if (checkConnected(true)) {
            sendCommand(hex);
        }
    }

    //检测次数
    private void showCountPicker(View v) {
        // The picked index is handled 300 ms later through a post on the count label, then looked
        // up in countOptions.
        OptionsPickerView builder = new OptionsPickerBuilder(this,
                (int options1, int options2, int options3, View v1) -> {
                    //延迟300ms
                    countLabel.postDelayed(() -> onCountPicked(options1), 300);
                }).setTitleText(getString(R.string.gy_check_count)).build();
        builder.setPicker(countOptions);
        builder.show();
    }

    private void onCountPicked(int options1) {
        // The index comes from a picker filled with this same list, so it falls within it.
        OptionData data = countOptions.get(options1);
        sendCount(data);
    }

    //变焦距离
    private void showZoomPicker(View v) {
        // The delayed handling is posted through countLabel as well; the index is looked up in
        // zoomOptions.
        OptionsPickerView builder = new OptionsPickerBuilder(this,
                (int options1, int options2, int options3, View v1) -> {
                    //延迟300ms
                    countLabel.postDelayed(() -> onZoomPicked(options1), 300);
                }).setTitleText(getString(R.string.gy_zoom)).build();
        builder.setPicker(zoomOptions);
        builder.show();
    }

    private void onZoomPicked(int options1) {
        OptionData data = zoomOptions.get(options1);
        sendZoom(data);
    }

    //选择改锁
    private void showGyPicker(View v) {
        OptionsPickerView builder = new OptionsPickerBuilder(this,
                (int options1, int options2, int options3, View v1) -> {
                    //延迟300ms
                    gyLabel.postDelayed(() -> onGyPickerResult(options1, options2, options3, v1), 300);
                }).setTitleText(getString(R.string.gy_switch)).build();
        builder.setPicker(gyOptions);
        builder.show();
    }

    /**
     * Only the first-column index is used; the other picker values are ignored.
     */
    private void onGyPickerResult(int options1, int options2, int options3, View v1) {
        onGyOptionPicked(options1);
    }

    //选择改锁
    private void onGyOptionPicked(int options1) {
        selectedOption = gyOptions.get(options1);
        //绑定
        if (checkConnected(true)) {
            // The picked index is spliced straight into the command: index 2 gives
            // 242208020000000000000024.
            String hex = "2422080" + options1 + "0000000000000024";
            //发送
            sendCommand(hex);
            //0解绑
            if (selectedOption.getValue() == 0) {
                //释放绑定
                releaseBond();
                //查询主板信息
                handler.postDelayed(() -> queryFirmware(), 600);
                // This runs at once for an option value of 0, after the bond removal and before
                // the firmware query posted for 600 ms later; the description keeps only the
                // option text and is saved for this MAC. Any other value instead shows a new bind
                // code after 500 ms.
                updateDesc("");
            } else {
                //显示绑定码
                handler.postDelayed(() -> showBindCode(), 500);
            }
        }
    }

    //验证连接状态
    private boolean checkConnected(boolean showDialog) {
        // The dialog appears only when asked for and disconnected; the connection result is
        // returned either way.
        boolean connected = isBleConnected();
        if (showDialog && !connected) {
            OperateDialogs.getInstance().showMessage(getString(R.string.not_connect_ble));
        }
        return connected;
    }

    /**
     * One callback serves both scanAndConnect and the direct connect fallback. On success the
     * device is stored and authentication runs 500 ms later; the label turns to connected only
     * once notifications are enabled.
     */
    private BleScanAndConnectCallback scanCallback = new BleScanAndConnectCallback() {
        @Override
        public void onScanStarted(boolean success) {
            // The loading indicator shows only if scanning actually started.
            showLoading(success);
            LogUtils.e("onScanStarted:" + success);
        }

        @Override
        public void onScanning(BleDevice result) {
            LogUtils.e("onScanning:");
        }

        @Override
        public void onScanFinished(BleDevice scanResult) {
            // Only a scan that found nothing falls back here, and not once the screen is closed
            // (closing cancels the scan). Connecting by MAC reuses this callback, so success and
            // failure take the same paths.
            if (scanResult == null && !isDestroyed()) {
                showLoading(false);
                BleManager.getInstance().connect(bluetoothBean.getMacAddress(), scanCallback);
            }
        }

        @Override
        public void onStartConnect() {
            // Each attempt resets the button to "connect"; only enableNotify's success sets it to
            // connected.
            updateConnectState(false);
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            showLoading(false);
            updateConnectState(false);
            // The toast appends the BLE library's error code to the failure text.
            ToastUtils.showShort(getString(R.string.hint_connect_failed) + exception.getCode() + "");
            // Clearing the field makes isBleConnected and checkConnected report no link.
            BTGySetActivity.this.bleDevice = null;
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            LogUtils.e("onConnectSuccess:");
            // Stored before authenticate runs, since its read and the following writes all target
            // this field.
            BTGySetActivity.this.bleDevice = bleDevice;
            handler.postDelayed(() -> {
                authenticate(); //发送验证
            }, 500);
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
            // Link state and button text reset on any disconnect notice, whatever its cause.
            showLoading(false);
            BTGySetActivity.this.bleDevice = null;
            updateConnectState(false);
        }
    };

    //更新连接状态
    public void updateConnectState(boolean connected) {
        // Only the connected case schedules queryAllInfo, 1000 ms later; false just resets the
        // button text.
        if (!connected) {
            nameLabel.getBtn_1().setText(R.string.connect);
        } else {
            nameLabel.getBtn_1().setText(R.string.connected);
            handler.postDelayed(() -> {
                queryAllInfo();
            }, 1000);
        }
    }

    /**
     * Four queries go out 100 ms apart, the model query first so it precedes the config query,
     * pair state last. If the link dropped by then, a dialog shows and nothing is sent.
     */
    private void queryAllInfo() {
        if (checkConnected(true)) {
            //200ms 型号
            handler.postDelayed(() -> queryModel(), 200);
            handler.postDelayed(() -> queryName(), 300);
            handler.postDelayed(() -> queryConfig(), 400);
            handler.postDelayed(() -> queryPairState(), 500);//查询绑定状态
        }
    }

    //发送验证
    private void sendVerifyCode(String hexData) {
        // Writes the auth response to the same write characteristic as sendCommand; notifications
        // are enabled 500 ms after this write succeeds, and a failed write disconnects every BLE
        // link.
        BleManager.getInstance().write(
                bleDevice,
                "6e400001-b5a3-f393-e0a9-e50e24dcca9e",
                "6e400002-b5a3-f393-e0a9-e50e24dcca9e",
                ConvertUtils.hexString2Bytes(hexData),
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        handler.postDelayed(() -> {
                            enableNotify();
                        }, 500);
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        logBle("sendVerifyValue fail");
                        disconnectWithReason("sendVerifyValue fail");
                    }
                });
    }

    //激活通知
    private void enableNotify() {
        // Subscribes to a notify characteristic of the same service; its success is the point
        // where the link counts as usable and the info queries are scheduled.
        BleManager.getInstance().notify(
                bleDevice,
                "6e400001-b5a3-f393-e0a9-e50e24dcca9e",
                "6e400003-b5a3-f393-e0a9-e50e24dcca9e",
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        logBle("onNotifySuccess...");
                        showLoading(false);
                        updateConnectState(true);
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        disconnectWithReason("onNotifyFailure");
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // Each notification is hex-encoded and parsed here; any exception is
                        // caught and printed so it does not escape the callback.
                        try {
                            String hexData = ConvertUtils.bytes2HexString(data);
                            onBleData(hexData); //app收数据
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void logBle(String msg) {
        LogUtils.e("BTGY: " + msg);
    }

    //断开连接
    private void disconnectWithReason(String reason) {
        logBle(reason);
        showLoading(false);
        // Disconnects every device the BLE manager holds, not only this one.
        BleManager.getInstance().disconnectAllDevice();
    }

    // ***************************业务***************************

    //释放绑定
    public void releaseBond() {
        // Removes the OS-level bond through ReflectUtils; a missing device is skipped and any
        // exception is caught and printed.
        try {
            if (bleDevice != null) {
                BluetoothDevice device = bleDevice.getDevice();
                if (device != null) {
                    ReflectUtils.removeBond(BluetoothDevice.class, device);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //查主板信息
    private void queryFirmware() {
        String hex = "241708000000000000000024";
        sendCommand(hex);
    }

    //查主板信息
    private void queryFirmwareDelayed() {
        String hex = "241708000000000000000024";
        sendCommand(hex);
    }

    //查询配对状态
    private void queryPairState() {
        //24 10 08 00 00 00 00 00 00 00 00
        String hex = "241008000000000000000024";
        sendCommand(hex);
    }

    //检测次数
    public void sendCount(OptionData data) {
        // The option value is cast to one byte, so only its low 8 bits are sent: value 3 gives
        // 243903000000000000000000000024.
        String dataHex = ConvertUtils.bytes2HexString(new byte[]{(byte) data.getValue()});
        String hex = "2439" + dataHex + "000000000000000000000024";
        if (checkConnected(true)) {
            sendCommand(hex);
        }
    }

    //变焦
    public void sendZoom(OptionData data) {
        // Same one-byte encoding in a 12-byte frame: value 10 gives byte 0A and the command
        // 2411080A0000000000000024.
        String dataHex = ConvertUtils.bytes2HexString(new byte[]{(byte) data.getValue()});
        String hex = "241108" + dataHex + "0000000000000024";
        if (checkConnected(true)) {
            sendCommand(hex);
        }
    }

    //发送指令
    private void sendCommand(String hexData) {
        // Common write path for all commands; a hex conversion exception is caught and logged with
        // the hex, and a failed write disconnects every link, so the next command needs a new
        // connection.
        try {
            byte[] sendData = ConvertUtils.hexString2Bytes(hexData);
            BleManager.getInstance().write(
                    bleDevice,
                    "6e400001-b5a3-f393-e0a9-e50e24dcca9e",
                    "6e400002-b5a3-f393-e0a9-e50e24dcca9e",
                    sendData,
                    new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            logBle("onWriteSuccess" + ConvertUtils.bytes2HexString(justWrite));
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            logBle("sendVerifyValue fail");
                            disconnectWithReason("sendVerifyValue fail");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("sendValue err:" + hexData);
        }
    }

    //认证
    private void authenticate() {
        // Challenge-response: the passkey must be 12 hex chars (6 bytes), a random value is read
        // from a read characteristic of the same service, and only a 6-byte value is answered.
        // CarLib51 derives the auth code from the random bytes and passkey, which is hex-encoded
        // into a frame starting 241008 and written by sendVerifyCode. A wrong passkey length, a
        // failed read or a lost link disconnects.
        String passkey = bluetoothBean.getPasskey();
        if (isBleConnected()) {
            if (passkey.length() == 12) {
                //读取随机数
                BleManager.getInstance().read(
                        bleDevice,
                        "6e400001-b5a3-f393-e0a9-e50e24dcca9e",
                        "6e400004-b5a3-f393-e0a9-e50e24dcca9e",
                        new BleReadCallback() {
                            @Override
                            public void onReadSuccess(byte[] randomNumber) {
                                try {
                                    String random = ByteUtils.bytesToHex(randomNumber);
                                    logBle("BLE-random:" + random);
                                    if (randomNumber.length == 6) {
                                        String hexStrRepeat = ConvertUtils.bytes2HexString(new CarLib51().getAuthCode(randomNumber, ConvertUtils.hexString2Bytes(passkey)));
                                        String randomRSP = "241008" + hexStrRepeat + "000024";//发送验证
                                        logBle("BLE-randomRSR:" + randomRSP);
                                        sendVerifyCode(randomRSP);
                                        logBle("发送验证:...");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onReadFailure(BleException exception) {
                                String msg = "随机数读取 onReadFailure:" + exception.getCode() + " desc:" + exception.getDescription();
                                logBle(msg);
                                disconnectWithReason("onReadFailure random data");
                            }
                        });
            } else {
                logBle("秘钥错误");
                disconnectWithReason("秘钥错误");
            }
        } else {
            logBle("蓝牙未连接");
            disconnectWithReason("readCryptValue 蓝牙未连接");
        }
    }

    //查询设备名称
    private void queryName() {
        // Four-byte query; its leading bytes match the name branch of onBleData.
        String hex = "24450024";
        sendCommand(hex);
    }

    //查询设备型号
    private void queryModel() {
        // Four-byte query; its leading bytes 2441 match the model branch of onBleData.
        String hex = "24410024";
        sendCommand(hex);
    }

    //查询配置
    private void queryConfig() {
        // Four-byte query; requestParams sends this same frame, and the config branch of onBleData
        // starts with 2443.
        String hex = "24430024";
        sendCommand(hex);
    }


    //显示绑定码
    private void showBindCode() {
        // The new code is shown at once, and the firmware query is scheduled 600 ms later even
        // when no code was sent.
        String s = generateBindCode();
        gyLabel.setDesc(getString(R.string.bound_code) + s);
        handler.postDelayed(() -> {
            queryFirmwareDelayed();
        }, 600);
        // A non-empty code means the link was up when it was sent: it is saved into the
        // description, copied to the clipboard and shown in a dialog. If DeviceStateManager does
        // not report this MAC as bonded, dismissing the dialog with its button opens the bond
        // page.
        if (!StringUtils.isEmpty(s)) {
            updateDesc(s);
            //设备
            BluetoothDevice device = bleDevice.getDevice();
            //复制
            ClipboardUtils.copyText(s);
            //显示
            String msg = getString(R.string.your_bind_code) + s + "," + getString(R.string.hint_copy);
            //设备绑定
            boolean bond = DeviceStateManager.getInstance().isBonded(device.getAddress());
            OperateDialogs.getInstance().showMessageWithListener(msg, (dialog, which) -> {
                if (!bond) {
                    ActivityUtils.startActivity(ActivityNav.getBondPage());
                }
            });
        } else {
            updateDesc("");
        }
    }

    //生成绑定码
    private String generateBindCode() {
        bindCode = "";
        SecureRandom random = new SecureRandom();
        // nextDouble is in [0, 1), so the result is in [100000, 1000000) and always six decimal
        // digits; 0.5 gives 550000.
        int abc = (int) ((random.nextDouble() * 9 + 1) * 100000);
        String hexString = ConvertUtils.int2HexString(abc);
        // The largest value, 999999, is F423F in hex, so padding then keeping the last 6 hex
        // digits never cuts it: 550000 is 86470, giving 086470 and the frame
        // 242A08086470000000000024.
        hexString = "000000" + hexString;
        //只取后6位
        hexString = hexString.substring(hexString.length() - 6);
        hexString = "242A08" + hexString + "000000000024";
        //发送一次
        if (isBleConnected()) {
            sendCommand(hexString);
            // Set only when the command was sent, so a caller receiving an empty code knows
            // nothing went out.
            bindCode = abc + "";
        }
        return bindCode;
    }

    // 刷新
    private void requestParams() {
        // Toasts, then asks for the config again so the device reports it after syncConfig's
        // writes.
        ToastUtils.showShort(R.string.hint_param_send);
        sendCommand("24430024");
    }

    // 发辅助功能参数
    private void sendSecondaryCmd(String cmd) {
        sendCommand(cmd);
    }

    private void sendActiveCmd(String cmd) {
        sendCommand(cmd);
    }

    //下发配置
    private void sendConfigCmd(String cmd) {
        sendCommand(cmd);
    }

    //蓝牙数据处理
    public void onBleData(String data) {
        // Dispatches on the leading hex of each packet, which is uppercase as produced by
        // bytes2HexString; the first matching prefix wins. Index errors from short packets are
        // caught and printed.
        try {
            if (data.startsWith("2445")) {
                //获取名字
                String nameHex = data.substring(6, data.length() - 2);
                deviceName = new String(ConvertUtils.hexString2Bytes(nameHex));
                nameLabel.setDesc(deviceName);
            } else if (data.startsWith("2443")) {
                byte[] bytes = ConvertUtils.hexString2Bytes(data);
                // Byte 2 is the config length in bytes and the config hex starts at char 6; a
                // length of 4 takes chars 6 to 14. A length of 0 keeps the no-config text and
                // skips syncConfig.
                byte configLength = bytes[2];
                String config = getString(R.string.no_config);
                if (configLength != 0) {
                    //从index 6处解析
                    config = data.substring(6, 6 + configLength * 2);
                    activeConfig = config;
                    syncConfig();
                }
                // The label reads BTL_, the model, an underscore and the config; the model is
                // empty until a model reply has been parsed.
                cmdLabel.setDesc("BTL_" + model + "_" + config);
            } else if (data.startsWith("242C")) {
                byte[] bytes = ConvertUtils.hexString2Bytes(data);
                // Fixed offsets: byte 6 is the count, bytes 7 and 8 are flags where only 1 means
                // on, and byte 10 is the zoom read unsigned, so 0xC8 shows 200 rather than -56.
                byte countValue = bytes[6];
                boolean gyShift = bytes[7] == 0x1;
                boolean gyBreak = bytes[8] == 0x1;
                int zoomValue = bytes[10] & 0xFF;
                //更新
                gyShiftLabel.getSwitch().setCheckedImmediatelyNoEvent(gyShift);
                breakLockLabel.getSwitch().setCheckedImmediatelyNoEvent(gyBreak);
                countLabel.setDesc(countValue + "");
                zoomLabel.setDesc(zoomValue + "");
            } else if (data.startsWith("244101")) {
                // Byte 3 indexes modelCodes; negative or out-of-range values leave the model
                // unchanged.
                byte value = ConvertUtils.hexString2Bytes(data)[3];
                if (value >= 0 && value < DeviceStateManager.modelCodes.length) {
                    model = DeviceStateManager.modelCodes[value] + "";
                }
            } else if (data.startsWith("2410")) {
                // Byte 2 selects a label prefix for flags 1 to 3; any other flag shows as the
                // number, a dash and the name, which is chars 6 to 12 (bytes 3 to 5 as hex).
                byte flag = ConvertUtils.hexString2Bytes(data)[2];
                String name = data.substring(6, 12);
                String s = flag + "-" + name;
                if (flag == 1) {
                    s = "QH-DK01-8012HA-" + name;
                } else if (flag == 2) {
                    s = "ZL-BT02-8012HB-" + name;
                } else if (flag == 3) {
                    s = "QH-DK02-8018-" + name;
                }
                versionLabel.setDesc(s);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //同步配置
    private void syncConfig() {
        // When the parsed main command differs from the reported config, up to three frames are
        // built with prefixes 2443, 2442 and 2446. Each frame is the prefix, a length byte from
        // ByteUtils.intToHex of half the hex length (8 hex chars give 4), the payload and a
        // closing 24.
        String mainCmd = BLECmd.parse("240408000000000000000024"); //主功能指令
        if (!mainCmd.equals(activeConfig)) {
            String effect = BLECmd.parse("240308000000000000000024");//下行辅助功能参数
            String digitalEffect = BLECmd.getActiveCmd("240308000000000000000024");//下行辅助功能参数
            String sendConfig = "";
            if (!StringUtils.isEmpty(mainCmd)) {
                sendConfig = "2443" + ByteUtils.intToHex(mainCmd.length() / 2, 1) + mainCmd + "24";
            }
            String secondaryCmd = "";
            if (!StringUtils.isEmpty(effect)) {
                secondaryCmd = "2442" + ByteUtils.intToHex(effect.length() / 2, 1) + effect + "24";
            }
            String active = "";
            if (!StringUtils.isEmpty(digitalEffect)) {
                active = "2446" + ByteUtils.intToHex(digitalEffect.length() / 2, 1) + digitalEffect + "24";
            }

            // Empty parts are skipped and the rest go out 100, 200 and 300 ms later; the config
            // re-query at 400 ms runs even if all three were empty.
            if (!StringUtils.isEmpty(sendConfig)) {
                String finalSendConfig = sendConfig;
                handler.postDelayed(() -> sendConfigCmd(finalSendConfig), 100);//下发配置
            }
            if (!StringUtils.isEmpty(secondaryCmd)) {
                String finalSecondaryCmd = secondaryCmd;
                handler.postDelayed(() -> sendSecondaryCmd(finalSecondaryCmd), 200); //辅助功能参数
            }
            if (!StringUtils.isEmpty(active)) {
                String finalActive = active;
                handler.postDelayed(() -> sendActiveCmd(finalActive), 300);
            }
            handler.postDelayed(() -> requestParams(), 400);
        }
    }

    //更新描述
    private void updateDesc(String bindCode) {
        // The text is the selected option plus the bind code when one is given; it is shown and
        // saved per MAC, so initView restores it the next time this device's screen opens.
        String desc = selectedOption.getDesc();
        if (!StringUtils.isEmpty(bindCode)) {
            desc += " " + getString(R.string.bound_code) + bindCode;
        }
        gyLabel.setDesc(desc);
        String macAddress = bluetoothBean.getMacAddress();
        DeviceDescStore.getInstance().saveDesc(macAddress, desc);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the screen drops its queued steps, its scan and all BLE links before the setting
        // flag is cleared.
        handler.removeCallbacksAndMessages(null);
        BleManager.getInstance().cancelScan();
        disconnectWithReason("onDestroy");
        DeviceStateManager.getInstance().setBleSettingActive(false);
    }
}
