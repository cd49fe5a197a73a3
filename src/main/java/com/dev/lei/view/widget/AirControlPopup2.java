/*
 * Builds a bottom popup with three tabbed panels (air, window, door) that send remote car commands
 * and reflect the air status. BaseAirControl's init calls createView here to inflate the layout
 * and bind every view and listener, then calls updateTabs to show the allowed tabs and select one.
 * Air, settings and window buttons pass the host fragment's checkRemoteControl gate before calling
 * the base class's send methods, while door buttons call them directly. AirStatusEvent data
 * updates the temperature dial, text and mode buttons, and updateDoors swaps the door images.
 * refreshAndShow repeats init, so each showing gets a freshly inflated view.
 */
package com.dev.lei.view.widget;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.utils.NumberParser;
import com.dev.lei.view.ui.AirModelSetActivity;

public class AirControlPopup2 extends BaseAirControl {
    /**
     * No field here has an initializer because createView assigns them inside the superclass
     * constructor, before this class's field initializers run; an initializer added later would
     * overwrite the bound views.
     */
    private PopupHelper popupHelper;
    private View popupView;

    /**
     * Assigned only after the superclass constructor has already run init, so it is null during
     * the first createView and updateTabs. Only click handlers read it, and release clears it, so
     * those handlers must not fire after release.
     */
    private com.dev.lei.view.fragment.BaseCarFragment fragment;
    private TextView btnWindow;
    private TextView btnCdoor;
    private TextView btnAir;

    private ImageView gifWindow;

    private TextView airSet;
    private AirTempView airTempView;
    private ImageView airTempSub;
    private TextView tvTemp;
    private ImageView airTempAdd;
    private ImageView airSpeedAdd;
    private TextView airSpeed;
    private ImageView airSpeedSub;
    private TextView airNo;
    private TextView airAc;
    private TextView airAuto;
    private LinearLayout llWindow;
    private Button btnWindowUp;
    private TextView tvWindowNotice;
    private Button btnWindowDown;
    private LinearLayout llAir;
    private LinearLayout llCdoor;
    private ImageView cdoorLeft;
    private ImageView cdoorRight;
    private Button btnDoorLeftOn;
    private Button btnDoorLeftOff;
    private Button btnDoorRightOn;
    private Button btnDoorRightOff;

    public AirControlPopup2(com.dev.lei.view.fragment.BaseCarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void updateTabs(boolean showAir, boolean showWindow, boolean showDoor) {
        btnAir.setVisibility(showAir ? View.VISIBLE : View.GONE);
        btnWindow.setVisibility(showWindow ? View.VISIBLE : View.GONE);
        btnCdoor.setVisibility(showDoor ? View.VISIBLE : View.GONE);
        // Selects the first allowed tab in the order air, window, door. For example, showAir false
        // and showWindow true opens the window panel; with all three false no tab is selected and
        // the panels keep their layout defaults.
        if (showAir) {
            onTabClick(btnAir);
        } else if (showWindow) {
            onTabClick(btnWindow);
        } else if (showDoor) {
            onTabClick(btnCdoor);
        }
    }

    @Override
    protected void createView() {
        // Runs on every init, including each refreshAndShow, so each call inflates a new layout
        // and replaces popupHelper and every view field.
        popupView = View.inflate(Utils.getApp(), R.layout.pop_air, null);
        popupHelper = new PopupHelper(popupView);
        btnWindow = popupView.findViewById(R.id.btn_window);
        tvWindowNotice = popupView.findViewById(R.id.tv_window_notice);
        btnCdoor = popupView.findViewById(R.id.btn_cdoor);
        btnAir = popupView.findViewById(R.id.btn_air);
        llCdoor = popupView.findViewById(R.id.ll_cdoor);
        llWindow = popupView.findViewById(R.id.ll_window);
        llAir = popupView.findViewById(R.id.ll_air);
        airSet = popupView.findViewById(R.id.air_set);
        airTempView = popupView.findViewById(R.id.air_temp_view);
        popupView.setOnClickListener(this::onBackgroundClick);
        // The content container consumes its own clicks with an empty listener, so only taps
        // outside it reach the root's background handler and dismiss the popup.
        popupView.findViewById(R.id.ll_content).setOnClickListener(v -> {
        });
        airSet.setOnClickListener(this::onAirSetClick);
        btnAir.setOnClickListener(this::onTabClick);
        btnCdoor.setOnClickListener(this::onTabClick);
        btnWindow.setOnClickListener(this::onTabClick);
        bindAirViews(popupView);
        bindWindowViews(popupView);
        bindDoorViews(popupView);
    }

    @Override
    protected void animateWindow(boolean isUp) {
        // setOneShot makes the frame animation play once. The cast assumes the drawable is an
        // AnimationDrawable; any exception, such as a failed cast, is printed and the image stays
        // as set.
        int gifResId = isUp ? R.drawable.anim_w_up : R.drawable.anim_w_down;
        try {
            gifWindow.setImageResource(gifResId);
            AnimationDrawable animation = (AnimationDrawable) gifWindow.getDrawable();
            animation.setOneShot(true);
            animation.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void onBackgroundClick(View v) {
        dismissPopup();
    }

    @Override
    public void release() {
        // Only fragment and popupView are cleared. popupHelper and the bound views stay
        // referenced, and a later refreshAndShow rebuilds popupView but not fragment.
        fragment = null;
        popupView = null;
    }

    private void bindAirViews(View parent) {
        if (isSupportedCar()) {
            parent.findViewById(R.id.ll_title).setVisibility(View.GONE);
            parent.findViewById(R.id.tv_line).setVisibility(View.GONE);
        }
        airTempView = parent.findViewById(R.id.air_temp_view);
        airTempSub = parent.findViewById(R.id.air_temp_sub);
        airTempAdd = parent.findViewById(R.id.air_temp_add);
        tvTemp = parent.findViewById(R.id.tv_temp);
        airSpeedAdd = parent.findViewById(R.id.air_speed_add);
        airSpeed = parent.findViewById(R.id.air_speed);
        airSpeedSub = parent.findViewById(R.id.air_speed_sub);
        airNo = parent.findViewById(R.id.air_no);
        airAc = parent.findViewById(R.id.air_ac);
        airAuto = parent.findViewById(R.id.air_auto);
        airTempAdd.setOnClickListener(this::onAddTempClick);
        airTempSub.setOnClickListener(this::onSubTempClick);
        airSpeedAdd.setOnClickListener(this::onSpeedAddClick);
        airSpeedSub.setOnClickListener(this::onSpeedSubClick);
        airNo.setOnClickListener(this::onNoClick);
        airAc.setOnClickListener(this::onAcClick);
        airAuto.setOnClickListener(this::onAutoClick);
    }

    private void bindWindowViews(View parent) {
        gifWindow = parent.findViewById(R.id.gif_window);
        btnWindowUp = parent.findViewById(R.id.window_up);
        tvWindowNotice = parent.findViewById(R.id.tv_window_notice);
        btnWindowDown = parent.findViewById(R.id.window_down);
        btnWindowUp.setOnClickListener(this::onWindowUpClick);
        btnWindowDown.setOnClickListener(this::onWindowDownClick);
    }

    private void bindDoorViews(View parent) {
        cdoorLeft = parent.findViewById(R.id.cdoor_left);
        cdoorRight = parent.findViewById(R.id.cdoor_right);
        btnDoorLeftOn = parent.findViewById(R.id.door_left_on);
        btnDoorLeftOff = parent.findViewById(R.id.door_left_off);
        btnDoorRightOn = parent.findViewById(R.id.door_right_on);
        btnDoorRightOff = parent.findViewById(R.id.door_right_off);
        btnDoorLeftOn.setOnClickListener(this::onLeftDoorOnClick);
        btnDoorLeftOff.setOnClickListener(this::onLeftDoorOffClick);
        btnDoorRightOn.setOnClickListener(this::onRightDoorOnClick);
        btnDoorRightOff.setOnClickListener(this::onRightDoorOffClick);
    }


    private void onAirSetClick(View v) {
        // Settings open only when checkRemoteControl() returns 1, and the popup is dismissed first.
        if (fragment.checkRemoteControl() == 1) {
            dismissPopup();
            AirModelSetActivity.start();
        }
    }

    private void onTabClick(View v) {
        // Ids are compared, so air and door are tested explicitly and every other view, btnWindow
        // included, falls to the window branch. Each branch marks exactly one tab selected and
        // makes exactly one panel visible.
        if (v.getId() == btnAir.getId()) {
            btnAir.setSelected(true);
            btnCdoor.setSelected(false);
            btnWindow.setSelected(false);
            llAir.setVisibility(View.VISIBLE);
            llWindow.setVisibility(View.GONE);
            llCdoor.setVisibility(View.GONE);
        } else if (v.getId() == btnCdoor.getId()) {
            btnAir.setSelected(false);
            btnCdoor.setSelected(true);
            btnWindow.setSelected(false);
            llAir.setVisibility(View.GONE);
            llCdoor.setVisibility(View.VISIBLE);
            llWindow.setVisibility(View.GONE);
        } else {
            btnAir.setSelected(false);
            btnCdoor.setSelected(false);
            btnWindow.setSelected(true);
            llAir.setVisibility(View.GONE);
            llCdoor.setVisibility(View.GONE);
            llWindow.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Each air button sends a fixed command code through sendAirCommand, which passes it unchanged
     * to setTemperature. The popup keeps no temperature or speed of its own.
     */
    private void onAddTempClick(View v) {
        sendAirCommand(3);
    }

    private void onSubTempClick(View v) {
        sendAirCommand(2);
    }

    private void onSpeedAddClick(View v) {
        sendAirCommand(10);
    }

    private void onSpeedSubClick(View v) {
        sendAirCommand(9);
    }

    private void onNoClick(View v) {
        sendAirCommand(1);
    }

    private void onAcClick(View v) {
        sendAirCommand(23);
    }

    private void onAutoClick(View v) {
        sendAirCommand(21);
    }

    /**
     * The "on" buttons pass false as the lock flag and the "off" buttons pass true.
     */
    private void onLeftDoorOnClick(View v) {
        sendLeftLock(false);
    }

    private void onLeftDoorOffClick(View v) {
        sendLeftLock(true);
    }

    private void onRightDoorOnClick(View v) {
        sendRightLock(false);
    }

    private void onRightDoorOffClick(View v) {
        sendRightLock(true);
    }

    private void onWindowUpClick(View v) {
        // The window request and its success animation happen only when checkRemoteControl returns
        // 1; any other value sends nothing.
        if (fragment.checkRemoteControl() == 1) {
            setWindow(true);
        }
    }

    private void onWindowDownClick(View v) {
        if (fragment.checkRemoteControl() == 1) {
            setWindow(false);
        }
    }

    /**
     * Commands go out only when checkRemoteControl() returns 1.
     */
    private void sendAirCommand(int code) {
        if (fragment.checkRemoteControl() == 1) {
            setTemperature(code);
        }


    }

    public void refreshAndShow(View anchor) {
        // init rebuilds the view, recomputes the feature flags for the current car and reselects a
        // tab before the new popupHelper's showFromBottom runs with anchor.
        init();
        popupHelper.showFromBottom(anchor);
    }

    public void dismissPopup() {
        popupHelper.dismiss();
    }

    @Override
    public void onAirStatus(AirStatusEvent event) {
        // Events are ignored unless the air flag was set at the last init, so a disabled air panel
        // never has its views updated.
        if (enabled) {
            LogUtils.e("onAirStatus :" + event.toString());
            boolean on = event.isOn();
            if (on) {
                String leftTemp = event.getLeftTemp();
                // "L0" or "无" moves the dial to its minimum, "HI" moves it to its maximum, and any
                // other value is parsed as a number.
                if ("L0".equals(leftTemp) || "无".equals(leftTemp)) {
                    airTempView.toMin();
                } else if ("HI".equals(leftTemp)) {
                    airTempView.toMax();
                } else {
                    // The ℃ sign is stripped before parsing, and the cast to int truncates toward
                    // zero, so a parsed 23.5 sets 23.
                    int temp = (int) NumberParser.parseFloat(event.getLeftTemp().replaceAll("℃", ""));
                    airTempView.setCurrent(temp);
                }
                tvTemp.setText(leftTemp);
            } else {
                tvTemp.setText("--");
                airTempView.toMin();
            }
            // When the air is off, the fan speed shows "0" whatever step the event carries, while
            // the text view above shows the raw leftTemp string rather than the parsed number.
            airSpeed.setText(on ? "" + event.getAirStep() : "0");
            airNo.setSelected(event.isOn());
            airAc.setSelected(event.isAc());
            airAuto.setSelected(event.isAuto());
        }

    }

    @Override
    public void updateDoors(boolean isLeftLocked, boolean isRightLocked) {
        // Door images change only here. The lock success hooks in this class have empty bodies, so
        // a successful lock request leaves the images as they are until updateDoors is called.
        cdoorLeft.setImageResource(isLeftLocked ? R.drawable.cdoor_l_sel : R.drawable.cdoor_l_nor);
        cdoorRight.setImageResource(isRightLocked ? R.drawable.cdoor_r_sel : R.drawable.cdoor_r_nor);
    }

    @Override
    protected void onTemperatureSet(int temperature) {

    }

    @Override
    protected void onChildLockChanged(boolean isLock) {

    }

    @Override
    protected void onDoorLockChanged(boolean isLock) {

    }
}
