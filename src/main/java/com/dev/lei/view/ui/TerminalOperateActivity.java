/*
 * Shows the bind or unbind screen for one device attached to a car, and the per-car Bluetooth
 * switches. The CarInfoBean and the operate type come from the launching Intent. initData reads
 * them to choose between activation mode, which shows the code input, and unbind mode, which shows
 * the terminal number on the button. Submitting either sends a bind request with the typed or
 * scanned code, or asks for a password that the server verifies before the unbind request goes
 * out. All requests report to the shared operateCallback. Turning a switch on first reverts it,
 * then asks for the location permission and checks GPS before enabling it.
 */
package com.dev.lei.view.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.config.AppConstants;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.DeviceType;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.mode.bean.LockInfoBean;
import com.dev.lei.mode.event.BaseCarEvent;
import com.dev.lei.mode.event.BindOrUnBindSkeyEvent;
import com.dev.lei.mode.event.UnBindWifiLockEvent;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.operate.CarBleManager;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.operate.DoorManager;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.CityPickerDialogs;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.view.widget.BleAutoDoorDialog;
import com.dev.lei.view.widget.VerifyPasswordDialog;
import com.dev.lei.view.widget.ToastUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class TerminalOperateActivity extends BaseActivity implements DeviceType {
    /**
     * Request code for ZxingActivity; onActivityResult only reads scan extras when this code comes
     * back.
     */
    static final int REQUEST_CODE_SCAN = 11;//二维码
    @BindView(R.id.tv_tips)
    TextView tv_tips;
    @BindView(R.id.et_getcode)
    EditText et_getcode;
    @BindView(R.id.iv_scan)
    ImageView iv_scan;
    @BindView(R.id.lin_getcode)
    LinearLayout lin_getCode;
    @BindView(R.id.bt_submit)
    Button bt_submit;
    @BindView(R.id.title_bar)
    TitleBar title_bar;
    @BindView(R.id.sb_ble_auto_connect)
    SwitchButton sb_ble_auto_connect;
    @BindView(R.id.sb_ble_auto_door)
    SwitchButton sb_ble_auto_door;
    @BindView(R.id.sb_set_yiy)
    SwitchButton sb_set_yiy;
    @BindView(R.id.tv_ble_precision)
    TextView tv_ble_precision;
    @BindView(R.id.ll_ble_set)
    LinearLayout ll_ble_set;
    @BindView(R.id.tv_set_ble_distance)
    TextView tv_set_ble_distance;
    private CarInfoBean carInfo;
    /**
     * Stays -1 when the Intent has no "key_intent_2" extra; no branch in initData, onClickSubmit
     * or doBindOrUnbind matches -1, so nothing type-specific happens.
     */
    private int operateType;//1蓝牙，2模组，3钥匙，4定位器，100WiFi门锁
    /**
     * Created anew by each showPasswordDialog call and read by onPasswordConfirmed to get the
     * typed password.
     */
    private VerifyPasswordDialog passwordDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_terminal;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // With no car in the Intent (start() adds no extras for a null car), setup stops here and
        // the switches keep their layout defaults.
        carInfo = (CarInfoBean) getIntent().getSerializableExtra("key_intent");
        if (carInfo == null)
            return;
        // The NoEvent setters restore the saved per-car values without firing the change
        // listeners, so a restore never opens a permission dialog.
        sb_set_yiy.setCheckedNoEvent(CarBleManager.isBleSwitchOn(carInfo.getCarId()));
        sb_ble_auto_door.setCheckedNoEvent(CarBleManager.isAutoDoor(carInfo.getCarId()));
        sb_ble_auto_connect.setCheckedNoEvent(CarBleManager.isAutoConnect(carInfo.getCarId()));
        operateType = getIntent().getIntExtra("key_intent_2", -1);
        title_bar.setVisibility(View.VISIBLE);
        // The Bluetooth settings block starts hidden and is shown only when type 1 has a bound
        // Bluetooth device.
        ll_ble_set.setVisibility(View.GONE);
        String deviceName = "";
        String title = "";
        // Each device branch follows one pattern: with no device, the code input is shown and the
        // button reads "active"; with a device, the input is hidden and the button reads "unbind"
        // plus its terminal ID.
        if (operateType == 1) {
            deviceName = getString(R.string.lanya);
            if (carInfo.getBluetooth() == null) {
                lin_getCode.setVisibility(View.VISIBLE);
                bt_submit.setText(R.string.active);
                tv_tips.setText(R.string.bind_ble_tips);
                title = getString(R.string.active) + deviceName;
            } else {
                lin_getCode.setVisibility(View.GONE);
                tv_tips.setText(R.string.unbind_ble_tips);
                CarInfoBean.BluetoothBean b = carInfo.getBluetooth();
                String s = getString(R.string.unbind);
                if (b != null)
                    s += " ID:" + b.getTerminalNo();
                bt_submit.setText(s);
                title = getString(R.string.unbind) + deviceName;
                ll_ble_set.setVisibility(View.VISIBLE);
            }

        } else if (operateType == 2) {
            deviceName = getString(R.string.mozu);
            if (carInfo.getGps() == null) {
                lin_getCode.setVisibility(View.VISIBLE);
                bt_submit.setText(R.string.active);
                tv_tips.setText(R.string.bind_gps_tips);
                title = getString(R.string.active) + deviceName;
            } else {
                lin_getCode.setVisibility(View.GONE);
                tv_tips.setText(R.string.unbind_gps_tips);
                CarInfoBean.GpsBean b = carInfo.getGps();
                String s = getString(R.string.unbind);
                if (b != null)
                    s += " ID:" + b.getTerminalNo();
                bt_submit.setText(s);
                title = getString(R.string.unbind) + deviceName;
            }

        } else if (operateType == 3) {
            deviceName = getString(R.string.key);
            boolean bl = carInfo.get_key() != null;
            if (!bl) {
                lin_getCode.setVisibility(View.VISIBLE);
                bt_submit.setText(R.string.active);
                tv_tips.setText(R.string.bind_skey_tips);
                title = getString(R.string.active) + deviceName;
            } else {
                lin_getCode.setVisibility(View.GONE);
                tv_tips.setText(R.string.unbind_skey_tips);
                String s = getString(R.string.unbind);
                if (carInfo.get_key() != null)
                    s += " ID:" + carInfo.get_key().getTerminalNo();
                bt_submit.setText(s);
                title = getString(R.string.unbind) + deviceName;
            }

        } else if (operateType == 4) {
            deviceName = getString(R.string.locator);
            // The locator branch tests the same get_key() object as the key branch.
            boolean bl = carInfo.get_key() != null;
            if (!bl) {
                lin_getCode.setVisibility(View.VISIBLE);
                bt_submit.setText(R.string.active);
                tv_tips.setText(R.string.bind_locator_tips);
                title = getString(R.string.active) + deviceName;
            } else {
                lin_getCode.setVisibility(View.GONE);
                tv_tips.setText(R.string.unbind_locator_tips);
                String s = getString(R.string.unbind);
                if (carInfo.get_key() != null)
                    s += " ID:" + carInfo.get_key().getTerminalNo();
                bt_submit.setText(s);
                title = getString(R.string.unbind) + deviceName;
            }

        } else if (operateType == 100) {//WiFi门锁
            lin_getCode.setVisibility(View.GONE);
            tv_tips.setText(R.string.unbind_wifi_lock_tips);
            DoorInfoBean doorInfoBean = carInfo.get_door();
            // Uses the first lock in the door's list, so this branch needs a non-null door with at
            // least one lock; doBindOrUnbind unbinds that same index-0 lock.
            LockInfoBean lockInfoBean = doorInfoBean.getLockInfos().get(0);
            String s = getString(R.string.unbind) + ":" + lockInfoBean.getMacAddress();
            bt_submit.setText(s);
            title = getString(R.string.unbind_wifi_lock);
        }
        //标题栏
        TitleBarUtil.setTitleBar(title_bar, title, true, null);
        // The hint embeds the device name only for this car type; other types keep the layout's
        // hint.
        if (CarType.isCar19()) {
            et_getcode.setHint(getString(R.string.hint_input_terminal, deviceName));
        }
    }

    @Override
    protected void initListener() {
        // Binding here fills the @BindView fields and wires the @OnClick handlers for the scan
        // icon and the submit button.
        ButterKnife.bind(this);
        tv_tips.setCompoundDrawables(null, null, null, null);
        // When the feature flag is off, the auto-connect and auto-door rows and their divider
        // lines are hidden.
        if (!ApiConfig.supportsFeature()) {
            findView(R.id.rl_ble_auto).setVisibility(View.GONE);
            findView(R.id.rl_ble_auto_line).setVisibility(View.GONE);
            findView(R.id.rl_ble_auto_door).setVisibility(View.GONE);
            findView(R.id.rl_ble_auto_door_line).setVisibility(View.GONE);
        }
        // These car types also lose the auto-door row and the yiy settings row, but keep the
        // auto-connect row itself.
        if (CarType.isCar24() || CarType.isCar30()) {
            findView(R.id.rl_ble_auto_line).setVisibility(View.GONE);
            findView(R.id.rl_ble_auto_door).setVisibility(View.GONE);
            findView(R.id.rl_ble_auto_door_line).setVisibility(View.GONE);
            findView(R.id.rl_set_ble).setVisibility(View.GONE);
            findView(R.id.line_yiy).setVisibility(View.GONE);
        }
        tv_ble_precision.setOnClickListener(this::onBlePrecisionClick);
        sb_set_yiy.setOnCheckedChangeListener(this::onYiyCheckedChanged);
        sb_ble_auto_connect.setOnCheckedChangeListener(this::onAutoConnectCheckedChanged);
        sb_ble_auto_door.setOnCheckedChangeListener(this::onAutoDoorCheckedChanged);
        tv_set_ble_distance.setOnClickListener(this::onDistanceClick);
    }

    private void onBlePrecisionClick(View view) {
        // Turns the stored per-car value into the level the picker shows, e.g. a stored 4500 gives
        // (4500-2000)/500 = 5; applyBlePrecision does the reverse.
        int sensitivityLevel = (CarBleManager.getLmd(carInfo.getCarId()) - 2000) / 500;
        CityPickerDialogs.getInstance().showBleLevelDialog(activity, s -> applyBlePrecision(s), sensitivityLevel);
    }

    /**
     * Switching on never takes effect directly. The switch is put back to off, and only
     * enableBleAutoConnect with type 3 turns it on again after the permission and GPS checks.
     * Switching off is saved right away.
     */
    private void onYiyCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SwitchButton sbYiy = (SwitchButton) buttonView;
        if (isChecked) {
            sbYiy.setCheckedImmediatelyNoEvent(false);
            OperateDialogs.getInstance().requestPermissionWithDialog(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    getString(R.string.hint_permission_ble), (d, w) -> onAutoConnectRationaleAccepted(sbYiy, d, w));
        } else {
            CarBleManager.setBleSwitch(false, carInfo.getCarId());
        }
    }

    /**
     * Type code 3 makes enableBleAutoConnect turn on the yiy switch and the per-car BLE switch.
     */
    private void onAutoConnectRationaleAccepted(SwitchButton sbYiy, DialogInterface dialog, int which) {
        TerminalOperateActivityPermissions.checkAndRequestLocation(this, sbYiy, 3);
    }

    private void onAutoConnectCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SwitchButton sb1 = (SwitchButton) buttonView;
        if (isChecked) {
            sb1.setCheckedImmediatelyNoEvent(false);
            OperateDialogs.getInstance().requestPermissionWithDialog(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    getString(R.string.hint_permission_ble), (d, w) -> onAutoDoorRationaleAccepted(sb1, d, w));
        } else {
            // Turning auto connect off also clears auto door, both the stored flag and the switch,
            // through setAutoDoorEnabled.
            setAutoDoorEnabled(false);
        }
    }

    /**
     * Type code 0 makes enableBleAutoConnect save auto connect and check its switch.
     */
    private void onAutoDoorRationaleAccepted(SwitchButton sb1, DialogInterface dialog, int which) {
        TerminalOperateActivityPermissions.checkAndRequestLocation(this, sb1, 0);
    }

    private void onAutoDoorCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SwitchButton sb1 = (SwitchButton) buttonView;
        if (isChecked) {
            sb1.setCheckedImmediatelyNoEvent(false);
            OperateDialogs.getInstance().requestPermissionWithDialog(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    getString(R.string.hint_permission_ble), (d, w) -> onAutoDoorPermissionAccepted(sb1, d, w));
        } else {
            // Switching auto door off only clears the auto-door flag; auto connect keeps its
            // state.
            CarBleManager.setAutoDoor(false, carInfo.getCarId());
            sb_ble_auto_door.setCheckedNoEvent(false);
            sb_ble_auto_door.setCheckedNoEvent(false);
        }
    }

    /**
     * Type code 1 makes enableBleAutoConnect enable auto door and also switch auto connect on.
     */
    private void onAutoDoorPermissionAccepted(SwitchButton sb1, DialogInterface dialog, int which) {
        TerminalOperateActivityPermissions.checkAndRequestLocation(this, sb1, 1);
    }

    private void onDistanceClick(View view) {
        showDistanceDialog();
    }

    /**
     * The top activity is used as the Intent's context, so this can be called without a Context. A
     * null car sends no extras at all, including the type.
     */
    public static void start(CarInfoBean carInfo, int operateType) {
        Intent it = new Intent(ActivityUtils.getTopActivity(), TerminalOperateActivity.class);
        if (carInfo != null) {
            it.putExtra("key_intent", carInfo);
            it.putExtra("key_intent_2", operateType);
        }
        ActivityUtils.startActivity(it);
    }

    @OnClick(R.id.iv_scan)
    public void onClickScan(View v) {
        // Shows the camera rationale dialog first; the scanner is launched only from the
        // permission path via onScanRationaleAccepted.
        OperateDialogs.getInstance().requestPermissionWithDialog(this, new String[]{Manifest.permission.CAMERA}, getString(R.string.hint_permission_camera_scan),(d,w)->onScanRationaleAccepted(d,w));
    }

    @OnClick(R.id.bt_submit)
    public void onClickSubmit(View v) {
        // A car that is authorized to this user, or whose door carries an authorize ID, cannot be
        // bound or unbound here; the tap only releases the dialogs.
        if (carInfo.isAuthorizeCar() || (carInfo.get_door() != null && !StringUtils.isEmpty(carInfo.get_door().getAuthorizeId()))) {
            OperateDialogs.getInstance().release();
            return;
        }
        // The code is read for every type but only used on the bind paths; an empty code stops the
        // bind with a toast.
        String terminalNo = et_getcode.getText().toString();
        // For each device type, with no device it binds with the code; with a device it needs
        // password verification, which leads on to doBindOrUnbind.
        if (operateType == 1) {
            if (carInfo.getBluetooth() == null) {
                if (StringUtils.isEmpty(terminalNo)) {
                    showToast(getString(R.string.hint_input_active_number));
                    return;
                }
                OperateDialogs.getInstance().showLoading("", false);
                ApiClient.getInstance().bindCarBluetooth(carInfo.getCarId(), terminalNo, operateCallback);
            } else {
                // Unbinding never starts directly; it waits for the password dialog's confirm and
                // the server's verification.
                showPasswordDialog();
            }
        } else if (operateType == 2) {
            if (carInfo.getGps() == null) {
                if (StringUtils.isEmpty(terminalNo)) {
                    showToast(getString(R.string.hint_input_active_number));
                    return;
                }
                OperateDialogs.getInstance().showLoading("", false);
                ApiClient.getInstance().bindCarGps(carInfo.getCarId(), terminalNo, operateCallback);
            } else {
                showPasswordDialog();
            }
        } else if (operateType == 3) {
            if (carInfo.get_key() == null) {
                if (StringUtils.isEmpty(terminalNo)) {
                    showToast(getString(R.string.hint_input_active_number));
                    return;
                }
                OperateDialogs.getInstance().showLoading("", false);
                ApiClient.getInstance().bindCarSkey(carInfo.getCarId(), terminalNo, operateCallback);
            } else {
                showPasswordDialog();
            }
        } else if (operateType == 4) {
            if (carInfo.get_key() == null) {
                if (StringUtils.isEmpty(terminalNo)) {
                    showToast(getString(R.string.hint_input_active_number));
                    return;
                }
                OperateDialogs.getInstance().showLoading("", false);
                ApiClient.getInstance().bindCarLocator(carInfo.getCarId(), terminalNo, operateCallback);
            } else {
                showPasswordDialog();
            }
        } else if (operateType == 100) {//解绑WiFi门锁
            showPasswordDialog();
        }
    }

    /**
     * An empty password or a missing dialog makes the confirm tap do nothing, leaving the dialog
     * open.
     */
    private void onPasswordConfirmed(View view) {
        if (passwordDialog == null) {
            return;
        }
        String password = passwordDialog.getInputText();
        if (StringUtils.isEmpty(password)) {
            return;
        }
        // The loading indicator stays until the verification callback hides it on either outcome.
        showLoading(true);
        ApiClient.getInstance().verifyPassword(password, new ResultCallback<Object>() {
            @Override
            public void onError(int requestCode, String error, Throwable throwable) {
                showLoading(false);
                ToastUtils.showLong(error);
            }

            @Override
            public void onSuccess(Object obj, String msg) {
                showLoading(false);
                // The unbind request is sent only after the server accepts the password; on error
                // the server message is shown and nothing is unbound.
                doBindOrUnbind();
            }
        });
    }

    /**
     * Repeats the authorized-car check because this is also reached from onClickSubmit's unbind
     * branches.
     */
    private void showPasswordDialog() {
        if (carInfo.isAuthorizeCar()) {
            OperateDialogs.getInstance().release();
            return;
        }
        passwordDialog = new VerifyPasswordDialog(this).setupPasswordMode(getString(R.string.alert), getString(R.string.hint_input_password2)).setConfirmListener(v -> onPasswordConfirmed(v));
        passwordDialog.show();
    }

    /**
     * Every branch sends an unbind request, using the ID of the device that is currently bound. It
     * is only called after password verification, when that device is known to exist.
     */
    private void doBindOrUnbind() {
        if (operateType == 1) {
            ApiClient.getInstance().unbindCarBluetooth(carInfo.getCarId(), carInfo.getBluetooth().getBluetoothId(), operateCallback);
        } else if (operateType == 2) {
            ApiClient.getInstance().unbindCarGps(carInfo.getCarId(), carInfo.getGps().getGpsId(), operateCallback);
        } else if (operateType == 3) {
            ApiClient.getInstance().unbindCarSkey(carInfo.getCarId(), carInfo.get_key().getSkeyId(), operateCallback);
        } else if (operateType == 4) {
            ApiClient.getInstance().unbindCarLocator(carInfo.getCarId(), carInfo.get_key().getSkeyId(), operateCallback);
        } else if (operateType == 100) {
            DoorInfoBean doorInfoBean = carInfo.get_door();
            ApiClient.getInstance().unbindDoorLock(doorInfoBean.getDoorId(), doorInfoBean.getLockInfos().get(0).getLockId(), operateCallback);

        }
    }

    /**
     * Shared by all bind and unbind requests; the result is handled by operateType in
     * onOperateSucceeded.
     */
    private ResultCallback<Object> operateCallback = new ResultCallback<Object>() {
        @Override
        public void onError(int requestCode, String error, Throwable throwable) {
            onOperateFailed();
        }

        @Override
        public void onSuccess(Object obj, String msg) {
            onOperateSucceeded();
        }
    };

    /**
     * 设置成功
     */
    public void onOperateSucceeded() {
        // Types 1 and 2 post BaseCarEvent(2), type 3 posts BindOrUnBindSkeyEvent, and type 100
        // posts UnBindWifiLockEvent; each of these then shows a toast and closes the screen. Any
        // other type only hides the loading indicator and stays open.
        showLoading(false);
        if (operateType == 1 || operateType == 2) {
            EventBus.getDefault().post(new BaseCarEvent(2));
            ToastUtils.showShort(R.string.hint_operate_success);
            finish();
        } else if (operateType == 3) {
            EventBus.getDefault().post(new BindOrUnBindSkeyEvent());
            ToastUtils.showShort(R.string.hint_operate_success);
            finish();
        } else if (operateType == 100) {//解绑门锁
            EventBus.getDefault().post(new UnBindWifiLockEvent());
            //重新拉取门禁列表
            DoorManager.getInstance().loadDoorList(null);
            ToastUtils.showShort(R.string.hint_operate_success);
            finish();
        }
    }

    /**
     * 设置失败
     */
    public void onOperateFailed() {
        // On failure the screen stays open so the user can retry; no message is shown here.
        showLoading(false);
    }

    private void onScanRationaleAccepted(DialogInterface d, int w) {
        TerminalOperateActivityPermissions.checkAndRequestCamera(this);
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void onCameraPermissionDenied() {
        // Reached when camera permission is permanently denied; it points the user to the camera
        // permission dialog.
        OperateDialogs.getInstance().showLocationPermissionDialog(R.string.permission_use_camera);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void startScanWithPermission() {
        // The scan result comes back through onActivityResult with REQUEST_CODE_SCAN.
        startActivityForResult(new Intent(this, ZxingActivity.class), REQUEST_CODE_SCAN);
    }

    private void applyBlePrecision(String inputLevel) {
        try {
            int level = Integer.parseInt(inputLevel);
            // Accepts levels 1 to 15, which map to stored values 2500 to 9500. Outside that range
            // nothing is saved.
            if (level <= 0 || level > 15) {
                ToastUtil.showToast(getString(R.string.hint_ble_pre));
                return;
            }
            // For example, level 5 gives 5*500+2000 = 4500, which onBlePrecisionClick turns back
            // into 5.
            int rssiThreshold = level * 500 + 2000;
            CarBleManager.setLmd(rssiThreshold, carInfo.getCarId());
            Intent intent = new Intent(AppConstants.blePreAction);
            // The threshold is both saved per car and broadcast under AppConstants.blePreAction,
            // with the value in the "key_intent" extra.
            intent.putExtra("key_intent", rssiThreshold);
            sendBroadcast(intent);
        } catch (Exception e) {
            // Also catches input that is not an integer, such as an empty string, and shows the
            // same range hint.
            ToastUtil.showToast(getString(R.string.hint_ble_pre));
        }
    }

    private void showDistanceDialog() {
        // The dialog gets the car ID and an empty result callback, so this screen does nothing
        // after it closes.
        BleAutoDoorDialog autoDoorDialog = new BleAutoDoorDialog(this, carInfo.getCarId(), b -> {
        });
        autoDoorDialog.show();
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    public void enableBleAutoConnect(final SwitchButton sb, int type) {
        // Runs only once fine location is granted. If the GPS provider is off, no switch changes
        // and only the GPS dialog is shown.
        LocationManager manager = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            OperateDialogs.getInstance().showGpsDisabledDialog(R.string.hint_open_gps_ble);
        } else {
            // Bluetooth is requested before any switch is set, whichever type code comes in.
            CarBleManager.getInstance().requestEnableBluetooth();
            // Type codes: 0 is auto connect, 1 is auto door (it also checks auto connect), 3 is
            // the yiy BLE switch. Any other value only requests Bluetooth.
            if (type == 0) {
                setAutoDoorEnabled(true);
                sb_ble_auto_connect.setCheckedImmediatelyNoEvent(true);
            } else if (type == 1) {
                sb_ble_auto_connect.setChecked(true);
                CarBleManager.setAutoDoor(true, carInfo.getCarId());
                sb_ble_auto_door.setCheckedImmediatelyNoEvent(true);
            } else if (type == 3) {
                sb_set_yiy.setCheckedImmediatelyNoEvent(true);
                CarBleManager.setBleSwitch(true, carInfo.getCarId());
            }
        }
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    public void onLocationPermissionDenied() {
        OperateDialogs.getInstance().showLocationPermissionDialog(R.string.permission_use_location);
    }

    /**
     * Disabling also clears auto door, both the flag and the switch, since auto door is not kept
     * without auto connect. Enabling only sets the auto-connect flag and leaves the switches to
     * the caller.
     */
    private void setAutoDoorEnabled(boolean z) {
        CarBleManager.setAutoConnect(z, carInfo.getCarId());
        if (!z) {
            sb_ble_auto_door.setCheckedNoEvent(false);
            CarBleManager.setAutoDoor(false, carInfo.getCarId());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the permission results on to the helper, which decides whether the annotated
        // methods run.
        TerminalOperateActivityPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan returns no data and is ignored.
        if (requestCode == REQUEST_CODE_SCAN && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // result_type 1 puts the decoded text into the code field for submit. result_type 2
            // shows a decode-failure toast, and any other value does nothing.
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                et_getcode.setText(result);
            } else if (bundle.getInt("result_type") == 2) {
                showToast(getString(R.string.hint_qrqd_error));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause so the analytics SDK times
        // each visit to this page.
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }
}
