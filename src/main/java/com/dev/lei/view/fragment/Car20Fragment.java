/*
 * Drives a car dashboard page: initView caches the layout's views, initEvents wires clicks and
 * engine-view gestures to action listeners inherited from BaseCarFragment, and the overridden show
 * and refresh callbacks repaint those views from status strings and flags. Most callbacks do
 * nothing unless isAdded() is true. The lockState field is written by showLockState and read by
 * showDoorStatus, so the door artwork depends on the last lock report. Lock and unlock clicks also
 * post delayed connected and disconnected messages to the shared uiHandler, and onResume and
 * onPause bracket the page with MobclickAgent page timing.
 */
package com.dev.lei.view.fragment;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.view.widget.EngineView2;
import com.umeng.analytics.MobclickAgent;

/**
 * 车辆主页
 */
public class Car20Fragment extends BaseCarFragment {
    private ImageView gpsStatusIcon, netStatusIcon, bleIcon;
    private TextView lightView, carView;
    private EngineView2 engineView;
    private TextView mileageText, voltageText, tempText;//里程，电压，温度
    private TextView tailBoxButton, findButton, engineOnText, startTimeText;
    private TextView leftDoorView, rightDoorView, tailBoxView;
    private TextView lockButton, unlockButton, carNumberText, closeSimulatorButton;
    /**
     * Last value given to showLockState; showDoorStatus reads it to choose between the lock
     * backgrounds and the selector backgrounds for the doors.
     */
    private boolean lockState;
    private ImageView engineAnimIcon;
    /**
     * The same key goes to MobclickAgent.onPageStart in onResume and onPageEnd in onPause, so the
     * two calls pair up under one page name.
     */
    private String pageName = "Car20Fragment";

    @Override
    protected void showVoltage(String voltage) {
        if (isAdded()) {
            String value = voltage;
            // The text is the value, a line break and a caption. Only the value part gets the
            // white colour and the 70 px size; the caption keeps the TextView's own style.
            SpannableString originSpanString = new SpannableString(value + "\r\n电瓶电压");
            ForegroundColorSpan span = new ForegroundColorSpan(0xFFFFFFFF);
            originSpanString.setSpan(span, 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan proportion = new AbsoluteSizeSpan(70);
            // Only a lowercase "v" is tested. For "12.3v" (length 5), the size span covers 0..4,
            // which is "12.3", so the unit stays small. The "0.0 V" from showDefaultView has no
            // lowercase v, so all five characters are enlarged.
            boolean b = value.contains("v");
            originSpanString.setSpan(proportion, 0, b ? value.length() - 1 : value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            voltageText.setText(originSpanString);
        }
    }

    @Override
    void resetControlView() {

    }


    @Override
    protected void refreshControlState(boolean locked, boolean beatTheLock) {
        if (isAdded()) {
            // Nothing changes unless beatTheLock is set. Then the light view is visible and the
            // find button selected exactly when locked is true.
            if (beatTheLock) {
                lightView.setVisibility(locked ? View.VISIBLE : View.INVISIBLE);
                findButton.setSelected(locked);
            }
        }
    }

    @Override
    protected void setLockState(boolean locked) {
        if (isAdded()) {

        }
    }

    @Override
    void onBleConnectChange(boolean connect) {
        if (isAdded()) {
            // The icon swaps between the selected and normal BLE drawables; it is not a selector
            // state.
            bleIcon.setImageResource(connect ? R.drawable.car20_ble_sel : R.drawable.car20_ble_nor);
        }
    }

    @Override
    protected void showPlateNo(String plateNo) {
        if (isAdded()) {
            carNumberText.setText(plateNo);
        }
    }

    @Override
    protected void showTemperature(String temp) {
        if (isAdded()) {
            String value = temp;
            SpannableString originSpanString = new SpannableString(value + "\r\n车内温度");
            ForegroundColorSpan span = new ForegroundColorSpan(0xFFFFFFFF);
            originSpanString.setSpan(span, 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan proportion = new AbsoluteSizeSpan(70);
            // For "0.0 ℃" (length 5), the ℃ is found, so the size span covers 0..4, which is "0.0
            // " including the space. The white colour span still covers all five characters.
            boolean b = value.contains("℃");
            originSpanString.setSpan(proportion, 0, b ? value.length() - 1 : value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tempText.setText(originSpanString);
        }
    }

    /**
     * Only looks up views by id. initEvents and every show callback dereference these fields, so
     * they need this method to have run first.
     */
    @Override
    protected void initView(View view) {
        gpsStatusIcon = view.findViewById(R.id.iv_gps_status);
        netStatusIcon = view.findViewById(R.id.iv_net_status);
        bleIcon = view.findViewById(R.id.iv_ble);

        mileageText = view.findViewById(R.id.tv_lc);
        voltageText = view.findViewById(R.id.tv_dy);
        tempText = view.findViewById(R.id.tv_temp);
        startTimeText = view.findViewById(R.id.tv_time);
        engineAnimIcon = view.findViewById(R.id.iv_engine_anim);
        tailBoxView = view.findViewById(R.id.tv_door_tail_box);
        engineView = view.findViewById(R.id.view_engine);
        rightDoorView = view.findViewById(R.id.tv_door_right);
        leftDoorView = view.findViewById(R.id.tv_door_left);
        carView = view.findViewById(R.id.tv_car);
        lightView = view.findViewById(R.id.tv_light);
        lockButton = view.findViewById(R.id.tv_btn_lock);
        unlockButton = view.findViewById(R.id.tv_btn_unlock);
        tailBoxButton = view.findViewById(R.id.tv_btn_tail_box);
        findButton = view.findViewById(R.id.tv_btn_find);
        carNumberText = view.findViewById(R.id.tv_car_number);
        closeSimulatorButton = view.findViewById(R.id.tv_close_simulator);
        engineOnText = view.findViewById(R.id.tv_car20_engine_on);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.car20_ctrl_fragment;
    }

    @Override
    protected void showDefaultView() {
        if (isAdded()) {
            // showDoorStatus runs here before showLockState(true), so the door backgrounds are
            // chosen with whatever lockState held before this reset. The value passed to
            // showEngineSpeed is not used by it.
            showTailbox(false);
            showDoorStatus(false, false, false, false);
            showLockState(true);
            showEngineSpeed(false, true, "0");
            showMileage("0.0");
            showTemperature("0.0 ℃");
            showVoltage("0.0 V");
        }
    }

    @Override
    protected void showDoorStatus(boolean leftDoor1Open, boolean leftDoor2Open, boolean rightDoor1Open, boolean rightDoor2Open) {
        if (isAdded()) {
            //车门锁
            if (!lockState && !leftDoor2Open && !leftDoor1Open && !rightDoor2Open && !rightDoor1Open) {
                leftDoorView.setBackgroundResource(R.drawable.car20_left_lock);
                rightDoorView.setBackgroundResource(R.drawable.car20_right_lock);
            } else {
                leftDoorView.setBackgroundResource(R.drawable.car20_left_selector);
                rightDoorView.setBackgroundResource(R.drawable.car20_right_selector);
                if (leftDoor2Open || leftDoor1Open) {
                    leftDoorView.setSelected(true);
                } else {
                    leftDoorView.setSelected(false);
                }
                if (rightDoor2Open || rightDoor1Open) {
                    rightDoorView.setSelected(true);
                } else {
                    rightDoorView.setSelected(false);
                }
            }
        }
    }

    @Override
    protected void initEvents() {
        // Plate clicks go to the inherited car-manager listener. Each button lambda forwards to a
        // private handler, which calls the matching inherited listener.
        carNumberText.setOnClickListener(carManagerClickListener);
        closeSimulatorButton.setOnClickListener(v -> {
            onCloseClick(v);
        });
        tailBoxButton.setOnClickListener(v -> {
            onTailBoxClick(v);
        });
        findButton.setOnClickListener(v -> {
            onFindClick(v);
        });
        lockButton.setOnClickListener(v -> {
            onLockClick(v);
        });
        unlockButton.setOnClickListener(v -> {
            onUnlockClick(v);
        });
        bleIcon.setOnClickListener(bleClickListener);

        // A press that completes on the engine view is forwarded as a click on engineListener with
        // engineView as the source. While the view is held, the engine-on label is hidden. A press
        // request first calls syncEngineStartTime. Countdown ticks are ignored.
        engineView.setOnStartListener(new EngineView2.EngineStartListener() {
            @Override
            public void onStart() {
                engineClickListener.onClick(engineView);
            }

            @Override
            public void onHoldChanged(boolean hold) {
                engineOnText.setVisibility(hold ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onCountdownTick(boolean visible, int progress) {

            }

            @Override
            public void onPressRequested() {
                syncEngineStartTime();
            }
        });
        // Tapping the start-time text goes to the inherited engine-time listener.
        startTimeText.setOnClickListener(engineTimeClickListener);

    }

    private void onFindClick(View v) {
        //寻车
        findCarClickListener.onClick(findButton);
    }

    private void onTailBoxClick(View v) {
        tailBoxClickListener.onClick(v);
    }

    private void onLockClick(View v) {
        //上锁
        lockClickListener.onClick(lockButton);
        // Two handler messages, MSG_SET_CONNECTED then MSG_SET_DISCONNECTED, about 390 ms apart.
        // They are posted whether or not the lock command goes through.
        uiHandler.sendEmptyMessageDelayed(MSG_SET_CONNECTED, 10);
        uiHandler.sendEmptyMessageDelayed(MSG_SET_DISCONNECTED, 400);
    }

    private void onUnlockClick(View v) {
        //开锁
        unlockClickListener.onClick(unlockButton);
        uiHandler.sendEmptyMessageDelayed(MSG_SET_CONNECTED, 10);
        uiHandler.sendEmptyMessageDelayed(MSG_SET_DISCONNECTED, 400);
        // Unlock posts the pair twice (10/400 ms and 800/1200 ms). Lock posts it once.
        uiHandler.sendEmptyMessageDelayed(MSG_SET_CONNECTED, 800);
        uiHandler.sendEmptyMessageDelayed(MSG_SET_DISCONNECTED, 1200);
    }

    private void onCloseClick(View v) {
        // Turns simulation off through the base class; setSimulateEnabled is the callback that
        // shows or hides this button.
        setSimulating(false);
    }

    @Override
    protected void showEngineSpeed(boolean engineOn, boolean onLine, String value) {
        if (!isAdded()) {
            return;
        }
        // onLine and value are ignored. lightView is also set by refreshControlState (INVISIBLE
        // when unlocked) and here (GONE when the engine is off), so whichever call runs last
        // decides its state.
        engineView.setEngineStatus(engineOn);
        engineAnimIcon.setVisibility(!engineOn ? View.GONE : View.VISIBLE);
        lightView.setVisibility(!engineOn ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void showFrontLamp(boolean light) {
        if (isAdded()) {

        }
    }

    @Override
    protected void showLockState(boolean lock) {
        // This has no isAdded check. It stores lockState before touching views so that later
        // showDoorStatus calls see it, and it relies on initView having bound both buttons.
        lockState = lock;
        lockButton.setSelected(lock);
        unlockButton.setSelected(!lock);
    }


    @Override
    protected void showMileage(String km) {
        if (isAdded()) {
            // Strips only the exact "Km" and "km" spellings, so "12.5 Km" becomes "12.5 " with its
            // trailing space.
            String value = km.replace("Km", "").replace("km", "");
            mileageText.setText(value);
        }
    }

    @Override
    void setSimulateEnabled(boolean enable) {
        if (isAdded()) {
            closeSimulatorButton.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    void setDelayedStatus(boolean delayed) {
        if (isAdded()) {

        }
    }

    @Override
    protected void showEngineStartTime(String value) {
        // For value "15", the text is "15min\r\n启动时间". The white span 0..5 covers "15min", and the
        // 70 px span 0..2 covers only "15". There is no isAdded guard here, so startTimeText must
        // already be bound.
        SpannableString originSpanString = new SpannableString(value + "min\r\n启动时间");
        ForegroundColorSpan span = new ForegroundColorSpan(0xFFFFFFFF);
        originSpanString.setSpan(span, 0, value.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan proportion = new AbsoluteSizeSpan(70);
        originSpanString.setSpan(proportion, 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.startTimeText.setText(originSpanString);
    }

    @Override
    protected void showLocateState(boolean gpsLocation, boolean onLine, String csq) {
        if (isAdded()) {
            if (onLine) {
                try {
                    // The signal number maps to drawable level (csq + 5) / 10, clamped to 0..5.
                    // "23" gives 2, and "99" gives 10, capped to 5. A null or non-numeric csq
                    // throws NumberFormatException, which is caught, so the level keeps its
                    // previous value.
                    int level = Integer.parseInt(csq);
                    level = (level + 5) / 10;
                    if (level > 5) {
                        level = 5;
                    }
                    if (level <= 0) {
                        level = 0;
                    }
                    Drawable mDrawable = netStatusIcon.getDrawable();
                    mDrawable.setLevel(level);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Drawable mDrawable = netStatusIcon.getDrawable();
                mDrawable.setLevel(0);
            }
            // GPS selection follows gpsLocation whether or not the device is online.
            gpsStatusIcon.setSelected(gpsLocation);
        }
    }

    @Override
    protected void showBrandLogo(String brand) {

    }

    @Override
    protected void showTailbox(boolean open) {
        if (isAdded()) {
            // Logs each tail-box report through the base logger before updating the views.
            logError("尾箱:" + open);
            tailBoxView.setVisibility(open ? View.VISIBLE : View.GONE);
            tailBoxButton.setSelected(open);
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
}
