/*
 * The main screen of the app: two popup menus sit over a car fragment placed in R.id.fl_main.
 * onCreate starts a worker thread for init, which sets up the shake sensor and the BLE broadcast
 * receiver, then posts the fragment add back to the UI thread. initView creates the left and right
 * popups and binds them to the header images. Car state updates arrive through the RightPageState
 * methods and go straight to the right popup. HTTP and push events arrive through EventBus on the
 * main thread. onDestroy tears down whatever init registered.
 */
package com.dev.lei.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.config.AppConstants;
import com.dev.lei.mode.bean.UpgradeVersion;
import com.dev.lei.mode.bean.listener.RightPageState;
import com.dev.lei.mode.event.HttpEvent;
import com.dev.lei.mode.event.PushMsgEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.CarBleManager;
import com.dev.lei.operate.CarOperateUtils;
import com.dev.lei.services.ShakeSensor;
import com.dev.lei.services.AppSdkInitializer;
import com.dev.lei.util.VersionUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.fragment.BaseCarFragment;
import com.dev.lei.view.ui.BaseActivity;
import com.dev.lei.view.ui.UpdatePromptActivity;
import com.dev.lei.view.widget.LeftMenuView;
import com.dev.lei.view.widget.RightMenuView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivityPop extends BaseActivity implements RightPageState {


    private LeftMenuView leftPopup;
    private RightMenuView rightPopup;
    private BaseCarFragment carFragment;

    private long lastBackPressTime;
    private ShakeSensor shakeSensor;
    private ImageView leftImage;
    private ImageView rightImage;
    /**
     * The shake threshold can be changed at runtime by a blePreAction broadcast; if the extra is
     * absent it falls back to 6000. The null check is needed because shakeSensor is created on the
     * worker thread and may not exist yet.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(AppConstants.blePreAction)){
                int shakeThreshold = intent.getIntExtra(AppConstants.keyIntent, 6000);
                if (shakeSensor != null) {
                    shakeSensor.setThreshold(shakeThreshold);
                }
            }
        }
    };

    private void checkUpgrade(){
        // On success, the update prompt opens with the first list entry only when the list is
        // non-empty and VersionUtil reports a newer version. An empty or null list shows nothing,
        // and errors are dropped without any message.
        ApiClient.getInstance().getUpgradeVersions(ApiConfig.getAppId(), true, new ResultCallback<List<UpgradeVersion>>() {
            @Override
            public void onSuccess(List<UpgradeVersion> versions, String msg) {
                if (versions != null && versions.size() > 0 && VersionUtil.hasNewVersion(versions)){
                    UpdatePromptActivity.start(MainActivityPop.this,versions.get(0));
                }
            }

            @Override
            public void onError(int code, String error, Throwable e) {

            }
        });
    }

    private void addCarFragment() {
        FragmentUtils.add(getSupportFragmentManager(), carFragment, R.id.fl_main);
    }

    /**
     * Runs on the worker thread started in onCreate, so init does not block the UI thread.
     */
    private void initInBackground() {
        init();
    }

    private void init() {
        // This global flag is set here and cleared again in onDestroy.
        AppConstants.isAppRunning = true;
        // The sensor gets the BLE value for whichever car is current when init runs; within this
        // class it is never rebuilt after that.
        shakeSensor = new ShakeSensor(this, CarBleManager.getLmd(AppDataManager.getCurrentCarId()));
        shakeSensor.setOnShakeListener(event -> {
            String carId = AppDataManager.getCurrentCarId();
            // A shake triggers a handshake only when a car is selected and that car's BLE switch
            // is on; an empty or null car id does nothing.
            if (!StringUtils.isEmpty(carId) && CarBleManager.isBleSwitchOn(carId)){
                CarBleManager.getInstance().shakeHands("");
            }
        });
        shakeSensor.register();

        // 动态注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.blePreAction);
        // On Android 13 and above the exported flag can be passed; RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out of this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, filter);
        }

        // The fragment is obtained off the main thread, but the fragment transaction has to run on
        // the UI thread, so the add is posted with runOnUiThread.
        carFragment = CarOperateUtils.getCarFragment();

        runOnUiThread(() -> addCarFragment());
    }

    /**
     * leftPopup is created in initView, so these setters need initView to have run first.
     */
    public void setLeftPopupEnabled(boolean enabled) {
        leftPopup.setBleState(enabled);
    }

    public void setLeftPopupStates(boolean registState, boolean parkState) {
        leftPopup.setGpsGsmState(registState, parkState);
    }


    public void showLeftPopupText(String text) {
        leftPopup.setPlateNo(text);
    }

    /**
     * 两秒内再次调用时退出应用
     */
    public void exit() {
        // Two-second window for the back key. At t=0 a press shows the toast and records the time.
        // A second press at t=1500 ms exits the app, while one at t=2500 ms only shows the toast
        // again.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2 * 1000){
            showToast(getString(R.string.hint_press_login_out) + getString(R.string.app_name));
            lastBackPressTime = System.currentTimeMillis();
        }else {
            AppDataManager.getInstance().exitApp();
        }
    }


    /**
     * HTTP 状态码事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handHttpCodeEvent(HttpEvent event) {
        handleHttpEvent(event);
    }

    /**
     * 推送event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handPushMsgEvent(PushMsgEvent event) {
        handlePushEvent(event);
    }


    @Override
    protected void initView() {

        leftImage = findView(R.id.iv_left);
        rightImage = findView(R.id.iv_right);
        adjustTextViewForStatusBar((TextView) findView(R.id.tv_status_height));
        leftPopup = new LeftMenuView(this);
        rightPopup = new RightMenuView(this);
        // Each header image opens its popup, passing the clicked view to show.
        leftImage.setOnClickListener(leftPopup::show);
        rightImage.setOnClickListener(rightPopup::show);

        initListeners();
        initData2();
    }

    public void onBleClick(View view) {
        // carFragment is assigned by the background init, so this depends on init having already
        // finished.
        carFragment.onBleClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSdkInitializer.initTbsSettings(this);
        // init runs in parallel with the rest of startup; EventBus registration happens right away
        // on the main thread.
        new Thread(() -> initInBackground()).start();
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        // Teardown order: stop events, release the BLE manager, clear the running flag, then
        // unregister the sensor and the receiver.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        CarBleManager.getInstance().release();
        AppConstants.isAppRunning = false;
        if (shakeSensor != null) {
            shakeSensor.unregister();
        }
        if (actionReceiver != null) {
            // The receiver is registered in the background init, so it may not be registered yet.
            try {
                unregisterReceiver(actionReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press closes the left popup first, then the right one, and only otherwise goes to
        // exit(). super.onKeyDown is skipped for the back key, so the default back handling is not
        // started from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (leftPopup.isShowing()) {
                leftPopup.dismiss();
                return false;

            } else if (rightPopup.isShowing()) {
                rightPopup.dismiss();
                return false;

            } else {
                exit();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back to this screen checks for an upgrade again.
        checkUpgrade();
    }


    @Override
    public void showBoxState(String state) {
        rightPopup.showBoxState(state);
    }

    @Override
    public void showEngine(String state) {
        rightPopup.showEngine(state);
    }

    @Override
    public void showLock(String state) {
        rightPopup.showLock(state);
    }

    @Override
    public void showMilleage(String milleage) {
        rightPopup.showMilleage(milleage);
    }

    @Override
    public void showSpeed(String speed) {
        rightPopup.showSpeed(speed);
    }

    @Override
    public void showTemp(String temp) {
        rightPopup.showTemp(temp);
    }

    @Override
    public void showVolleate(String volleate) {
        rightPopup.showVolleate(volleate);
    }


    private void initListeners() {
    }

    private void initData2() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_pop;
    }
}
