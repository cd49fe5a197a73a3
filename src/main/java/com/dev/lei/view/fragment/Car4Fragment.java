/*
 * Connects the car-control hooks that this class overrides from BaseCarFragment to this layout.
 * Each hook writes text and selected states to the views here, and forwards lock, door, lamp,
 * engine and tailbox states to Car4PagerAdapter for the car images. The hooks rely on initView
 * having filled the view fields, and each first checks isAdded() and returns quietly while the
 * fragment is detached. The engine button is an EngineView2 whose listener drives the countdown
 * text and turns a completed press into the base class's engine click. Umeng page timing is paired
 * in onResume and onPause.
 */
package com.dev.lei.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.view.adapter.Car4PagerAdapter;
import com.dev.lei.view.widget.Car4CarViewPager;
import com.dev.lei.view.widget.EngineView2;
import com.dev.lei.view.widget.LazyViewPager;
import com.umeng.analytics.MobclickAgent;

/**
 * Car4 的车控页：车辆图片可左右无限滑动（Car4Car1 / Car4Car2 交替，见 Car4PagerAdapter），
 * 车辆状态同时转给图片页；下方是锁车、解锁、寻车、尾箱和启动按钮以及在线、电压、温度、里程等状态。
 * 外层页面的 ViewPager 通过 bindViewPager 交给车辆图片页，用来处理两层 ViewPager 的滑动。
 */
public class Car4Fragment extends BaseCarFragment {

    /**
     * The same name goes to onPageStart and onPageEnd so Umeng can pair the two calls.
     */
    private String pageName = "Car4Fragment";
    /**
     * Stored so that a bindViewPager call made before initView still reaches carPager later.
     */
    private LazyViewPager parentPager;
    private Car4CarViewPager carPager;
    private Car4PagerAdapter pagerAdapter;
    private EngineView2 engineView;
    private TextView carNumberView, lockButton, unlockButton, findButton, tailBoxButton;
    private TextView countdownView, startTimeView, closeSimulatorView;
    private TextView mileageView, voltageView, tempView, netStatusView, gpsStatusView, bleStatusView;
    private LinearLayout bleLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.car4_ctrl_fragment;
    }

    /**
     * 可在 initView 之前或之后调用；之前调用时由 initView 交给车辆图片页
     */
    public void bindViewPager(LazyViewPager pager) {
        this.parentPager = pager;
        if (carPager != null) {
            carPager.setParentPager(pager);
        }
    }

    @Override
    protected void initView(View view) {
        carPager = findView(R.id.pager_car);
        carNumberView = findView(R.id.tv_car_number);
        engineView = findView(R.id.iv_engine);
        lockButton = findView(R.id.tv_lock);
        unlockButton = findView(R.id.tv_unlock);
        findButton = findView(R.id.tv_find);
        tailBoxButton = findView(R.id.tv_trunk);
        countdownView = findView(R.id.tv_countdown);
        startTimeView = findView(R.id.tv_start_time);
        closeSimulatorView = findView(R.id.tv_close_simulator);
        mileageView = findView(R.id.tv_mileage);
        voltageView = findView(R.id.tv_dy);
        tempView = findView(R.id.tv_temp);
        netStatusView = findView(R.id.tv_net);
        gpsStatusView = findView(R.id.tv_gps);
        bleStatusView = findView(R.id.tv_ble);
        bleLayout = findView(R.id.ll_ble);

        // Only the first initView creates the adapter, sets the off-screen limit and picks the
        // start item 1073741823 (Integer.MAX_VALUE / 2). Later calls skip this whole block.
        if (pagerAdapter == null) {
            pagerAdapter = new Car4PagerAdapter(getContext());
            carPager.setAdapter(pagerAdapter);
            // Up to three pages on each side of the current one stay created, so swiping to nearby
            // pages does not rebuild them.
            carPager.setOffscreenPageLimit(3);
            // 从中间开始，两边都能滑很久
            carPager.setCurrentItem(Integer.MAX_VALUE / 2);
        }
        // Runs on every initView so a parent pager passed earlier through bindViewPager is
        // applied. parentPager may still be null at this point.
        carPager.setParentPager(parentPager);
        // Shows the "蓝牙未连接" state before any connection event arrives.
        onBleConnectChange(false);
    }

    @Override
    protected void initEvents() {
        carNumberView.setOnClickListener(carManagerClickListener);
        lockButton.setOnClickListener(lockClickListener);
        unlockButton.setOnClickListener(unlockClickListener);
        findButton.setOnClickListener(findCarClickListener);
        tailBoxButton.setOnClickListener(tailBoxClickListener);
        startTimeView.setOnClickListener(engineTimeClickListener);
        bleLayout.setOnClickListener(v -> onBleClick(v));
        closeSimulatorView.setOnClickListener(v -> setSimulating(false));
        // EngineView2 reports the press request, countdown and start separately. Only onStart
        // issues the engine command, by handing engineView to the base class's engineClickListener
        // as if it had been clicked.
        engineView.setOnStartListener(new EngineView2.EngineStartListener() {
            @Override
            public void onPressRequested() {
                syncEngineStartTime();
            }

            @Override
            public void onCountdownTick(boolean show, int count) {
                // With show false the countdown is hidden, but its text is still written; a count
                // of 3 becomes "3".
                countdownView.setVisibility(show ? View.VISIBLE : View.GONE);
                countdownView.setText("" + count);
            }

            @Override
            public void onStart() {
                engineClickListener.onClick(engineView);
            }

            @Override
            public void onHoldChanged(boolean pressed) {
            }
        });
    }

    @Override
    protected void onBleConnectChange(boolean connected) {
        // Hooks may be called while the fragment is not attached. Returning here keeps them away
        // from views and resources without a host.
        if (!isAdded()) {
            return;
        }
        bleStatusView.setSelected(connected);
        bleStatusView.setText(connected ? "蓝牙已连接" : "蓝牙未连接");
    }

    @Override
    protected void setLockState(boolean locked) {
    }

    @Override
    protected void showLockState(boolean isLock) {
        if (!isAdded()) {
            return;
        }
        // The lock and unlock buttons always carry opposite selected states, and the car image
        // switches its lock view to match.
        lockButton.setSelected(isLock);
        unlockButton.setSelected(!isLock);
        pagerAdapter.showLockView(isLock);
    }

    @Override
    protected void refreshControlState(boolean now, boolean remote) {
        if (!isAdded()) {
            return;
        }
        pagerAdapter.showAnimLight(now, remote);
    }

    @Override
    protected void showDefaultView() {
        // getString below needs an attached fragment, so this check must stay first.
        if (!isAdded()) {
            return;
        }
        // Resets every indicator to a parked default: placeholder plate, tailbox and doors closed,
        // locked, engine off in gear 0, zero readings, lamp off, offline and not located.
        showPlateNo(getString(R.string.car_number));
        showTailbox(false);
        showDoorStatus(false, false, false, false);
        showLockState(true);
        showEngineSpeed(false, true, "0");
        showMileage("0.0 Km");
        showTemperature("0.0 ℃");
        showVoltage("0.0 V");
        showFrontLamp(false);
        showLocateState(false, false, "0");
    }

    @Override
    protected void showPlateNo(String plateNo) {
        if (isAdded()) {
            carNumberView.setText(plateNo);
        }
    }

    @Override
    protected void showBrandLogo(String imgUrl) {
    }

    @Override
    protected void showEngineSpeed(boolean engineOn, boolean isLocked, String gear) {
        if (!isAdded()) {
            return;
        }
        engineView.setEngineStatus(engineOn);
        // An empty or null gear is sent as "0", so the car image never gets a blank gear.
        pagerAdapter.showEngineView(engineOn, isLocked, StringUtils.isEmpty(gear) ? "0" : gear);
    }

    @Override
    protected void showTemperature(String temperature) {
        if (isAdded()) {
            tempView.setText(temperature);
        }
    }

    @Override
    protected void showVoltage(String battery) {
        if (isAdded()) {
            voltageView.setText(battery);
        }
    }

    @Override
    protected void showMileage(String mileage) {
        if (isAdded()) {
            mileageView.setText(mileage);
        }
    }

    @Override
    protected void showTailbox(boolean tailboxOpen) {
        if (!isAdded()) {
            return;
        }
        tailBoxButton.setSelected(tailboxOpen);
        pagerAdapter.showTailBoxView(tailboxOpen);
    }

    @Override
    protected void showDoorStatus(boolean leftFront, boolean leftBack, boolean rightFront, boolean rightBack) {
        if (isAdded()) {
            pagerAdapter.showDoorView(leftFront, rightFront, leftBack, rightBack);
        }
    }

    @Override
    protected void showFrontLamp(boolean open) {
        if (isAdded()) {
            pagerAdapter.showLightView(open);
        }
    }

    @Override
    protected void showLocateState(boolean locateLive, boolean onLive, String signal) {
        if (!isAdded()) {
            return;
        }
        // Online state alone drives the network text. The GPS text reads 已定位 only when onLive and
        // locateLive are both true, so onLive false with locateLive true still reads 未定位.
        netStatusView.setText(onLive ? R.string.online : R.string.offline_status);
        netStatusView.setSelected(onLive);
        gpsStatusView.setText(onLive && locateLive ? "已定位" : "未定位");
        gpsStatusView.setSelected(onLive && locateLive);
    }

    @Override
    protected void showEngineStartTime(String startTime) {
        if (isAdded()) {
            // The minutes value gets a "min" suffix; "10" is shown as "10min".
            startTimeView.setText(startTime + "min");
        }
    }

    @Override
    void resetControlView() {
    }

    @Override
    void setSimulateEnabled(boolean enabled) {
        if (isAdded()) {
            // The close-simulator text is visible only while simulation is enabled, and its click
            // calls setSimulating(false).
            closeSimulatorView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // engineView stays null if initView never ran, so the check avoids a crash when the
        // fragment is destroyed early.
        if (engineView != null) {
            engineView.release();
        }
    }
}
