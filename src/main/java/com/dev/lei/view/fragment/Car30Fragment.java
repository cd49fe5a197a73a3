/*
 * Drives a car-control screen: it binds the layout's status views, control board and banner, then
 * repaints them as the base fragment calls the show and refresh hooks with car state. User actions
 * on the board, the arrow, the engine view and the various labels are forwarded to the inherited
 * click listeners or open other screens. The air-control popup is created lazily in initEvents and
 * released in onDestroy. Event-bus subscribers and onResume both set whether the air button and
 * the temperature block are visible, from settings.
 */
package com.dev.lei.view.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ShowTempEvent;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.mode.event.ShowAirFunctionEvent;
import com.dev.lei.operate.CarOperateUtils;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.IntentUtils;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.ui.TimeStartActivity;
import com.dev.lei.view.widget.Car19BannerView;
import com.dev.lei.view.widget.CarBoard30;
import com.dev.lei.view.widget.CarNumberView;
import com.dev.lei.view.widget.EngineView2;
import com.dev.lei.view.widget.AirControlPopup2;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;

public class  Car30Fragment extends BaseCarFragment {

    private CarNumberView carNumberView;
    private Car19BannerView bannerView;
    private TextView mileageView,startTimeView,voltageView,tempView,runTimeView, gpsView,netView,bleView;
    private ImageView arrowView;
    private TextView closeSimulatorView, countdownView;
    /**
     * Air-control popup; created once in initEvents and set back to null in onDestroy so a later
     * initEvents builds a new one.
     */
    private AirControlPopup2 controller;
    private TextView lockStatusView,rightRearDoorView,rightFrontDoorView,trunkView,
            light1View, light2View, leftRearDoorView,leftFrontDoorView,lockIconView,doorStatusView,engineStatusView;
    private TextView trunkStatusView;
    private LinearLayout tempLayout;
    private CarBoard30 controlBoard;

    /**
     * Key passed to the analytics page start and end calls in onResume and onPause, so both sides
     * match.
     */
    private String pageName = "Car30Fragment";

    @Override
    protected int getLayoutResId() {
        return R.layout.car30_ctrl_fragment;
    }

    @Override
    protected void initView(View view) {
        bannerView = findView(R.id.cbv_view);
        arrowView = findView(R.id.iv_arrow);
        controlBoard = findView(R.id.car_ctrl_board);
        runTimeView = findView(R.id.tv_run_time);
        rightRearDoorView = findView(R.id.tv_door_r2);
        rightFrontDoorView = findView(R.id.tv_door_r1);
        trunkView = findView(R.id.tv_trunk);
        light1View = findView(R.id.tv_light1);
        light2View = findView(R.id.tv_light2);
        leftRearDoorView = findView(R.id.tv_door_l2);
        leftFrontDoorView = findView(R.id.tv_door_l1);
        lockIconView = findView(R.id.lock_status);
        doorStatusView = findView(R.id.tv_door_status);
        engineStatusView = findView(R.id.tv_engine_status);
        trunkStatusView = findView(R.id.tv_trunk_status);
        lockStatusView = findView(R.id.tv_lock_status);
        countdownView = findView(R.id.tv_countdown);
        voltageView = findView(R.id.tv_dy);
        tempView = findView(R.id.tv_temp);
        mileageView = findView(R.id.tv_lc);
        carNumberView = findView(R.id.car_number);
        startTimeView = findView(R.id.tv_start_time);
        bleView = findView(R.id.tv_ble);
        gpsView = findView(R.id.tv_gps);
        netView = findView(R.id.tv_net);
        closeSimulatorView = findView(R.id.tv_close_simulator);
        tempLayout = findView(R.id.ll_temp);

        bannerView.loadAdverts();

        arrowView.setSelected(false);
        carNumberView.applyCarStyle();
    }

    /**
     * The selected flag records the current direction, and the arrow's click handler reads it back
     * to decide which way to toggle. clearAnimation runs first so the previous infinitely
     * repeating animation is replaced rather than stacked. For example, isDown true shows
     * arrow_down with the anim_gift_up motion.
     */
    private void updateArrowState(boolean isDown) {
        arrowView.setImageResource(isDown ? R.drawable.arrow_down : R.drawable.arrow_up);
        arrowView.setSelected(isDown);
        arrowView.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(getContext(), isDown ? R.anim.anim_gift_up: R.anim.anim_gift_down);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        arrowView.startAnimation(animation);
    }

    @Override
    protected void initEvents() {
        runTimeView.setOnClickListener(engineTimeClickListener);
        if(controller == null)
            controller = new AirControlPopup2(this);
        findView(R.id.tv_air).setOnClickListener(v-> controller.refreshAndShow(v));
        // A banner tap does nothing during the fast-click window or when the item has no redirect
        // URL; otherwise it opens the URL in a browser intent.
        bannerView.setOnBannerClickListener((position, bean) -> {
            if (ClickControl.isFastClick())
                return;
            if (!StringUtils.isEmpty(bean.getRedirectUrl())) {
                ActivityUtils.startActivity(IntentUtils.getExplorerIntent(bean.getRedirectUrl()));
            }
        });
        controlBoard.getDragLayout().setOnStateChangeListener(state-> updateArrowState(state));
        // Reads the stored direction, then flips both the drag layout and the arrow to the
        // opposite state, keeping the two in step.
        arrowView.setOnClickListener(v -> {
            final boolean isDown = v.isSelected();
            controlBoard.getDragLayout().setState(!isDown);
            updateArrowState(!isDown);
        });
        carNumberView.setOnClickListener(carManagerClickListener);
        bleView.setOnClickListener(bleClickListener);
        controlBoard.setOnControlEventListener(new CarBoard30.OnControlEventListener() {
            @Override
            public void onLockChange(boolean isLocked, View v) {
                if(isLocked) lockClickListener.onClick(v);
                else unlockClickListener.onClick(v);

            }
            @Override
            public void onTrunkClick(View v) {
                ActivityUtils.startActivity(IntentUtils.getExplorerIntent("https://e.eqxiu.com/s/mo7R9xqy"));
            }
            @Override
            public void onFindClick(View v) {
                findCarClickListener.onClick(v);
            }
        });
        controlBoard.getEngineView().setOnStartListener(new EngineView2.EngineStartListener() {
            @Override
            public void onCountdownTick(boolean display, int seconds) {
                countdownView.setVisibility(display? View.VISIBLE: View.GONE);
                countdownView.setText(""+seconds);
            }

            @Override
            public void onPressRequested() {
                // The start time is synced only when the latest status reports the car online.
                if(nowInfo != null && nowInfo.isIsOnline())
                    syncEngineStartTime();
            }

            @Override
            public void onStart() {
                // Delegates to the shared engine click handler, passing the board as the clicked
                // view.
                engineClickListener.onClick(controlBoard);
            }

            @Override
            public void onHoldChanged(boolean isHold) {}
        });
        startTimeView.setOnClickListener(v -> {
            // Timed start opens only when hasGps is true and checkServiceExpiredAndAlert returns
            // false.
            if (!hasGps())
                return;
            if (checkServiceExpiredAndAlert(true))
                return;
            TimeStartActivity.start(AppDataManager.getInstance().getCurrentCar());
        });
        closeSimulatorView.setOnClickListener(v->{
            setSimulating(false);
        });
    }

    /**
     * 默认状态
     */
    @Override
    protected void showDefaultView() {
        // Returns early when detached, because getString needs an attached context. Every
        // indicator is then reset to closed, locked, off or zero. showDoorStatus runs before
        // showLockState, so the lock icon ends in the state showLockState sets.
        if(!isAdded())
            return;
        showPlateNo(getString(R.string.car_number));
        showTailbox(false);
        showDoorStatus(false, false, false, false);
        showLockState(true);
        showEngineSpeed(false, true, "0");
        showMileage("0.0 Km");
        showMileageDetail("0.0 Km", "0.0 Km", "0.0 Km");
        showTemperature("0.0 ℃");
        showVoltage("0.0 V");
        showFrontLamp(false);
        setDelayedStatus(false);
        onStatusRefresh(true);
        showLocateState(false, false, "0");
    }

    private boolean isCarOnline(){
        return nowInfo != null && nowInfo.isIsOnline();
    }

    @Override
    protected void showPlateNo(String plateNo) {
        if(isAdded()){
            carNumberView.setValueForCar(carInfo);
        }
    }

    @Override
    protected void showTemperature(String temperature) {
        // Reads ambient temperature from nowInfo rather than from the argument. Subtracting 9,
        // then multiplying and dividing by 10, leaves the value unchanged, and the int cast
        // truncates toward zero. For example, "25.6" gives 16.6 and shows 16; "5.5" gives -3.5 and
        // shows -3. When offline, the previous text stays.
        if(isAdded() && isCarOnline()){
            int temp = (int)(((CarOperateUtils.parseDouble(nowInfo.getAmbientT()) - 9) * 10) / 10);
            tempView.setText(""+temp);
        }
    }

    @Override
    protected void showMileage(String mileage) {
        // Only the unit is removed, so "0.0 Km" becomes "0.0 " with its space kept.
        if(!StringUtils.isEmpty(mileage))
            mileage = mileage.replace("Km", "");
        mileageView.setText(mileage);
    }

    @Override
    protected void showMileageDetail(String trip, String totalRange, String amount) {}

    @Override
    protected void showVoltage(String voltage) {
        if(!isAdded())
            return;
        // A null or empty voltage leaves the previous reading on screen; otherwise "12.6 V" shows
        // as "12.6 ".
        if (StringUtils.isEmpty(voltage))
            return;
        voltage = voltage.replace("V", "");
        voltageView.setText(voltage);
    }

    @Override
    protected void showBrandLogo(String power) {}

    @Override
    protected void setLockState(boolean on) {
        isAdded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(bannerView!=null)
            bannerView.release();
        // Release and null the popup so onAirStatus stops forwarding to it.
        if(controller!=null){
            controller.release();
            controller = null;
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
        // Visibility is reapplied on every resume, since events posted while paused may have been
        // missed. The air button uses GONE, while the temperature block uses INVISIBLE so it keeps
        // its space. The temperature block defaults to hidden when the "key_show_temp" preference
        // is absent.
        showAirFunctionEvent(new ShowAirFunctionEvent(AppDataManager.getInstance().isMoreFuncAir()));
        tempLayout.setVisibility(SPUtils.getInstance().getBoolean("key_show_temp", false)? View.VISIBLE: View.INVISIBLE);
    }
    /**
     * 空调状态更新
     */
    @Override
    protected void onAirStatus(AirStatusEvent event) {
        // Status updates that arrive before initEvents has created the popup are dropped.
        if(controller!=null)
            controller.onAirStatus(event);
    }

    @Subscribe
    public void showAirFunctionEvent(ShowAirFunctionEvent event){
        findView(R.id.tv_air).setVisibility(event.isShow()? View.VISIBLE: View.GONE);
    }

    @Subscribe
    public void showTempEvent(ShowTempEvent event){
        tempLayout.setVisibility(event.isShow()?View.VISIBLE: View.INVISIBLE);
    }

    @Override
    protected void showLocateState(boolean locationSuccess, boolean isOnline, String district) {
        if(!isAdded())
            return;
        // The selected state of each label mirrors its flag so the layout can style on and off
        // differently; the district argument is not shown.
        String gpsText = locationSuccess? getString(R.string.gps_on) : getString(R.string.gps_off);
        String netText = isOnline? getString(R.string.net_on) : getString(R.string.net_off);
        gpsView.setText(gpsText);
        netView.setText(netText);
        gpsView.setSelected(locationSuccess);
        netView.setSelected(isOnline);
    }

    @Override
    void onBleConnectChange(boolean isOnline) {
        if(!isAdded())
            return;
        bleView.setSelected(isOnline);
        bleView.setText(isOnline? R.string.bt_on: R.string.bt_off);
    }

    @Override
    void onStatusRefresh(boolean status) {
        if(!isAdded())
            return;
    }

    /**
     * 设置车门状态
     */
    @Override
    protected void showDoorStatus(boolean leftFront, boolean leftBack, boolean rightFront, boolean rightBack) {
        if(!isAdded())
            return;
        leftFrontDoorView.setSelected(leftFront);
        leftRearDoorView.setSelected(leftBack);
        rightFrontDoorView.setSelected(rightFront);
        rightRearDoorView.setSelected(rightBack);
        // The door label reads closed only when all four doors are closed. Any open door also
        // hides the lock icon; the all-closed branch leaves the icon for showLockState to set.
        if(!leftFront && !leftBack && !rightFront && !rightBack){
            doorStatusView.setSelected(false);
            doorStatusView.setText("车门已关");
        }else{
            lockIconView.setVisibility(View.GONE);
            doorStatusView.setText("车门已开");
            doorStatusView.setSelected(true);
        }
    }

    /**
     * 设置车锁状态
     */
    @Override
    protected void showLockState(boolean islock) {
        if(!isAdded())
            return;
        // The icon and the label's selected state are both shown only when unlocked, while the
        // board receives the lock flag as it is.
        lockIconView.setVisibility(islock? View.GONE: View.VISIBLE);
        lockStatusView.setText(islock? "车辆已上锁": "车辆已开锁");
        lockStatusView.setSelected(!islock);
        controlBoard.setLock(islock);
    }

    /**
     * 设置发动机状态
     */
    @Override
    protected void showEngineSpeed(boolean engine, boolean lock, String speed) {
        if(!isAdded())
            return;
        // Only the engine flag is used; lock and speed are ignored. The flag goes to both the
        // board and its engine view so their displays agree.
        controlBoard.setEngine(engine);
        engineStatusView.setText(engine? "车辆已启动": "车辆未启动");
        engineStatusView.setSelected(engine);
        controlBoard.getEngineView().setEngineStatus(engine);
    }

    /**
     * 设置尾箱状态
     */
    @Override
    protected void showTailbox(boolean open) {
        if(!isAdded())
            return;
        trunkStatusView.setText(open? "尾箱已开启": "尾箱已关闭");
        trunkStatusView.setSelected(open);
        controlBoard.setTrunk(open);
        trunkView.setSelected(open);
    }

    /**
     * 前照灯
     */
    @Override
    protected void showFrontLamp(boolean open) {
        if(!isAdded())
            return;
        // While the engine runs, both lamp views are forced visible regardless of open; otherwise
        // they follow open.
        if(nowInfo != null && nowInfo.isIsEngine()){
            light1View.setVisibility(View.VISIBLE);
            light2View.setVisibility(View.VISIBLE);
        }else{
            light1View.setVisibility(open? View.VISIBLE: View.GONE);
            light2View.setVisibility(open? View.VISIBLE: View.GONE);
        }
    }

    @Override
    void setDelayedStatus(boolean status){
        if(!isAdded())
            return;
    }

    /**
     * 是否显示关闭模拟按钮
     */
    @Override
    void setSimulateEnabled(boolean enable){
        if(!isAdded())
            return;
        closeSimulatorView.setVisibility(enable? View.VISIBLE: View.GONE);
    }

    @Override
    void resetControlView() {}

    @Override
    protected void showEngineStartTime(String time) {
        if(!isAdded())
            return;
        // The time is inserted into the car_start_time format string.
        runTimeView.setText(getString(R.string.car_start_time, ""+time));
    }

    @Override
    protected void refreshControlState(boolean isOn, boolean isShow){
        if(!isAdded())
            return;
        // When isShow is false the lamp views keep whatever visibility they had.
        if(isShow){
            light1View.setVisibility(isOn? View.VISIBLE: View.GONE);
            light2View.setVisibility(isOn? View.VISIBLE: View.GONE);
        }
    }
}
