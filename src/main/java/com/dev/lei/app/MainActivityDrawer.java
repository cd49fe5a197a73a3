/*
 * Sets up the drawer-based version of the home screen. It holds a single fragment chosen by
 * `CarOperateUtils` in the content area, with left and right pages inflated into the drawers. Each
 * `onStart` runs the same chain of steps: an upgrade check, then city lookup, then a one-time
 * activity ad. The shake sensor, the broadcast receiver and the home fragment are set up in `init`
 * on a background thread started by `onCreate`. `init` and `onDestroy` lock on the activity and
 * share the `destroyed` and `receiverRegistered` flags. That lock means a destroy that happens
 * first stops setup from starting, and a destroy that happens later undoes whatever setup
 * completed.
 */
package com.dev.lei.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.config.AppConstants;
import com.dev.lei.mode.bean.ActivityItemBean;
import com.dev.lei.mode.bean.UpgradeVersion;
import com.dev.lei.mode.event.HttpEvent;
import com.dev.lei.mode.event.PushMsgEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.ActivityPopup;
import com.dev.lei.operate.CarBleManager;
import com.dev.lei.operate.CarOperateUtils;
import com.dev.lei.operate.LocationHelper;
import com.dev.lei.services.AppSdkInitializer;
import com.dev.lei.services.ShakeSensor;
import com.dev.lei.util.VersionUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.ui.ActActivity;
import com.dev.lei.view.ui.BaseDrawerActivity;
import com.dev.lei.view.ui.UpdatePromptActivity;
import com.dev.lei.view.widget.GiftView;
import com.dev.lei.view.widget.TitleBar;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivityDrawer extends BaseDrawerActivity {
    private GiftView giftView;
    private boolean canShowAd = true;
    private ShakeSensor shakeSensor;
    private boolean adShown = false;
    private TitleBar titleBar;
    private ImageView leftButton;
    private ImageView centerButton;
    private ImageView rightButton;
    private long lastExitTime;
    private boolean destroyed;
    private boolean receiverRegistered;
    /**
     * Applies the int extra `key_intent`, defaulting to 6000, as the shake threshold.
     * `shakeSensor` stays null until the background `init` has created it.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(AppConstants.blePreAction)) {
                int value = intent.getIntExtra("key_intent", 6000);
                if (shakeSensor != null) {
                    shakeSensor.setThreshold(value);
                }
            }
        }
    };

    /**
     * `canShowAd` is cleared before the request, so each instance asks at most once, and a failure
     * is not retried.
     */
    private void loadActivityAd(String city) {
        if (canShowAd) {
            canShowAd = false;
            ApiClient.getInstance().getActivityItems(ApiConfig.getAppId(), city, new ResultCallback<List<ActivityItemBean>>() {
                @Override
                public void onSuccess(List<ActivityItemBean> bean, String msg) {
                    if (bean.size() > 0) {
                        ActivityItemBean item = bean.get(0);
                        showActivityAd(item);
                    }
                }

                @Override
                public void onError(int statusCode, String errorMsg, Throwable e) {

                }
            });
        }
    }

    /**
     * When a newer version exists, the update prompt opens and the city lookup is skipped. An
     * empty list, no newer version, or an error all go on to locate the city.
     */
    private void checkUpgrade() {
        ApiClient.getInstance().getUpgradeVersions(ApiConfig.getAppId(), true, new ResultCallback<List<UpgradeVersion>>() {
            @Override
            public void onSuccess(List<UpgradeVersion> bean, String msg) {
                if (bean != null && bean.size() > 0) {
                    if (VersionUtil.hasNewVersion(bean))
                        UpdatePromptActivity.start(MainActivityDrawer.this, bean.get(0));
                    else locateCity();
                } else locateCity();
            }

            @Override
            public void onError(int statusCode, String errorMsg, Throwable e) {
                locateCity();
            }
        });
    }

    /**
     * Each call makes a new helper that no field keeps. It is released only after a non-null fix.
     * Repeated starts are kept from showing more than one ad by `loadActivityAd`'s flag.
     */
    private void locateCity() {
        LocationHelper helper = new LocationHelper();
        helper.configure(0, new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                LogUtils.e("Location...");
                if (bdLocation != null) {
                    String city = bdLocation.getCity();
                    loadActivityAd(city);
                    helper.release();
                }
            }
        });
        helper.start();
    }

    /**
     * Fills the drawer container `rightPage`, which comes from the base activity.
     */
    private void inflateRightView() {
        View.inflate(this, R.layout.page_right_view, rightPage);
    }

    private void inflateLeftView() {
        View.inflate(this, R.layout.page_left_view, leftPage);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_drawer;
    }

    /**
     * Posted to the UI thread from `init`, because `init` runs on a background thread.
     */
    private void addHomeFragment() {
        FragmentUtils.add(getSupportFragmentManager(), CarOperateUtils.getCarFragment(), R.id.content);
    }

    private void openLeftDrawer(View v) {
        drawerLayout.openDrawer(Gravity.START);
    }

    private void openRightDrawer(View v) {
        drawerLayout.openDrawer(Gravity.END);
    }

    private void initAsync() {
        init();
    }

    private void onAdClosed(View v) {
        giftView.setVisibility(View.VISIBLE);
        SPUtils.getInstance().put("key_ad_pop", false);
    }

    /**
     * When the popup preference is off, this method only sets the gift view's click listener. The
     * view's visibility is left unchanged until `onAdClosed` or `setGiftVisible` changes it.
     */
    private void showActivityAd(ActivityItemBean item) {
        adShown = true;
        final boolean canShow = SPUtils.getInstance().getBoolean("key_ad_pop", true);
        if (canShow) {
            AppDataManager.setAdId(item.getActivityId());
            ActivityPopup popup = new ActivityPopup(this, item, this::onAdClosed);
            popup.show(contentView);
        }
        giftView.setOnClickListener(v -> {
            ActActivity.start(item);
        });
    }

    /**
     * Runs on the thread started in `onCreate`. Because it is `synchronized`, it cannot overlap
     * `onDestroy`'s locked block. If destroy ran first, `destroyed` stops setup here. If destroy
     * runs later, it sees the sensor and the `receiverRegistered` flag and undoes them.
     */
    private synchronized void init() {
        if (destroyed) return;
        AppConstants.isAppRunning = true;
        shakeSensor = new ShakeSensor(this, CarBleManager.getLmd(AppDataManager.getCurrentCarId()));
        shakeSensor.setOnShakeListener(event -> {
            final String id = AppDataManager.getCurrentCarId();
            if (!StringUtils.isEmpty(id) && CarBleManager.isBleSwitchOn(id)) {
                CarBleManager.getInstance().shakeHands("");
            }
        });
        shakeSensor.start();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.blePreAction);
        registerReceiver(statusReceiver, filter);
        // Lets `onDestroy` unregister the receiver only when this registration actually happened.
        receiverRegistered = true;
        runOnUiThread(this::addHomeFragment);
    }

    public void setGiftVisible(boolean show) {
        if (adShown)
            giftView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A press more than 2000 ms after the last recorded one shows the toast and records the time.
     * A second press within 2000 ms finishes all activities and then ends the process with
     * `System.exit(0)`.
     */
    public void exit() {
        if (System.currentTimeMillis() - lastExitTime > 2000) {
            showToast(getString(R.string.hint_press_login_out) + getString(R.string.app_name));
            lastExitTime = System.currentTimeMillis();
        } else {
            try {
                ActivityUtils.finishAllActivities();
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handHttpCodeEvent(HttpEvent event) {
        handleHttpEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handPushMsgEvent(PushMsgEvent event) {
        handlePushEvent(event);
    }

    /**
     * Wires the two corner buttons to open the start and end drawers, then inflates both drawer
     * pages.
     */
    @Override
    protected void initView() {
        giftView = findView(R.id.view_gift);
        titleBar = findView(R.id.title_bar);
        leftButton = findView(R.id.iv_left);
        centerButton = findView(R.id.iv_center);
        rightButton = findView(R.id.iv_right);
        leftButton.setOnClickListener(this::openLeftDrawer);
        rightButton.setOnClickListener(this::openRightDrawer);
        inflateRightView();
        inflateLeftView();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSdkInitializer.initTbsSettings(this);
        new Thread(this::initAsync).start();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CarBleManager.getInstance().release();
        // Taking the same lock as `init` makes setting `destroyed` and undoing the sensor and
        // receiver happen as one step. `receiverRegistered` is reset so the receiver is never
        // unregistered twice.
        synchronized (this) {
            destroyed = true;
            AppConstants.isAppRunning = false;
            if (shakeSensor != null)
                shakeSensor.stop();
            if (receiverRegistered)
                unregisterReceiver(statusReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is never handled any other way here. Every press goes to the two-press exit logic.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs the upgrade, location and ad chain on each start. The ad is still requested at most
     * once per instance.
     */
    @Override
    protected void onStart() {
        super.onStart();
        checkUpgrade();
    }
}
