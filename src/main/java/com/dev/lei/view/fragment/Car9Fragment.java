/*
 * Shows one car's state with plain text readouts and sends the user's control taps to the
 * BaseCarFragment click listeners. initView binds the door, lock and lamp icons, the road
 * animation, the signal drawable and the text fields. initEvents, which needs those fields bound,
 * attaches the lock, unlock, tail box, find, plate and engine-time listeners and an EngineView2
 * start listener. Each display hook checks isAdded before touching the views.
 */
package com.dev.lei.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.view.widget.EngineView2;
import com.dev.lei.view.widget.RoadViewW;
import com.umeng.analytics.MobclickAgent;

public class Car9Fragment extends BaseCarFragment {

    /**
     * Key passed to MobclickAgent page start and end in onResume and onPause, so both calls must
     * use the same string.
     */
    private String pageName = "Car9Fragment";


    private void onCloseSimulatorClick(View v) {
        setSimulating(false);
    }


    /**
     * Bound in initView; until then these are null, which is why each display hook returns early
     * when the fragment is not added.
     */
    ImageView lightView;
    ImageView remoteOpenIcon, doorLeftFrontIcon, doorLeftRearIcon, doorRightRearIcon, doorRightFrontIcon;
    ImageView lockLeftIcon, lockRightIcon;
    ImageView tailLightIcon;
    ImageView lockButton, unlockButton, tailBoxButton, findButton;
    TextView carNumberView, voltageView, tempView, gpsStatusView, mileageView, runTimeView,
            closeSimulatorView,countdownView;
    ImageView netStatusView;
    RoadViewW roadView;
    EngineView2 engineView;
    LinearLayout startTimeLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.car9_ctrl_fragment;
    }

    @Override
    protected void showVoltage(String voltage) {
        // Shows the value exactly as given, with no locale-based formatting.
        if (isAdded())
            voltageView.setText(voltage);
    }

    @Override
    protected void refreshControlState(boolean on, boolean needUpdate) {
        if (isAdded()) {
            lightView.setVisibility(on ? View.VISIBLE : View.GONE);
            tailLightIcon.setVisibility(on ? View.VISIBLE : View.GONE);
            if (needUpdate) {
                findButton.setSelected(on);
            }
        }
    }

    @Override
    protected void setLockState(boolean locked) {
        if (!isAdded())
            return;
    }

    @Override
    void onBleConnectChange(boolean availiable) {
        if (isAdded()) {
            if (null != pagerView) {
                pagerView.setVisibility(availiable ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    protected void showBrandLogo(String url) {
        if (!isAdded())
            return;
    }

    @Override
    protected void showPlateNo(String value) {
        if (isAdded())
            carNumberView.setText(value);
    }

    @Override
    protected void showTemperature(String value) {
        if (isAdded())
            tempView.setText(value);
    }

    @Override
    protected void initView(View view) {
        this.carNumberView = view.findViewById(R.id.tv_car_number);
        this.lightView = view.findViewById(R.id.iv_car_light);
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
        this.findButton = view.findViewById(R.id.iv_btn_find);
        this.netStatusView = view.findViewById(R.id.iv_net_status);
        // The signal drawable starts at level 0 until showLocateState reports a location.
        this.netStatusView.getDrawable().setLevel(0);
        this.gpsStatusView = view.findViewById(R.id.tv_gps_status);
        this.mileageView = view.findViewById(R.id.tv_mileage);
        this.voltageView = view.findViewById(R.id.tv_voltage);
        this.tempView = view.findViewById(R.id.tv_temp);
        this.startTimeLayout = view.findViewById(R.id.ll_start_time);
        this.runTimeView = view.findViewById(R.id.tv_run_time);
        this.roadView = view.findViewById(R.id.rv_road);
        this.engineView = view.findViewById(R.id.ev_engine2);
        this.closeSimulatorView = view.findViewById(R.id.tv_close_simulator);
        this.countdownView = view.findViewById(R.id.tv_countdown);
        // Shorter dashes (w10) than the w80 gaps, and a fixed speed of 200; no hook here changes
        // the road speed afterwards.
        float margin = getResources().getDimension(R.dimen.w20);
        int dashLength = (int) getResources().getDimension(R.dimen.w10);
        int gapLength = (int) getResources().getDimension(R.dimen.w80);
        int laneWidth = (int) getResources().getDimension(R.dimen.w40);
        int lineColor = 0xffc7c7c7;
        roadView.configure(margin, dashLength, gapLength, lineColor, laneWidth)
                .setSpeed(200);

    }

    @Override
    protected void showDefaultView() {
        if (!isAdded())
            return;
        // Resets each readout to a zero placeholder and the location state to offline. The empty
        // rssi string is never parsed because hasLocate is false.
        showTailbox(false);
        showDoorStatus(false, false, false, false);
        showLockState(true);
        showEngineSpeed(false, true, "0");
        showMileage("0.0 Km");
        showTemperature("0.0 ℃");
        showVoltage("0.0 V");
        showLocateState(false, false, "");


    }

    @Override
    protected void showDoorStatus(boolean leftFront, boolean leftBack, boolean rightFront, boolean rightBack) {
        if (isAdded()) {
            this.doorLeftFrontIcon.setSelected(leftFront);
            this.doorRightFrontIcon.setSelected(rightFront);
            this.doorLeftRearIcon.setSelected(leftBack);
            this.doorRightRearIcon.setSelected(rightBack);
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
        this.findButton.setOnClickListener(findCarClickListener);
        this.carNumberView.setOnClickListener(carManagerClickListener);
        // The countdown shows each tick number. A press always syncs the engine start time, with
        // no online check, and onStart hands off to the base engineClickListener.
        this.engineView.setOnStartListener(new EngineView2.EngineStartListener() {
            @Override
            public void onCountdownTick(boolean isCountDown, int time) {
                countdownView.setVisibility(isCountDown ? View.VISIBLE : View.GONE);
                countdownView.setText(""+time);
            }

            @Override
            public void onPressRequested() {
                Car9Fragment.this.syncEngineStartTime();
            }

            @Override
            public void onStart() {
                Car9Fragment.this.engineClickListener.onClick(engineView);
            }

            @Override
            public void onHoldChanged(boolean isHolding) {

            }
        });
        closeSimulatorView.setOnClickListener(v -> onCloseSimulatorClick(v));
        // The whole start-time layout, not just its text, opens the engine-time action.
        this.startTimeLayout.setOnClickListener(engineTimeClickListener);

    }

    @Override
    protected void showEngineSpeed(boolean start, boolean canStart, String speed) {
        if (!isAdded()) return;
        // The road stays visible and only starts or stops animating; it keeps the fixed speed from
        // initView.
        this.roadView.setActive(start);
        this.engineView.setEngineStatus(start);
    }

    @Override
    protected void showFrontLamp(boolean onOff) {
        if (isAdded())
            lightView.setVisibility(onOff ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void showLockState(boolean locked) {
        if (isAdded()) {
            // The lock and unlock buttons are selected as opposites; the lock icons on the car are
            // visible only while unlocked.
            lockButton.setSelected(locked);
            unlockButton.setSelected(!locked);
            lockLeftIcon.setVisibility(locked ? View.GONE : View.VISIBLE);
            lockRightIcon.setVisibility(locked ? View.GONE : View.VISIBLE);
        }
    }
    @Override
    protected void showMileage(String mil) {
        if (isAdded())
            mileageView.setText(mil);
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null-checked because engineView is assigned only in initView.
        if (engineView != null)
            engineView.release();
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
    void setSimulateEnabled(boolean enabled) {
        if (isAdded())
            closeSimulatorView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void showEngineStartTime(String time) {
        // The start time is always shown with a min suffix, whatever the locale.
        if (isAdded())
            runTimeView.setText(time + "min");
    }

    @Override
    protected void showLocateState(boolean connceted, boolean hasLocate, String rssi) {
        if (isAdded()) {
            // Shows the Chinese labels for online and offline, and selects the view while
            // connected.
            gpsStatusView.setText(connceted ? "在线" : "离线");
            gpsStatusView.setSelected(connceted);
            if (hasLocate) {
                try {
                    // map the signal value to a drawable level between 0 and 5
                    int irssi = Integer.parseInt(rssi);
                    // Rounds to the nearest ten and clamps the level to 0–5: 23 gives 2, 60 gives
                    // 6 and is capped at 5, and -20 gives -1 and is raised to 0. A non-numeric
                    // value throws, and the level keeps its previous value.
                    int level = (irssi + 5) / 10;
                    level = level > 5 ? 5 : level;
                    level = level > 0 ? level : 0;
                    this.netStatusView.getDrawable().setLevel(level);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.netStatusView.getDrawable().setLevel(0);
            }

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
