/*
 * Renders a button-based car-control screen whose views ButterKnife binds in initView. The
 * overridden show* callbacks mostly toggle the selected state, visibility or text of those views,
 * and most return early unless the fragment is added. Taps go to inherited listeners, except the
 * engine button, which runs onEngineButtonClick: a control-state check, a confirmation dialog and,
 * without a BLE link, confirmStartEngine. That method either sends the engine command, shows a BLE
 * hint, or asks for a start time and sends after syncing it. A rotating image tracks the engine
 * state through engineAnimating, and an air popup opens from the ll_tq tile.
 */
package com.dev.lei.view.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.operate.CarBleManager;
import com.dev.lei.utils.CityPickerDialogs;
import com.dev.lei.view.widget.TemperatureArcPopup;
import com.umeng.analytics.MobclickAgent;

public class Car25Fragment extends BaseCarFragment {
    @BindView(R.id.tv_car_number)
    TextView tv_car_number;
    @BindView(R.id.tv_close_simulator)
    TextView tv_close_simulator;
    @BindView(R.id.btn_engine)
    TextView btn_engine;
    @BindView(R.id.lock_status)
    TextView lock_status;
    @BindView(R.id.btn_unlock)
    TextView btn_unlock;
    @BindView(R.id.btn_lock)
    TextView btn_lock;
    @BindView(R.id.iv_engine_anim)
    ImageView iv_engine_anim;
    @BindView(R.id.btn_trunk)
    TextView btn_trunk;
    @BindView(R.id.btn_find)
    TextView btn_find;
    @BindView(R.id.btn_ble)
    TextView btn_ble;
    @BindView(R.id.tv_speed)
    TextView tv_speed;
    @BindView(R.id.tv_light)
    TextView tv_light;
    @BindView(R.id.tv_mileage)
    TextView tv_mileage;
    @BindView(R.id.tv_temp)
    TextView tv_temp;
    @BindView(R.id.tv_dy)
    TextView tv_dy;
    @BindView(R.id.tv_start_time)
    TextView tv_start_time;
    @BindView(R.id.tv_net)
    TextView tv_net;
    @BindView(R.id.tv_gps)
    TextView tv_gps;
    @BindView(R.id.iv_net_status)
    ImageView iv_net_status;
    @BindView(R.id.iv_gps_status)
    ImageView iv_gps_status;
    @BindView(R.id.tv_trunk)
    TextView tv_trunk;
    @BindView(R.id.tv_door_l1)
    TextView tv_door_l1;
    @BindView(R.id.tv_door_l2)
    TextView tv_door_l2;
    @BindView(R.id.tv_door_r1)
    TextView tv_door_r1;
    @BindView(R.id.tv_door_r2)
    TextView tv_door_r2;


    /**
     * Created on the first ll_tq tap and reused for later taps.
     */
    private TemperatureArcPopup airControl;


    /**
     * Page name reported to analytics in onResume and onPause.
     */
    private String pageName = "Car25Fragment";

    /**
     * Chooses how to act once a stop or start has been approved. A running engine is toggled
     * directly. With no BLE link and a status showing the car offline, only a BLE control hint
     * appears. Otherwise the start-time dialog opens and its result starts the engine. A null
     * nowInfo skips the offline branch and reaches the dialog.
     */
    private void confirmStartEngine(DialogInterface dialog){
        if(engineOn){
            clickEngineButton();
        } else if(!CarBleManager.getInstance().isConnected() && nowInfo!=null && !nowInfo.isIsOnline()){
            showBleControlHint("240108000000000000000024");
        } else {
            CityPickerDialogs.getInstance().showEngineStartTimeDialog(getActivity(), (msg) -> {
                onEngineAuthResult(msg);
            });
        }
    }

    private void clickEngineButton(){
        // Engine commands from this screen reach the inherited engineClickListener with btn_engine
        // as their view, either here or through the dialogs in onEngineButtonClick.
        engineClickListener.onClick(btn_engine);
    }

    private void onEngineAuthResult(String msg){
        syncEngineStartTime();
        // The engine command always follows syncEngineStartTime() by 2000 ms and is never sent
        // before it. msg is not used.
        btn_engine.postDelayed(()->clickEngineButton(), 2000);
    }

    @Override
    void onBleConnectChange(boolean isConnect) {
        if (!isAdded()) {
            return;
        }
        btn_ble.setSelected(isConnect);
    }

    @Override
    void onStatusRefresh(boolean engineStatusEnabled) {
        if (!isAdded()) {
            return;
        }
    }

    @Override
    void setSimulateEnabled(boolean enabled) {
        if (!isAdded()) {
            return;
        }
        tv_close_simulator.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    private void onSimulatorCloseClick(View v){
        setSimulating(false);
    }

    /**
     * True while the rotation runs on iv_engine_anim; keeps repeated status updates from
     * restarting or re-clearing it.
     */
    boolean engineAnimating = false;
    @Override
    void setDelayedStatus(boolean isDelayed) {
        if (!isAdded()) {
            return;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.car25_ctrl_fragment;
    }

    @Override
    protected void initView(View view) {
        // Binds every @BindView field and the @OnClick handler for ll_tq; it must run before any
        // callback touches a view, which is why onBleConnectChange follows it.
        ButterKnife.bind(this, view);
        onBleConnectChange(false);
    }

    @Override
    protected void showBrandLogo(String brandLogoName) {

    }

    @Override
    protected void showPlateNo(String plateNo) {
        if (!isAdded()) {
            return;
        }
        tv_car_number.setText(plateNo);
    }

    @Override
    protected void showDefaultView() {
        if (!isAdded()) {
            return;
        }

        showPlateNo(getString(R.string.car_number));
        showTailbox(false);
        showDoorStatus(false, false, false, false);
        showLockState(true);
        showEngineSpeed(false, true, "0");
        showMileage("0.0 Km");
        showMileageDetail("0.0 Km", "0.0 Km", "0.0");
        showTemperature("0.0 ℃");
        showVoltage("0.0 V");
        showFrontLamp(false);
        setDelayedStatus(false);
        onStatusRefresh(true);
        showLocateState(false, false, "0");
    }

    @Override
    protected void showEngineStartTime(String startTime) {
        if (!isAdded()) {
            return;
        }
        // Shows the label and the minutes on two lines; for example "15" becomes the label, a line
        // break, then "15MIN".
        tv_start_time.setText("启动时间\n" +startTime + "MIN");
    }

    @Override
    protected void showLocateState(boolean isGpsOnline, boolean isNetOnline, String rssi) {
        if (!isAdded()) {
            return;
        }
        // rssi is not used on this screen; each indicator's text, icon and selection follow only
        // its own online flag.
        tv_gps.setText(isGpsOnline ? "GPS在线" : "GPS离线");
        tv_net.setText(isNetOnline ? "网络在线":"网络离线" );
        iv_net_status.setSelected(isNetOnline);
        iv_gps_status.setSelected(isGpsOnline);
        tv_gps.setSelected(isGpsOnline);
        tv_net.setSelected(isNetOnline);
    }

    @Override
    protected void showTailbox(boolean on) {
        if (!isAdded()) {
            return;
        }
        // Trunk state shows both as the button's selected state and as tv_trunk being visible.
        btn_trunk.setSelected(on);
        tv_trunk.setVisibility(on?View.VISIBLE:View.GONE);
    }

    @Override
    protected void showDoorStatus(boolean leftFront, boolean leftBack, boolean rightFront, boolean rightBack) {
        if (!isAdded()) {
            return;
        }
        tv_door_l1.setSelected(leftFront);
        tv_door_l2.setSelected(leftBack);
        tv_door_r1.setSelected(rightFront);
        tv_door_r2.setSelected(rightBack);
    }

    @Override
    protected void initEvents() {
        // Must run after the binding in initView; every tap except the engine button goes to an
        // inherited listener, and the engine button goes through onEngineButtonClick for checks
        // and confirmation.
        tv_car_number.setOnClickListener(carManagerClickListener);
        tv_close_simulator.setOnClickListener((v)->onSimulatorCloseClick(v));
        tv_start_time.setOnClickListener(engineTimeClickListener);
        btn_lock.setOnClickListener(lockClickListener);
        btn_unlock.setOnClickListener(unlockClickListener);
        btn_trunk.setOnClickListener(tailBoxClickListener);
        btn_find.setOnClickListener(findCarClickListener);
        btn_ble.setOnClickListener(bleClickListener);
        btn_engine.setOnClickListener((view) -> onEngineButtonClick(view));
    }

    @Override
    protected void showEngineSpeed(boolean engineOn, boolean handbrake, String engineSpeed) {
        if (!isAdded()) {
            return;
        }
        // Besides the button and the speed text ("0" gives "车速:0km/h"), this starts or stops the
        // rotation, which changes only on an actual state change.
        btn_engine.setSelected(engineOn);
        tv_speed.setText("车速:"+engineSpeed + "km/h");
        setEngineAnimation(engineOn);
    }

    @Override
    protected void showFrontLamp(boolean on) {
        if (!isAdded()) {
            return;
        }
        // tv_light is also written by refreshControlState, so the last of the two calls decides
        // its visibility.
        tv_light.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    private void onEngineButtonClick(View view) {
        // The command string depends on the current engine state; checkControlState returning -1
        // aborts before any dialog appears.
        String hexStr = engineOn ? "240208000000000000000024" : "240108000000000000000024";
        int status = checkControlState(hexStr);
        if (status == -1) {
            return;
        }
        // Only the stop branch below uses hintStart, and there engineOn is true, so it always
        // resolves to hint_confirm_stop.
        int hintStart = engineOn ? R.string.hint_confirm_stop : R.string.hint_confirm_start;
        if (!engineOn) {
            // Starting with BLE connected asks for confirmation, then calls the engine listener
            // directly; without BLE there is no dialog here, and confirmStartEngine decides the
            // path.
            if (CarBleManager.getInstance().isConnected()) {
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.alert)).setMessage(getString(R.string.hint_confirm_start))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
                            engineClickListener.onClick(view);
                            dialog.dismiss();
                        }).setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                            dialog.dismiss();
                        }).create();
                alertDialog.show();
            } else {
                confirmStartEngine(null);
            }
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.alert)).setMessage(getString(hintStart))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
                        // Stopping is confirmed first. Over BLE the listener runs right away;
                        // otherwise confirmStartEngine re-checks engineOn at confirm time, so its
                        // branch follows the state then, not the state when the dialog opened.
                        if (CarBleManager.getInstance().isConnected()) {
                            engineClickListener.onClick(view);
                            dialog.dismiss();
                        } else {
                            confirmStartEngine(dialog);
                        }
                    }).setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                        dialog.dismiss();
                    }).create();
            alertDialog.show();
        }
    }

    @Override
    protected void showLockState(boolean isLock) {
        if (!isAdded()) {
            return;
        }
        // lock_status mirrors btn_lock, and btn_unlock always shows the opposite.
        btn_lock.setSelected(isLock);
        btn_unlock.setSelected(!isLock);
        lock_status.setSelected(isLock);
    }

    @Override
    protected void showMileage(String totalMileage) {
    }

    @Override
    protected void showMileageDetail(String totalMileageText, String eleText, String mileageText) {
        // Only mileageText is used, with "Km" appended without a space: showDefaultView's "0.0"
        // becomes "0.0Km". Null or empty text leaves the previous value.
        if (!StringUtils.isEmpty(mileageText)) {
            tv_mileage.setText(mileageText + "Km");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    protected void showVoltage(String voltage) {
        if (!isAdded()) {
            return;
        }
        // Voltage, like temperature below, is shown exactly as given, with no online check on this
        // screen.
        tv_dy.setText(voltage);
    }

    @Override
    protected void showTemperature(String temp) {
        if (!isAdded()) {
            return;
        }
        tv_temp.setText(temp);
    }

    @Override
    protected void refreshControlState(boolean findLightStatus, boolean findHornStatus) {
        if (!isAdded()) {
            return;
        }
        // btn_find is selected only when light and horn are both active; with the light alone it
        // stays unselected but tv_light is still shown.
        boolean isBoth = findLightStatus & findHornStatus;
        btn_find.setSelected(isBoth);
        tv_light.setVisibility(findLightStatus ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setLockState(boolean isLock) {
        if (!isAdded()) {
            return;
        }
    }

    @Override
    void resetControlView() {
    }

    @OnClick(R.id.ll_tq)
    public void openAir(View view) {
        if (airControl == null) {
            airControl = new TemperatureArcPopup(this);
        }
        airControl.show(view);
    }

    private void setEngineAnimation(boolean v){
        // Starts the rotation only on an off-to-on change and stops it only on an on-to-off
        // change, so repeated showEngineSpeed calls with the same state do nothing here.
        if (v && !engineAnimating) {
            iv_engine_anim.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.anim_center_rotate);
            //让动画在执行后保持状态，否则会闪，因为执行后又回到初始状态
            animation.setFillAfter(true);
            //匀速旋转
            animation.setInterpolator(new LinearInterpolator());

            //执行动画
            iv_engine_anim.startAnimation(animation);
            engineAnimating = true;
        } else if(!v && engineAnimating){
            iv_engine_anim.clearAnimation();
            // INVISIBLE keeps the image's layout space, so surrounding views do not shift when the
            // engine stops.
            iv_engine_anim.setVisibility(View.INVISIBLE);
            engineAnimating = false;
        }
    }


}
