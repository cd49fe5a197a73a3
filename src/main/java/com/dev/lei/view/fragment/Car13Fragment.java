/*
 * Shows one vehicle's state on a car-control screen and forwards the user's button presses to the
 * shared handlers of BaseCarFragment. initView binds the layout's views to fields, and initEvents,
 * which uses those fields and so must run after it, attaches the inherited click listeners and the
 * EngineView2 callbacks. The show* and refresh* overrides receive state values and turn them into
 * text, selected states, visibility or drawable levels; nearly all of them return early while the
 * fragment is not added. updateEngineImage keeps the engine picture in step with the running state
 * through the engineAnimating flag, and onResume/onPause report page start and end to
 * MobclickAgent.
 */
package com.dev.lei.view.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.view.widget.EngineView2;
import com.umeng.analytics.MobclickAgent;

public class Car13Fragment extends BaseCarFragment {
    private TextView closeSimulatorText;
    private TextView voltageText;//电压
    private TextView mileageText;//里程
    private TextView tempText;//温度
    private TextView runTimeText;//发车时间
    private ImageView tailBoxButton;//尾箱按键
    private ImageView findButton;//寻车按键
    private ImageView unlockButton;//解锁按键
    private ImageView lockButton;//锁车按键
    private TextView carNumberText;//切换车辆
    private ImageView netStatusImage;
    private ImageView gpsStatusImage;
    private TextView leftInnerText;
    private TextView leftOuterText;
    private TextView rightInnerText;
    private TextView rightOuterText;
    private TextView tailBoxText;
    private TextView lightText;
    private EngineView2 engineView;
    private ImageView engineImage;

    /**
     * Page name passed to MobclickAgent in onResume and onPause, so each start is matched by an
     * end with the same name.
     */
    private String pageName = "Car13Fragment";
    /**
     * True only while the animated engine drawable has been set and started; updateEngineImage
     * uses it to act only when the state actually changes.
     */
    private boolean engineAnimating = false;

    private void onCloseClick(View view) {
        setSimulating(false);
    }

    /**
     * Acts only on a change: repeated calls with engineOn true do not reload and restart the
     * animation, and repeated false calls do not reset the image again.
     */
    private void updateEngineImage(boolean engineOn) {
        if (engineOn && !engineAnimating) {
            // The image has to be set before getDrawable is cast; the cast requires
            // anim_car13_engine to be an AnimationDrawable, otherwise a ClassCastException is
            // thrown here.
            engineImage.setImageResource(R.drawable.anim_car13_engine);
            ((AnimationDrawable) engineImage.getDrawable()).start();
            engineAnimating = true;
        }
        if (!engineOn && engineAnimating) {
            // Replacing the drawable with the static image also removes the running animation from
            // the view.
            engineImage.setImageResource(R.drawable.car13_engine_1);
            engineAnimating = false;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.car13_ctrl_fragment;
    }

    /**
     * Every field used by initEvents and the show methods is bound here; any of them still null
     * when initEvents runs would cause a NullPointerException there.
     */
    @Override
    protected void initView(View view) {
        rightOuterText = view.findViewById(R.id.tv_car_right2);
        rightInnerText = view.findViewById(R.id.tv_car_right1);
        tailBoxText = view.findViewById(R.id.tv_car_tail_box);
        leftOuterText = view.findViewById(R.id.tv_car_left2);
        leftInnerText = view.findViewById(R.id.tv_car_left1);
        lightText = view.findViewById(R.id.tv_car_light);

        gpsStatusImage = view.findViewById(R.id.iv_gps_status);
        netStatusImage = view.findViewById(R.id.iv_net_status);
        tailBoxButton = view.findViewById(R.id.iv_btn_tail_box);
        findButton = view.findViewById(R.id.iv_btn_find);
        unlockButton = view.findViewById(R.id.iv_btn_unlock);
        lockButton = view.findViewById(R.id.iv_btn_lock);

        engineView = view.findViewById(R.id.ev_engine2);
        engineImage = view.findViewById(R.id.iv_car13_engine);
        mileageText = view.findViewById(R.id.tv_mileage);
        voltageText = view.findViewById(R.id.tv_status_02);
        tempText = view.findViewById(R.id.tv_temp);
        runTimeText = view.findViewById(R.id.tv_run_time);
        carNumberText = view.findViewById(R.id.tv_car_number);
        closeSimulatorText = view.findViewById(R.id.tv_close_simulator);
    }

    @Override
    void resetControlView() {

    }

    /**
     * Each button is handed straight to the matching listener inherited from BaseCarFragment, so
     * lock, unlock, tail box, find and car switching behave the same as on other car screens.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initEvents() {
        lockButton.setOnClickListener(lockClickListener);
        unlockButton.setOnClickListener(unlockClickListener);
        tailBoxButton.setOnClickListener(tailBoxClickListener);
        findButton.setOnClickListener(findCarClickListener);
        carNumberText.setOnClickListener(carManagerClickListener);
        // Only two EngineView2 callbacks do anything here: a press request syncs the start time,
        // and onStart runs the shared engine handler. Hold changes and countdown ticks are ignored
        // on this screen.
        engineView.setOnStartListener(new EngineView2.EngineStartListener() {
            @Override
            public void onHoldChanged(boolean holding) {

            }
            @Override
            public void onPressRequested() {
                syncEngineStartTime();
            }

            @Override
            public void onStart() {
                // engineView is passed as the clicked view, so the shared handler sees the engine
                // widget as the source.
                engineClickListener.onClick(engineView);
            }

            @Override
            public void onCountdownTick(boolean holding, int secondsRemaining) {

            }
        });
        closeSimulatorText.setOnClickListener(this::onCloseClick);
        runTimeText.setOnClickListener(engineTimeClickListener);
    }

    /**
     * The close-simulator text shows only while simulating; tapping it calls setSimulating(false)
     * through onCloseClick.
     */
    @Override
    void setSimulateEnabled(boolean isSimulate) {
        if (isAdded()) {
            closeSimulatorText.setVisibility(isSimulate ? (View.VISIBLE) : (View.GONE));
        }
    }

    @Override
    protected void showPlateNo(String carNum) {
        if (isAdded()) {
            carNumberText.setText(carNum);
        }
    }

    @Override
    protected void showLockState(boolean arm) {
        // Lock and unlock are always selected as opposites, so exactly one of the two buttons
        // looks active.
        if (isAdded()) {
            lockButton.setSelected(arm);
            unlockButton.setSelected(!arm);
        }
    }

    @Override
    protected void showFrontLamp(boolean isOpen) {
        // The front lamp state drives the visibility of lightText, while refreshControlState
        // drives its selected state; the two calls affect separate properties of the same view.
        if (isAdded()) {
            lightText.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setLockState(boolean isOn) {
        isAdded();
    }

    @Override
    protected void showTailbox(boolean isOpen) {
        if (isAdded()) {
            tailBoxButton.setSelected(isOpen);
            tailBoxText.setSelected(isOpen);
            logError("尾箱:" + isOpen);
        }
    }

    @Override
    protected void showDoorStatus(boolean leftFront, boolean leftBack, boolean rightFront, boolean rightBack) {
        if (isAdded()) {
            // Inner texts stand for the front doors and outer texts for the back doors on each
            // side.
            leftInnerText.setSelected(leftFront);
            rightInnerText.setSelected(rightFront);
            leftOuterText.setSelected(leftBack);
            rightOuterText.setSelected(rightBack);
        }
    }

    @Override
    protected void showEngineSpeed(boolean isRun, boolean isRefresh, String speed) {
        // Only isRun is used: it sets the widget's status and switches the engine picture, and
        // speed and isRefresh do not change the display.
        if (!isAdded()) return;
        engineView.setEngineStatus(isRun);
        updateEngineImage(isRun);
    }

    @Override
    protected void refreshControlState(boolean light, boolean ac) {
        if (isAdded()) {
            lightText.setSelected(light);
            if (ac) lightText.setSelected(light);
        }
    }

    @Override
    protected void showMileage(String km) {
        if (isAdded()) {
            // Concatenating with "" turns a null km into the text "null" rather than passing null
            // to the format string.
            mileageText.setText(getString(R.string.car_millage, "" + km));
        }
    }

    @Override
    protected void showEngineStartTime(String time) {
        if (isAdded()) {
            runTimeText.setText(getString(R.string.car_start_time, "" + time));
        }
    }

    @Override
    protected void showTemperature(String temp) {
        if (isAdded()) {
            tempText.setText(getString(R.string.car_temp, "" + temp));
        }
    }

    @Override
    protected void showVoltage(String temp) {
        if (isAdded()) {
            voltageText.setText(getString(R.string.car_voltage, "" + temp));
        }
    }

    /**
     * The speed string is mapped to a signal level from 0 to 5 on the network icon's drawable, and
     * the GPS icon is selected according to on.
     */
    @Override
    protected void showLocateState(boolean on, boolean signal, String speed) {
        if (isAdded()) {
            if (signal) {
                try {
                    int value = Integer.parseInt(speed);
                    // Rounds to the nearest ten and scales: "37" gives (37+5)/10 = 4, "60" gives 6
                    // and is capped to 5, "4" gives 0, and "-20" gives -15/10 = -1, which is
                    // raised to 0.
                    value = (value + 5) / 10;
                    if (value > 5) {
                        value = 5;
                    }
                    if (value <= 0) {
                        value = 0;
                    }
                    netStatusImage.getDrawable().setLevel(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                netStatusImage.getDrawable().setLevel(0);
            }
            gpsStatusImage.setSelected(on);
        }
    }

    @Override
    protected void showBrandLogo(String number) {

    }


    @Override
    protected void showDefaultView() {
        // Resets the screen to a parked state: tail box and doors closed, locked, engine off, and
        // zero mileage, temperature and voltage.
        if (isAdded()) {
            showTailbox(false);
            showDoorStatus(false, false, false, false);
            showLockState(true);
            showEngineSpeed(false, true, "0");
            showMileage("0.0 Km");
            showTemperature("0.0 ℃");
            showVoltage("0.0 V");
        }
    }

    @Override
    void onBleConnectChange(boolean isConnect) {
        if (isAdded()) {
            // This layout shows the connection through the iconView background and always
            // hides pagerView. Both views come from outside this class, hence the null checks.
            if (pagerView != null) pagerView.setVisibility(View.GONE);
            if (iconView != null) {
                iconView.setBackgroundResource(isConnect ? R.drawable.car13_ble_on : R.drawable.car13_ble_off);
            }
        }
    }

    @Override
    public void setIconView(ImageView view) {
        // The off background is set right away, so the icon shows no connection until
        // onBleConnectChange reports otherwise.
        super.setIconView(view);
        view.setBackgroundResource(R.drawable.car13_ble_off);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // engineView is null if the view was never created, so release runs only once initView has
        // bound the widget.
        if (engineView != null) engineView.release();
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
}
