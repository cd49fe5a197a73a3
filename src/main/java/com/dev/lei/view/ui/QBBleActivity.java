/*
 * Controls a car over Bluetooth through the shared BleController. initView finds the widgets,
 * configures the road animation, shows the connected device's name, fills the status texts with
 * placeholders and creates the device list popup. initListener sends lock, unlock, tail box, find
 * and engine start commands, each only while connected. It also registers a callback that redraws
 * locks, doors, tail box and engine from each status list and toasts command results. The back key
 * and the title's exit button both go through exit, and onDestroy releases the controller.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.clj.fastble.data.BleDevice;
import com.dev.lei.R;
import com.dev.lei.operate.BleController;
import com.dev.lei.operate.BleListPopup;
import com.dev.lei.operate.SoundPlayer;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.widget.EngineView2;
import com.dev.lei.view.widget.RoadViewW;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.view.widget.VerifyPasswordDialog;

import java.util.List;

/**
 * 蓝牙控车界面
 */
public class QBBleActivity extends BaseActivity {


    RoadViewW roadView;

    EngineView2 engineView;

    TextView closeSimulatorText;

    LinearLayout startTimeLayout;

    TextView countdownText;

    ImageView netStatusIcon;

    TextView gpsStatusText;

    TextView runTimeText;


    /**
     * Set from every status list (index 1 or 15); onStart refuses to send another start command
     * while it is true.
     */
    private boolean isStarted;

    private TitleBar titleBar;


    private Button changePwdButton;


    /**
     * Kept so onLockChanged can close the password dialog after a successful change.
     */
    private VerifyPasswordDialog pwdDialog;

    private LinearLayout bleLayout;


    TextView carNumberText;

    ImageView carLightIcon;

    ImageView remoteOpenIcon;

    ImageView leftFrontDoorIcon;

    ImageView leftRearDoorIcon;

    ImageView rightRearDoorIcon;

    ImageView rightFrontDoorIcon;

    ImageView lockLeftIcon;

    ImageView lockRightIcon;

    ImageView tailLightIcon;


    ImageView btnLock;

    ImageView btnUnlock;

    ImageView btnTailBox;

    ImageView btnFind;

    ImageView bleStateIcon;

    TextView voltageText;

    TextView tempText;

    TextView mileageText;


    /**
     * Created in initBle at the end of initView; isConnected and the Bluetooth row show it to pick
     * a device.
     */
    private BleListPopup blePopup;

    /**
     * Returns the controller's connection state. When disconnected it also shows the device list
     * anchored at the Bluetooth row, so every command handler that checks it prompts for a
     * connection.
     */
    private boolean isConnected() {
        if (BleController.getInstance().isConnected()) {
            return true;
        } else {
            blePopup.show(bleLayout);
            return false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.car9_ctrl_fragment;
    }

    private void initBle() {
        blePopup = new BleListPopup(QBBleActivity.this);
        bleLayout.setOnClickListener(v -> onBleLayoutClick(v));

        // The returned player is not kept; the call only obtains the shared instance before
        // playStart first needs it.
        SoundPlayer.getInstance();
    }

    private void onBleLayoutClick(View v) {
        blePopup.show(v);
    }

    /**
     * Both entries must be non-empty and equal, or a toast asks again and the dialog stays open.
     * Otherwise the new password goes to the controller, and onLockChanged closes the dialog
     * later.
     */
    private void onPasswordConfirm(View v) {
        String pw = pwdDialog.getInputText();
        String pw2 = pwdDialog.getPassword();
        if (StringUtils.isEmpty(pw) || StringUtils.isEmpty(pw2) || !pw.equals(pw2)) {
            ToastUtils.showLong("两次密码不相同,请重新输入");
            return;
        }
        BleController.getInstance().setPassword(pw);
    }

    private void onChangePwdClick(View v) {
        if (!isConnected()) return;

        pwdDialog = new VerifyPasswordDialog(ActivityUtils.getTopActivity());
        pwdDialog.setupNewPassword();
        pwdDialog.setConfirmListener(v1 -> onPasswordConfirm(v1));
        pwdDialog.show();
    }


    @Override
    protected void initView() {

        titleBar = findView(R.id.title_bar);
        titleBar.setVisibility(View.VISIBLE);
        // The title button calls exit, so it follows the same double-press rule as the back key.
        TitleBarUtil.setTitleBar(titleBar, "蓝牙控车", false, new TitleBar.ButtonAction("退出") {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        carNumberText = findView(R.id.tv_car_number);
        carLightIcon = findView(R.id.iv_car_light);
        remoteOpenIcon = findView(R.id.iv_car9_remote_open);
        leftFrontDoorIcon = findView(R.id.iv_car9_door_left1);
        leftRearDoorIcon = findView(R.id.iv_car9_door_left2);
        rightRearDoorIcon = findView(R.id.iv_car9_door_right2);
        rightFrontDoorIcon = findView(R.id.iv_car9_door_right1);
        lockLeftIcon = findView(R.id.iv_lock_left);
        lockRightIcon = findView(R.id.iv_lock_right);
        tailLightIcon = findView(R.id.iv_car_tail_light);

        btnLock = findView(R.id.iv_btn_lock);
        btnUnlock = findView(R.id.iv_btn_unlock);
        btnTailBox = findView(R.id.iv_btn_tail_box);
        btnFind = findView(R.id.iv_btn_find);

        bleStateIcon = findView(R.id.iv_ble_state);

        netStatusIcon = findView(R.id.iv_net_status);
        netStatusIcon.getDrawable().setLevel(0);

        gpsStatusText = findView(R.id.tv_gps_status);
        mileageText = findView(R.id.tv_mileage);
        voltageText = findView(R.id.tv_voltage);
        tempText = findView(R.id.tv_temp);

        startTimeLayout = findView(R.id.ll_start_time);
        runTimeText = findView(R.id.tv_run_time);
        bleLayout = findView(R.id.ll_ble);

        roadView = findView(R.id.rv_road);
        engineView = findView(R.id.ev_engine2);
        closeSimulatorText = findView(R.id.tv_close_simulator);
        countdownText = findView(R.id.tv_countdown);

        float width = getResources().getDimension(R.dimen.w20);
        int spacing = (int) getResources().getDimension(R.dimen.w10);
        int height = (int) getResources().getDimension(R.dimen.w80);
        int offsetY = (int) getResources().getDimension(R.dimen.w40);
        // Dimensions come from resources. Width stays a float while spacing, height and offset are
        // truncated to whole pixels, and the color is opaque grey 0xFFC7C7C7.
        roadView.configure(width, spacing, height, 0xFFC7C7C7, offsetY).setSpeed(100);


        BleDevice bleDevice = BleController.getInstance().getDevice();
        if (bleDevice != null) {
            carNumberText.setText(bleDevice.getName());
        }

        changePwdButton = findView(R.id.btn_change_pwd);
        changePwdButton.setVisibility(View.VISIBLE);

        // The "无" placeholders stay, because the status callback below does not change these four
        // texts.
        resetStatus();

        initBle();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

        changePwdButton.setOnClickListener(v -> onChangePwdClick(v));
        btnLock.setOnClickListener(v -> onLockClick(v));
        btnUnlock.setOnClickListener(v -> onUnlockClick(v));
        btnTailBox.setOnClickListener(v -> onTailBoxClick(v));
        btnFind.setOnClickListener(v -> onFindClick(v));


        engineView.setOnStartListener(new EngineView2.EngineStartListener() {
            @Override
            public void onCountdownTick(boolean isCountdown, int countdown) {
                // The countdown number is visible only while the engine view reports a countdown
                // in progress.
                countdownText.setVisibility(isCountdown ? View.VISIBLE : View.GONE);
                countdownText.setText(""+countdown);
            }

            @Override
            public void onHoldChanged(boolean holding) {
                // Releasing hides the countdown. Pressing checks the connection, so a disconnected
                // user sees the device list at once.
                if (!holding) {
                    countdownText.setVisibility(View.GONE);
                } else {
                    isConnected();
                }
            }

            @Override
            public void onStart() {
                // When disconnected, nothing is sent and no message is shown here. startTimestamp
                // records the send time for the 10-second sound check in onStatusList.
                if (BleController.getInstance().isConnected()) {
                    if (!isStarted) {
                        BleController.getInstance().queryQd();
                        startTimestamp = System.currentTimeMillis();
                    } else {
                        ToastUtils.showLong("已经是启动状态,不能下发该命令");
                    }
                }

            }

            @Override
            public void onPressRequested() {

            }
        });


        BleController.getInstance().setListener(new BleController.BleCallback() {
            @Override
            public void onStatusList(List<Boolean> pulse) {
                bleStateIcon.setImageResource(R.drawable.ble_sel);
                // The list needs at least 16 entries, since indexes up to 15 are read. While
                // started, isOpen is true when index 13 or 0 is set. Otherwise it is true when
                // index 2 is clear or index 0 is set. Example: not started, index 2 true and index
                // 0 false gives isOpen false, so the lock icons show and unlock is marked
                // selected.
                isStarted = pulse.get(1) || pulse.get(15);
                boolean isOpen = !(isStarted ? !pulse.get(13) && !pulse.get(0)
                    : pulse.get(2) && !pulse.get(0));
                // The start sound plays once per start command. Index 15 within 10,000 ms of
                // sending, e.g. a status 3,000 ms later, plays it and zeroes startTimestamp. After
                // that the elapsed time is huge and the check fails.
                boolean isLowPower = pulse.get(15) && System.currentTimeMillis() - startTimestamp < 10000;
                if (isLowPower) {
                    startTimestamp = 0;
                    SoundPlayer.getInstance().playStart();
                }
                boolean isTailBoxOpen = pulse.get(14);

                lockLeftIcon.setVisibility(isOpen ? View.GONE : View.VISIBLE);
                lockRightIcon.setVisibility(isOpen ? View.GONE : View.VISIBLE);

                btnLock.setSelected(isOpen);
                btnUnlock.setSelected(!isOpen);

                roadView.setActive(isStarted);
                engineView.setEngineStatus(isStarted);


                boolean isLeftFrontDoorOpen;
                boolean isLeftRearDoorOpen;
                boolean isRightFrontDoorOpen;
                boolean isRightRearDoorOpen;
                // Index 3 marks all four doors open and overrides indexes 4 to 7.
                boolean isAllDoorOpen = pulse.get(3);
                if (isAllDoorOpen) {
                    isLeftFrontDoorOpen = true;
                    isLeftRearDoorOpen = true;
                    isRightFrontDoorOpen = true;
                    isRightRearDoorOpen = true;
                } else {
                    isLeftFrontDoorOpen = pulse.get(4);
                    isLeftRearDoorOpen = pulse.get(5);
                    isRightFrontDoorOpen = pulse.get(6);
                    isRightRearDoorOpen = pulse.get(7);
                }
                leftFrontDoorIcon.setSelected(isLeftFrontDoorOpen);
                leftRearDoorIcon.setSelected(isLeftRearDoorOpen);
                rightFrontDoorIcon.setSelected(isRightFrontDoorOpen);
                rightRearDoorIcon.setSelected(isRightRearDoorOpen);

                // Runs after the lock icons were set from isOpen, so any open door hides them even
                // when isOpen is false.
                if (isLeftFrontDoorOpen||isLeftRearDoorOpen||isRightFrontDoorOpen||isRightRearDoorOpen){
                    lockLeftIcon.setVisibility(View.GONE);
                    lockRightIcon.setVisibility(View.GONE);
                }

                // 尾箱状态
                btnTailBox.setSelected(isTailBoxOpen);

                remoteOpenIcon.setVisibility(!isTailBoxOpen ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onLockChanged(boolean success) {
                // The result is reported here as a password change: success toasts and closes
                // pwdDialog if one was opened, while failure only toasts.
                if (success) {
                    ToastUtils.showLong("密码设置成功");
                    if (null != pwdDialog) {
                        pwdDialog.dismiss();
                    }
                } else {
                    ToastUtils.showLong("密码设置失败");
                }
            }

            @Override
            public void onPasswordResult(boolean success, BleDevice device) {
                if (success) {
                    blePopup.dismiss();
                } else {
                    ToastUtils.showLong("密码错误，请重新输入");
                    // A wrong password reopens the password prompt for the same device so the user
                    // can retry.
                    blePopup.showPasswordDialog(device);
                }
            }

            @Override
            public void onDisconnected() {
                // Only the Bluetooth icon changes; locks, doors and engine keep the last status
                // drawn.
                bleStateIcon.setImageResource(R.drawable.ble_nor);
            }


            @Override
            public void onGs() {
                ToastUtils.showLong("锁车成功");
            }

            @Override
            public void onKs() {
                ToastUtils.showLong("解锁成功");
            }

            @Override
            public void onTr() {
                ToastUtils.showLong("尾箱操作成功");
            }

            @Override
            public void onMs() {
                ToastUtils.showLong("寻车操作成功");
            }

            @Override
            public void onQuery() {
                ToastUtils.showLong("启动执行成功");
            }
        });

    }

    /**
     * Zero until a start command is sent, and reset to zero once the start sound has played.
     */
    private long startTimestamp;


    /**
     * Also hides the start-time row and draws the engine as stopped until a status list arrives.
     */
    private void resetStatus() {
        gpsStatusText.setText("无");
        mileageText.setText("无");
        voltageText.setText("无");
        tempText.setText("无");
        startTimeLayout.setVisibility(View.GONE);
        engineView.setEngineStatus(false);
    }

    private void onLockClick(View v) {
        if (isConnected()) {
            BleController.getInstance().queryGs();
        }
    }

    private void onUnlockClick(View v) {
        if (isConnected()) {
            BleController.getInstance().queryKs();
        }
    }

    private void onTailBoxClick(View v) {
        if (isConnected()) {
            BleController.getInstance().queryTr();
        }
    }

    private void onFindClick(View v) {
        if (isConnected()) {
            BleController.getInstance().queryMs();
        }
    }

    public static void start() {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), QBBleActivity.class);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and releases the shared controller that this screen's
        // commands and callback used.
        BleController.getInstance().release();
    }


    private long lastExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // Back never reaches super.onKeyDown, so the default back handling is skipped and exit
            // alone decides whether the app closes.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // Presses at 10,000 and 11,500 ms are 1,500 apart, within 2,000, so the second press exits
        // the app. A second press at 12,500 would instead show the hint again and restart the
        // window.
        if (System.currentTimeMillis() - lastExitTime > 2000) {
            showToast(getString(R.string.hint_press_login_out) + getString(R.string.app_name));
            lastExitTime = System.currentTimeMillis();
        } else {
            AppDataManager.getInstance().exitApp();
        }
    }
}
