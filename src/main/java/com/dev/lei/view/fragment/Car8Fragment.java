/*
 * Displays one car's live state and sends the user's control taps to the shared car-control
 * handlers. The BaseCarFragment show… hooks push data into views that initView binds: door, lock
 * and lamp icons, the engine animation, a moving road with a speed label, and voltage,
 * temperature, mileage and signal readouts. initEvents attaches the base click listeners and the
 * EngineView2 start listener, and creates the AirControlPopup2 used for air status and rear doors.
 * initEvents uses fields that initView assigns, so it must run after it. Most hooks first check
 * isAdded, so updates arriving while the fragment is detached are dropped.
 */
package com.dev.lei.view.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.dev.lei.R;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.mode.event.EventRssi;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.operate.CarOperateUtils;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.widget.AirControlPopup2;
import com.dev.lei.view.widget.EngineView2;
import com.dev.lei.view.widget.RoadViewW;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Car8Fragment extends BaseCarFragment {

    /**
     * Bound in initView; until then these are null, which is why each display hook returns early
     * when the fragment is not added.
     */
    ImageView btnFind;
    TextView voltageView;
    TextView tempView;
    TextView mileageView;
    TextView netErrView;
    RoadViewW roadView;
    EngineView2 engineView;
    TextView closeSimulatorView;
    TextView runTimeView;
    RelativeLayout carLayout;
    TextView countdownView;

    ImageView gpsStatusView, netStatusView, bleStatusView;
    LinearLayout bleLayout;
    private TextView rssiView;

    /**
     * Created once in initEvents and released in onDestroy; it receives air-status events and
     * rear-door state from this fragment.
     */
    private AirControlPopup2 carController;
    /**
     * Key passed to MobclickAgent page start and end in onResume and onPause, so both calls must
     * use the same string.
     */
    private String pageName = "Car8Fragment";

    private void onCloseSimulatorClick(View v) {
        setSimulating(false);
    }

    private void onMoreClick(View v) {
        carController.refreshAndShow(v);
    }

    /**
     * Hides the more button when none of the air, cdoor or window extra functions is enabled;
     * otherwise shows it. Runs on every onResume, so a change in AppDataManager takes effect the
     * next time the page is shown, and each call replaces the earlier click listener.
     */
    private void updateMoreButton() {
        if (!AppDataManager.getInstance().isMoreFuncAir() && !AppDataManager.getInstance().isMoreFuncCdoor() && !AppDataManager.getInstance().isMoreFuncWindow()) {
            findView(R.id.iv_btn_more).setVisibility(View.GONE);
            return;
        } else {
            findView(R.id.iv_btn_more).setVisibility(View.VISIBLE);
            findView(R.id.iv_btn_more).setOnClickListener(v -> {
                onMoreClick(v);
            });
        }
    }

    private int lastState;

    ImageView lightView;
    ImageView engineIcon;
    ImageView remoteOpenIcon, doorLeftFrontIcon, doorLeftRearIcon, doorRightRearIcon, doorRightFrontIcon;
    ImageView lockLeftIcon, lockRightIcon;
    ImageView tailLightIcon;
    ImageView lockButton, unlockButton, tailBoxButton;
    private Animation engineAnimation;

    private boolean engineRunning = false;
    TextView carNumberView;

    /**
     * The engineRunning flag makes start and stop idempotent: a second status update with run true
     * does not restart the spin, and stopping only clears an animation that was actually started.
     */
    private void updateEngineAnimation(boolean run) {
        if (run) {
            if (!this.engineRunning) {
                // A fresh animation is loaded for each start; fill-after keeps its final transform
                // and the linear interpolator gives a constant rate.
                engineAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_car8_engin);
                engineAnimation.setFillAfter(true);
                engineAnimation.setInterpolator(new LinearInterpolator());
                engineIcon.startAnimation(this.engineAnimation);
                this.engineRunning = true;
            }
        } else {
            if (this.engineRunning && engineAnimation != null) {
                engineIcon.clearAnimation();
                this.engineRunning = false;
            }
        }
    }

    @Override
    protected void showVoltage(String voltage) {
        // Outside Chinese locales the raw value is shown with an icon (set in initView); otherwise
        // it is wrapped in the car_voltage format string.
        if (isAdded())
            voltageView.setText(ApiConfig.isNonChineseLocale() ? voltage : getString(R.string.car_voltage, voltage + ""));
    }

    @Override
    protected void onAirStatus(AirStatusEvent event) {
        // Air-status events that arrive before initEvents has created the popup are dropped.
        if (carController != null) {
            carController.onAirStatus(event);
        }
    }

    /**
     * Puts the car and control areas on opposite sides: with right-hand control the car aligns
     * left and the controls right, otherwise the reverse. Each opposite rule is removed first,
     * because keeping both ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT would stretch the view across
     * the parent. The params are changed in place, so they apply at the next layout pass.
     */
    public void updateLayoutSide() {
        RelativeLayout.LayoutParams paramsCar = (RelativeLayout.LayoutParams) findView(R.id.ll_car).getLayoutParams();
        RelativeLayout.LayoutParams paramsControl = (RelativeLayout.LayoutParams) findView(R.id.rl_control).getLayoutParams();
        if (AppDataManager.getInstance().isRightControl()) {
            paramsCar.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramsCar.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            paramsControl.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            paramsControl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        } else {
            paramsCar.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            paramsCar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramsControl.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramsControl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.car8_ctrl_fragment;
    }

    @Override
    protected void refreshControlState(boolean on, boolean needUpdate) {
        // The front lamp and tail light icons follow on together; the find button's selected state
        // changes only when needUpdate is set.
        if (isAdded()) {
            lightView.setVisibility(on ? View.VISIBLE : View.GONE);
            tailLightIcon.setVisibility(on ? View.VISIBLE : View.GONE);
            if (needUpdate) {
                btnFind.setSelected(on);
            }
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.app_name;
    }

    @Override
    protected void setLockState(boolean locked) {
        if (!isAdded())
            return;
    }

    @Override
    void onBleConnectChange(boolean connected) {
        // The pager is shown only while BLE is connected; the status icon swaps between its on and
        // normal drawables.
        if (isAdded()) {
            if (null != pagerView) {
                pagerView.setVisibility(connected ? View.VISIBLE : View.GONE);
            }
            bleStatusView.setImageResource(connected ? R.drawable.ble_on_8 : R.drawable.ble_nor_8);
        }
    }

    @Override
    protected void showBrandLogo(String url) {
    }

    @Override
    protected void showPlateNo(String value) {
        if (isAdded())
            carNumberView.setText(value);
    }

    @Override
    protected void showTemperature(String value) {
        if (isAdded())
            tempView.setText(ApiConfig.isNonChineseLocale() ? value : getString(R.string.car_temp, value + ""));
    }

    @Override
    protected void initView(View view) {
        carLayout = view.findViewById(R.id.ll_car);

        this.carNumberView = view.findViewById(R.id.tv_car_number);
        this.lightView = view.findViewById(R.id.iv_car_light);
        this.engineIcon = view.findViewById(R.id.car_engine);
        this.remoteOpenIcon = view.findViewById(R.id.iv_car9_remote_open);
        this.doorLeftFrontIcon = view.findViewById(R.id.iv_car9_door_left1);
        this.doorLeftRearIcon = view.findViewById(R.id.iv_car9_door_left2);
        this.doorRightRearIcon = view.findViewById(R.id.iv_car9_door_right2);
        this.doorRightFrontIcon = view.findViewById(R.id.iv_car9_door_right1);
        this.lockLeftIcon = view.findViewById(R.id.iv_lock_left);
        this.lockRightIcon = view.findViewById(R.id.iv_lock_right);
        this.tailLightIcon = view.findViewById(R.id.iv_car_tail_light);
        this.lockButton = view.findViewById(R.id.iv_btn_lock);
        this.unlockButton = view.findViewById(R.id.iv_btn_unlock);
        this.tailBoxButton = view.findViewById(R.id.iv_btn_tail_box);
        this.btnFind = view.findViewById(R.id.iv_btn_find);
        this.voltageView = view.findViewById(R.id.tv_status_02);
        this.mileageView = view.findViewById(R.id.tv_mileage);
        this.tempView = view.findViewById(R.id.tv_temp);
        this.roadView = view.findViewById(R.id.rv_road);
        this.engineView = view.findViewById(R.id.ev_engine2);
        this.closeSimulatorView = view.findViewById(R.id.tv_close_simulator);
        this.runTimeView = view.findViewById(R.id.tv_run_time);
        this.countdownView = view.findViewById(R.id.tv_countdown);
        netErrView = view.findViewById(R.id.tv_net_err);
        gpsStatusView = view.findViewById(R.id.iv_gps_status);
        netStatusView = view.findViewById(R.id.iv_net_status);
        bleStatusView = view.findViewById(R.id.iv_ble_status);
        bleLayout = view.findViewById(R.id.ll_ble);
        rssiView = view.findViewById(R.id.tv_rssi);

        // The road view draws dashes w20 long with w80 gaps in a w40 lane, and starts at speed 100
        // until showEngineSpeed sets a real speed.
        float margin = getResources().getDimension(R.dimen.w20);
        int dashLength = (int) getResources().getDimension(R.dimen.w20);
        int gapLength = (int) getResources().getDimension(R.dimen.w80);
        int laneWidth = (int) getResources().getDimension(R.dimen.w40);
        int lineColor = 0xffc7c7c7;
        roadView.configure(margin, dashLength, gapLength, lineColor, laneWidth)
                .setSpeed(100);
        updateLayoutSide();
        // In non-Chinese locales the readouts show bare values, so an icon is placed above each
        // text instead of a label taken from a format string.
        if (ApiConfig.isNonChineseLocale()) {
            //设置图片大小
            Drawable drawableMillage = getResources().getDrawable(R.drawable.icon_mileage);
            // setCompoundDrawables draws only within the bounds already set on each drawable, so
            // each one is sized before it is attached.
            drawableMillage.setBounds(0, 0, drawableMillage.getIntrinsicWidth(), drawableMillage.getIntrinsicHeight());
            mileageView.setCompoundDrawables(null, drawableMillage, null, null); // 左上右下


            Drawable drawableVoltage = getResources().getDrawable(R.drawable.icon_voltage);
            // The voltage, temperature and time icons all take the mileage icon's intrinsic width
            // and height, so all four readouts get icons of the same size.
            drawableVoltage.setBounds(0, 0, drawableMillage.getIntrinsicWidth(), drawableMillage.getIntrinsicHeight());
            voltageView.setCompoundDrawables(null, drawableVoltage, null, null);

            Drawable drawableTemp = getResources().getDrawable(R.drawable.icon_temp);
            drawableTemp.setBounds(0, 0, drawableMillage.getIntrinsicWidth(), drawableMillage.getIntrinsicHeight());
            tempView.setCompoundDrawables(null, drawableTemp, null, null);

            Drawable drawableTime = getResources().getDrawable(R.drawable.icon_start_time_en);
            drawableTime.setBounds(0, 0, drawableMillage.getIntrinsicWidth(), drawableMillage.getIntrinsicHeight());
            runTimeView.setCompoundDrawables(null, drawableTime, null, null);
        }
    }

    @Override
    protected void showDefaultView() {
        if (!isAdded())
            return;
        // Resets every readout to a zero placeholder through the same hooks, so locale formatting
        // still applies. showDoorStatus needs carController, so this must run after initEvents.
        showTailbox(false);
        showDoorStatus(false, false, false, false);
        showLockState(true);
        // start false hides the road and the speed label and stops the engine animation.
        showEngineSpeed(false, true, "0");
        showMileage("0.0 Km");
        showTemperature("0.0 ℃");
        showVoltage("0.0 V");
    }

    @Override
    protected void showDoorStatus(boolean leftFront, boolean leftBack, boolean rightFront, boolean rightBack) {
        if (isAdded()) {
            this.doorLeftFrontIcon.setSelected(leftFront);
            this.doorRightFrontIcon.setSelected(rightFront);
            this.doorLeftRearIcon.setSelected(leftBack);
            this.doorRightRearIcon.setSelected(rightBack);
            // Only the rear doors, leftBack and rightBack, go to the popup. carController is created
            // in initEvents and is not null-checked here, so this must not run before initEvents.
            this.carController.updateDoors(leftBack, rightBack);
            // Any open door hides both lock icons; when all doors are closed the icons keep
            // whatever showLockState last set.
            if (leftFront || leftBack || rightFront || rightBack) {
                this.lockLeftIcon.setVisibility(View.GONE);
                this.lockRightIcon.setVisibility(View.GONE);
            }

        }

    }

    @Override
    protected void initEvents() {
        this.lockButton.setOnClickListener(lockClickListener);
        unlockButton.setOnClickListener(unlockClickListener);
        this.tailBoxButton.setOnClickListener(tailBoxClickListener);
        this.btnFind.setOnClickListener(findCarClickListener);
        this.carNumberView.setOnClickListener(carManagerClickListener);
        // The countdown callback reuses the speed label to show the countdown; a press syncs the
        // engine start time only when nowInfo reports the car online, and onStart hands off to the
        // base engineClickListener with engineView as the source.
        this.engineView.setOnStartListener(new EngineView2.EngineStartListener() {
            @Override
            public void onCountdownTick(boolean isCountDown, int time) {
                countdownView.setVisibility(isCountDown ? View.VISIBLE : View.GONE);

                // countdownView also shows speed at size 7 in showEngineSpeed, so each path sets
                // its own text size.
                countdownView.setTextSize(14);
                countdownView.setText("" + time);
            }

            @Override
            public void onPressRequested() {
                if (nowInfo != null && nowInfo.isIsOnline())
                    Car8Fragment.this.syncEngineStartTime();
            }

            @Override
            public void onStart() {
                Car8Fragment.this.engineClickListener.onClick(engineView);
            }

            @Override
            public void onHoldChanged(boolean isHolding) {

            }
        });
        closeSimulatorView.setOnClickListener(v -> onCloseSimulatorClick(v));
        this.runTimeView.setOnClickListener(engineTimeClickListener);
        this.bleLayout.setOnClickListener(this.bleClickListener);
        // Guarded so that calling initEvents again keeps the existing popup and its state.
        if (carController == null) {
            this.carController = new AirControlPopup2(this);
        }

    }

    @Override
    protected void showEngineSpeed(boolean start, boolean canStart, String speed) {
        if (!isAdded()) return;
        // The road is visible and animating only while the engine runs.
        if (start) {
            roadView.setVisibility(View.VISIBLE);
            roadView.setActive(true);
        } else {
            roadView.setVisibility(View.GONE);
            roadView.setActive(false);
        }
        this.engineView.setEngineStatus(start);
        updateEngineAnimation(start);
        if (start) {
            // A speed of "-1" returns after the engine status and animation are updated, leaving
            // the road speed and the speed label as they were.
            if ("-1".equals(speed)) {
                return;
            }
            // One integer drives both the road animation speed and the label; a speed of 60 shows
            // as 60Km/h.
            int iSpeed = CarOperateUtils.parseIntFromFloat(speed);
            roadView.setSpeed(iSpeed);

            countdownView.setVisibility(View.VISIBLE);
            countdownView.setTextSize(7);
            countdownView.setText(iSpeed + "Km/h");
        } else {
            countdownView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showFrontLamp(boolean onOff) {
        if (isAdded())
            lightView.setVisibility(onOff ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void showLockState(boolean locked) {
        // The lock and unlock buttons are selected as opposites; the lock icons on the car are
        // visible only while unlocked.
        if (isAdded()) {
            lockButton.setSelected(locked);
            unlockButton.setSelected(!locked);
            lockLeftIcon.setVisibility(locked ? View.GONE : View.VISIBLE);
            lockRightIcon.setVisibility(locked ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void showMileage(String mil) {
        if (isAdded())
            mileageView.setText(ApiConfig.isNonChineseLocale() ? mil : getString(R.string.car_millage, mil + ""));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null-checked because the fields are assigned only once the view and events have been set
        // up.
        if (engineView != null)
            engineView.release();
        if (carController != null)
            carController.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRSSI(EventRssi event) {
        // Delivered on the main thread; the value is applied only while the fragment is resumed,
        // so readings that arrive in the background are dropped.
        if (isResumed()) {
            this.rssiView.setText("" + event.getRssi());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        updateMoreButton();
    }

    @Override
    public void onNetStateChanged(boolean conneted) {
        // The network-error banner is shown only while disconnected; there is no isAdded check
        // here, so netErrView must already be bound.
        this.netErrView.setVisibility(conneted ? View.GONE : View.VISIBLE);
    }

    @Override
    void setSimulateEnabled(boolean enabled) {
        if (isAdded())
            closeSimulatorView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void showEngineStartTime(String time) {
        if (isAdded()) {
            // Non-Chinese locales get a plain min suffix; otherwise the car_start_time format
            // string is used.
            if (ApiConfig.isNonChineseLocale()) {
                runTimeView.setText(time + "min");
            } else {
                runTimeView.setText(getString(R.string.car_start_time, time + ""));
            }
        }
    }

    @Override
    protected void showLocateState(boolean connceted, boolean hasLocate, String rssi) {
        if (isAdded()) {
            if (hasLocate) {
                try {
                    // map the signal value to a drawable level between 1 and 5
                    int irssi = Integer.parseInt(rssi);
                    // Rounds to the nearest ten and clamps the level to 1–5: 23 gives 28/10 = 2,
                    // 60 gives 6 and is capped at 5, and -20 gives -1 and is raised to 1. A
                    // non-numeric value throws, and the level keeps its previous value.
                    int level = (irssi + 5) / 10;
                    level = level > 5 ? 5 : level;
                    level = level <= 0 ? 1 : level;
                    this.netStatusView.getDrawable().setLevel(level);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Level 0 is used only when there is no location fix.
                this.netStatusView.getDrawable().setLevel(0);
            }

            gpsStatusView.setSelected(connceted);
        }
    }

    @Override
    protected void showTailbox(boolean open) {
        if (isAdded()) {
            tailBoxButton.setSelected(open);
            // The remote-open icon on the car follows the tail box state, as does the tail box
            // button's selection.
            remoteOpenIcon.setVisibility(open ? View.VISIBLE : View.GONE);
            logError("尾箱:"+open);
        }
    }

    @Override
    void resetControlView() {

    }
}
