/*
 * Builds a bottom popup with air, window and door tabs and turns taps into car commands through
 * the inherited setTemperature, setWindow, sendLeftLock and sendRightLock. createView inflates the
 * layout, wraps it in a PopupHelper and wires the listeners, so it must run before any other
 * member touches the views. onOutsideTouch calls init() and then shows the popup. Air-status
 * events come back through onAirStatus, which redraws temperatures, fan speed and toggle states.
 * Air, window and settings taps first require fragment.checkRemoteControl() to return 1 and
 * otherwise do nothing.
 */
package com.dev.lei.view.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.view.fragment.BaseCarFragment;
import com.dev.lei.view.ui.AirModelSetActivity;

/**
 * Air conditioning, window and door control panel.
 */
public class AirControlPopup extends BaseAirControl {

    /**
     * Inflated popup root, set in createView and cleared by release.
     */
    private View rootView;
    /**
     * Shows rootView from the bottom and dismisses it; null until createView has run.
     */
    private PopupHelper popHelper;
    private ImageView leftAddBtn;
    private ImageView leftSubBtn;
    private ImageView speedSubBtn;
    private ImageView speedAddBtn;
    private ImageView rightAddBtn;
    private ImageView rightSubBtn;
    private TextView noView;
    private TextView acView;
    private TextView csView;
    private TextView autoView;
    private TextView leftTempView;
    private TextView rightTempView;
    private TextView speedView;
    private TextView airSetView;
    private TextView airTab;
    private TextView windowTab;
    private TextView doorTab; // 车门控制
    private LinearLayout doorLayout;
    private LinearLayout windowLayout;
    private LinearLayout airLayout;
    private TextView windowUpView;
    private TextView windowDownView;
    private TextView doorLeftOnView;
    private TextView doorLeftOffView;
    private TextView doorRightOnView;
    private TextView doorRightOffView;
    /**
     * Gives the remote-control check that gates the air, window and settings taps; release sets it
     * to null.
     */
    private BaseCarFragment fragment;

    public AirControlPopup(BaseCarFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Closes the popup before opening the air-model settings screen, and does so only when the
     * remote-control check returns 1.
     */
    private void onAirSetClick(View view) {
        if (fragment.checkRemoteControl() != 1) return;
        dismissPopup();
        AirModelSetActivity.start();
    }

    /**
     * Each air button handler below passes a fixed command code to dispatchAirCommand, which hands
     * it unchanged to setTemperature.
     */
    private void onAcClick(View v) {
        dispatchAirCommand(23);
    }

    private void onCsClick(View v) {
        dispatchAirCommand(19);
    }

    private void onAutoClick(View v) {
        dispatchAirCommand(21);
    }

    private void onLeftAddClick(View v) {
        dispatchAirCommand(3);
    }

    private void onLeftSubClick(View v) {
        dispatchAirCommand(2);
    }

    private void onSpeedAddClick(View v) {
        dispatchAirCommand(10);
    }

    private void onSpeedSubClick(View v) {
        dispatchAirCommand(9);
    }

    private void onRightAddClick(View v) {
        dispatchAirCommand(5);
    }

    private void onRightSubClick(View v) {
        dispatchAirCommand(4);
    }

    private void onNoClick(View v) {
        dispatchAirCommand(1);
    }

    /**
     * Door handlers call the inherited lock senders directly: the "on" buttons pass false and the
     * "off" buttons pass true.
     */
    private void onLeftDoorOnClick(View view) {
        sendLeftLock(false);
    }

    private void onLeftDoorOffClick(View view) {
        sendLeftLock(true);
    }

    private void onRightDoorOnClick(View view) {
        sendRightLock(false);
    }

    private void onRightDoorOffClick(View view) {
        sendRightLock(true);
    }

    /**
     * Window up passes true to setWindow and window down passes false, both after the
     * remote-control check.
     */
    private void onWindowUpClick(View v) {
        if (fragment.checkRemoteControl() != 1) return;
        setWindow(true);
    }

    private void onWindowDownClick(View v) {
        if (fragment.checkRemoteControl() != 1) return;
        setWindow(false);
    }

    /**
     * Shared gate for air commands: any checkRemoteControl result other than 1 drops the command
     * silently, with no feedback here.
     */
    private void dispatchAirCommand(int cmdType) {
        if (fragment.checkRemoteControl() != 1) return;
        setTemperature(cmdType);
    }

    // 标签切换
    private void switchTab(View view) {
        // After each call exactly one tab is selected and exactly one content layout is visible. A
        // view whose id matches neither the air tab nor the door tab falls into the last branch
        // and shows the window layout.
        if (view.getId() == airTab.getId()) {
            airTab.setSelected(true);
            doorTab.setSelected(false);
            windowTab.setSelected(false);

            airLayout.setVisibility(View.VISIBLE);
            windowLayout.setVisibility(View.GONE);
            doorLayout.setVisibility(View.GONE);

        } else if (view.getId() == doorTab.getId()) {
            airTab.setSelected(false);
            doorTab.setSelected(true);
            windowTab.setSelected(false);

            airLayout.setVisibility(View.GONE);
            doorLayout.setVisibility(View.VISIBLE);
            windowLayout.setVisibility(View.GONE);
        } else {
            airTab.setSelected(false);
            doorTab.setSelected(false);
            windowTab.setSelected(true);

            airLayout.setVisibility(View.GONE);
            doorLayout.setVisibility(View.GONE);
            windowLayout.setVisibility(View.VISIBLE);
        }
    }

    // 空调
    private void initAirViews(View view) {
        // The pop_air26 layout must contain every id looked up here, because the listeners below
        // dereference each result.
        leftAddBtn = view.findViewById(R.id.air_left_add);
        leftSubBtn = view.findViewById(R.id.air_left_sub);
        leftTempView = view.findViewById(R.id.air_left_temp);
        speedAddBtn = view.findViewById(R.id.air_speed_add);
        speedView = view.findViewById(R.id.air_speed);
        speedSubBtn = view.findViewById(R.id.air_speed_sub);
        rightAddBtn = view.findViewById(R.id.air_right_add);
        rightSubBtn = view.findViewById(R.id.air_right_sub);
        rightTempView = view.findViewById(R.id.air_right_temp);
        noView = view.findViewById(R.id.air_no);
        acView = view.findViewById(R.id.air_ac);
        csView = view.findViewById(R.id.air_cs);
        autoView = view.findViewById(R.id.air_auto);

        leftAddBtn.setOnClickListener((View v) -> onLeftAddClick(v));
        leftSubBtn.setOnClickListener((View v) -> onLeftSubClick(v));
        speedAddBtn.setOnClickListener((View v) -> onSpeedAddClick(v));
        speedSubBtn.setOnClickListener((View v) -> onSpeedSubClick(v));
        rightAddBtn.setOnClickListener((View v) -> onRightAddClick(v));
        rightSubBtn.setOnClickListener((View v) -> onRightSubClick(v));
        noView.setOnClickListener((View v) -> onNoClick(v));
        acView.setOnClickListener((View v) -> onAcClick(v));
        csView.setOnClickListener((View v) -> onCsClick(v));
        autoView.setOnClickListener((View v) -> onAutoClick(v));
    }

    // 车门
    private void initDoorViews(View view) {
        doorLeftOnView = view.findViewById(R.id.door_left_on);
        doorLeftOffView = view.findViewById(R.id.door_left_off);
        doorRightOnView = view.findViewById(R.id.door_right_on);
        doorRightOffView = view.findViewById(R.id.door_right_off);

        doorLeftOnView.setOnClickListener((View v) -> onLeftDoorOnClick(v));
        doorLeftOffView.setOnClickListener((View v) -> onLeftDoorOffClick(v));
        doorRightOnView.setOnClickListener((View v) -> onRightDoorOnClick(v));
        doorRightOffView.setOnClickListener((View v) -> onRightDoorOffClick(v));

    }

    // 车窗
    private void initWindowViews(View view) {
        windowUpView = view.findViewById(R.id.window_up);
        windowDownView = view.findViewById(R.id.window_down);
        windowUpView.setOnClickListener((View v) -> onWindowUpClick(v));
        windowDownView.setOnClickListener((View v) -> onWindowDownClick(v));
    }

    private void onBackgroundClick(View view) {
        dismissPopup();
    }

    @Override
    public void createView() {
        // Inflated with the application context and no parent, then handed to PopupHelper as the
        // popup content.
        rootView = View.inflate(Utils.getApp(), R.layout.pop_air26, null);
        popHelper = new PopupHelper(rootView);

        windowTab = rootView.findViewById(R.id.btn_window);
        doorTab = rootView.findViewById(R.id.btn_cdoor);
        airTab = rootView.findViewById(R.id.btn_air);

        doorLayout = rootView.findViewById(R.id.ll_cdoor);
        windowLayout = rootView.findViewById(R.id.ll_window);
        airLayout = rootView.findViewById(R.id.ll_air);

        airSetView = rootView.findViewById(R.id.air_set);

        // A tap on the background outside the panel dismisses the popup. The empty listener on
        // ll_content makes the panel clickable, so taps inside it are consumed there and never
        // reach the root's dismiss listener.
        rootView.setOnClickListener((View v) -> onBackgroundClick(v));
        rootView.findViewById(R.id.ll_content).setOnClickListener(v -> {});
        airSetView.setOnClickListener((View v) -> onAirSetClick(v));

        airTab.setOnClickListener((View v) -> switchTab(v));
        doorTab.setOnClickListener((View v) -> switchTab(v));
        windowTab.setOnClickListener((View v) -> switchTab(v));

        // These three calls can run in any order, because each one only looks up and wires its own
        // views.
        initAirViews(rootView);
        initWindowViews(rootView);
        initDoorViews(rootView);
    }

    /**
     * 收到空调信息时的响应
     */
    @Override
    public void onAirStatus(AirStatusEvent event) {
        // Events are ignored while the inherited enabled flag is false, and the last shown values
        // stay on screen.
        if (!enabled) return;
        LogUtils.e("onAirStatus :" + event.toString());
        // When the unit is off, both temperatures read "--", the speed reads "0", and the six
        // adjust buttons plus AC, CS and AUTO are disabled. noView stays enabled so the unit can
        // be switched on again. The selected states are copied from the event in both cases.
        boolean isOpen = event.isOn();
        leftTempView.setText(isOpen ? event.getLeftTemp() : "--");
        rightTempView.setText(isOpen ? event.getRightTemp() : "--");
        speedView.setText(isOpen ? event.getAirStep() + "" : "0");
        noView.setSelected(event.isOn());
        acView.setSelected(event.isAc());
        csView.setSelected(event.isCs());
        autoView.setSelected(event.isAuto());
        leftAddBtn.setEnabled(isOpen);
        leftSubBtn.setEnabled(isOpen);
        speedAddBtn.setEnabled(isOpen);
        speedSubBtn.setEnabled(isOpen);
        rightAddBtn.setEnabled(isOpen);
        rightSubBtn.setEnabled(isOpen);
        acView.setEnabled(isOpen);
        csView.setEnabled(isOpen);
        autoView.setEnabled(isOpen);
    }

    /**
     * Prepares the control through the inherited init() and then shows it with
     * popHelper.showFromBottom, using the given view.
     */
    public void onOutsideTouch(View view) {
        init();
        popHelper.showFromBottom(view);
    }

    @Override
    public void release() {
        // Drops the references to the fragment and the inflated root.
        this.fragment = null;
        this.rootView = null;
    }

    @Override
    protected void updateTabs(boolean showAir, boolean showWindow, boolean showDoor) {
        // Hidden tabs use GONE, so they take no space. The first visible tab in the order air,
        // window, door becomes selected. If all three are hidden, the previous selection and
        // layouts stay as they were.
        airTab.setVisibility(showAir ? View.VISIBLE : View.GONE);
        windowTab.setVisibility(showWindow ? View.VISIBLE : View.GONE);
        doorTab.setVisibility(showDoor ? View.VISIBLE : View.GONE);

        if (showAir) {
            switchTab(airTab);
        } else if (showWindow) {
            switchTab(windowTab);
        } else if (showDoor) {
            switchTab(doorTab);
        }
    }

    /**
     * These hooks are empty, so base-class calls to them change nothing in this popup.
     */
    @Override
    protected void onTemperatureSet(int temp) {
    }

    @Override
    protected void onDoorLockChanged(boolean lock) {
    }

    @Override
    protected void onChildLockChanged(boolean lock) {
    }

    @Override
    protected void animateWindow(boolean isUp) {
    }

    @Override
    protected void updateDoors(boolean leftLock, boolean rightLock) {
    }

    /**
     * Needs createView to have run first, because popHelper is created there.
     */
    public void dismissPopup() {
        popHelper.dismiss();
    }
}
