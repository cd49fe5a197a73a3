/*
 * Hosts the five-tab home screen. The fragment behind each tab and which tabs show depend on the
 * current `CarType`, and a tab holding a car-location fragment can only be entered after checks on
 * the current car pass. Each `onStart` runs one chain of steps. It first checks for an app
 * upgrade. When no new version is found it locates the city, then fetches activity ads for that
 * city. `canShowAd` limits the ad request to once per activity instance. `locationHelper` holds
 * the location lookup in progress, and it is released on stop and on destroy. A broadcast receiver
 * sets the shake sensor's threshold, and a shake starts a BLE handshake with the current car.
 * EventBus events update the title, the message icon, and the HTTP and push handling.
 */
package com.dev.lei.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.config.AppConstants;
import com.dev.lei.mode.bean.ActivityItemBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.UpgradeVersion;
import com.dev.lei.mode.event.DoubleServiceEvent;
import com.dev.lei.mode.event.EventChangeAppTitle;
import com.dev.lei.mode.event.HttpEvent;
import com.dev.lei.mode.event.PushMsgEvent;
import com.dev.lei.mode.event.ShowMsgCircleEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.ActivityPopup;
import com.dev.lei.operate.CarBleManager;
import com.dev.lei.operate.CarOperateUtils;
import com.dev.lei.operate.DoorManager;
import com.dev.lei.operate.LocationHelper;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.services.AppSdkInitializer;
import com.dev.lei.services.ShakeSensor;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.util.VersionUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.fragment.BaseFragment;
import com.dev.lei.view.fragment.CarLocationFragment;
import com.dev.lei.view.fragment.CarLocationFragmentEN;
import com.dev.lei.view.fragment.DoorFragment;
import com.dev.lei.view.fragment.HtmlFragment;
import com.dev.lei.view.fragment.HtmlFragment2;
import com.dev.lei.view.fragment.MainFragment;
import com.dev.lei.view.fragment.MainFragment2;
import com.dev.lei.view.fragment.MessageNewFragment;
import com.dev.lei.view.fragment.MineFragment;
import com.dev.lei.view.fragment.ServiceFragment;
import com.dev.lei.view.fragment.ServiceFragment2;
import com.dev.lei.view.fragment.ServiceFragment3;
import com.dev.lei.view.ui.ActActivity;
import com.dev.lei.view.ui.BaseActivity;
import com.dev.lei.view.ui.MessageNewActivity;
import com.dev.lei.view.ui.UpdatePromptActivity;
import com.dev.lei.view.widget.GiftView;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.view.widget.UserPopup;
import com.dev.lei.view.zidingyiview.TabItemView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    private TabItemView tabFirst;
    private GiftView giftView;
    private ShakeSensor shakeSensor;
    private UserPopup popupMenu;
    private TitleBar titleBar;

    private BaseFragment firstFragment;
    private BaseFragment secondFragment;
    private BaseFragment thirdFragment;
    private BaseFragment fourthFragment;
    private BaseFragment fifthFragment;

    private boolean canShowAd = true;
    private boolean adShown = false;
    private LocationHelper locationHelper;
    private List<Fragment> fragmentList;
    private Fragment currentFragment;
    private long lastBackPressTime;
    private ImageView msgIcon;
    private double lastServiceTapTime;
    /**
     * Reads the int extra `key_intent`, which defaults to 6000 when missing, and passes it on as
     * the shake threshold. The null check covers a broadcast that arrives after `onDestroy` has
     * cleared `shakeSensor` but before the receiver is unregistered.
     */
    private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter in `initView` registers only this action, so this check matches every
            // broadcast this receiver gets.
            if (action.equals(AppConstants.blePreAction)) {
                int value = intent.getIntExtra("key_intent", 6000);
                if (shakeSensor != null)
                    shakeSensor.setThreshold(value);
            }
        }
    };

    /**
     * Gates only `CarLocationFragment` and `CarLocationFragmentEN`; every other fragment passes.
     * The checks run in order: no current car shows the activation dialog, a car with no GPS shows
     * the unbind-GPS dialog, an expired service blocks entry, and a car25 authorized car gets a
     * no-permission message. Each refusal sends the user back to the first tab and returns false.
     */
    private boolean checkCarAccess(Fragment fragment) {
        if (fragment instanceof CarLocationFragment || fragment instanceof CarLocationFragmentEN) {
            CarInfoBean carInfoBean = AppDataManager.getInstance().getCurrentCar();
            if (carInfoBean == null || carInfoBean.getGps() == null) {
                if (carInfoBean != null)
                    OperateDialogs.getInstance().showUnbindGpsDialog(this);
                else
                    OperateDialogs.getInstance().showActivationDialog(this);
                // Clicking the first tab re-checks it in the `RadioGroup`. That fires
                // `onTabSelected` again with `tab_01`, so the refused tab does not stay selected
                // while the old fragment is still showing.
                tabFirst.performClick();
                return false;
            } else {
                if (CarOperateUtils.checkServiceExpire(true, AppDataManager.getInstance().getCurrentCar(), this)) {
                    tabFirst.performClick();
                    return false;
                }
                // This check runs only after the GPS and expiry checks have passed.
                if (CarType.isCar25() && carInfoBean.isAuthorizeCar()) {
                    OperateDialogs.getInstance().showMessage("没有权限");
                    tabFirst.performClick();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Clears `canShowAd` before the request is sent. After that, a failed request, an empty list
     * or a later `onStart` never asks again in this instance, and `onError` does not retry.
     */
    private void requestActivityAds(String city) {
        if (canShowAd) {
            canShowAd = false;
            ApiClient.getInstance().getActivityItems(ApiConfig.getAppId(), city, new ResultCallback<List<ActivityItemBean>>() {
                @Override
                public void onSuccess(List<ActivityItemBean> bean, String msg) {
                    // Only the first item returned is shown as an ad.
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
     * Runs on every `onStart`. When a newer version exists, the update prompt opens and the
     * location and ad steps are skipped. An empty or null list, no newer version, or a request
     * error all go on to `locateCity`.
     */
    private void checkAppUpgrade() {
        ApiClient.getInstance().getUpgradeVersions(ApiConfig.getAppId(), true, new ResultCallback<List<UpgradeVersion>>() {
            @Override
            public void onSuccess(List<UpgradeVersion> bean, String msg) {
                if (bean != null && bean.size() > 0) {
                    if (VersionUtil.hasNewVersion(bean))
                        UpdatePromptActivity.start(MainActivity.this, bean.get(0));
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
     * Releases any earlier helper first, so repeated starts never leave two lookups running. Once
     * the ad has been requested, there is no need to locate at all.
     */
    private void locateCity() {
        releaseLocationHelper();
        if (!canShowAd)
            return;
        LocationHelper helper = new LocationHelper();
        locationHelper = helper;
        helper.configure(0, new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                LogUtils.e("Location...");
                if (bdLocation != null) {
                    String city = bdLocation.getCity();
                    requestActivityAds(city);
                    // The helper is released after the first non-null fix, so each lookup is
                    // one-shot. The field is cleared only if it still points at this helper,
                    // because a newer `locateCity` call may already have replaced and released it.
                    helper.release();
                    if (locationHelper == helper)
                        locationHelper = null;
                }
            }
        });
        helper.start();
    }

    private void releaseLocationHelper() {
        if (locationHelper != null) {
            locationHelper.release();
            locationHelper = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Car types 8, 19, 21, 24 through 30 get `MainFragment2`; all other types get `MainFragment`.
     */
    private BaseFragment createFirstFragment() {
        if (CarType.isCar8() || CarType.isCar19() || CarType.isCar21() || CarType.isCar24() ||
                CarType.isCar25() || CarType.isCar26() || CarType.isCar27() ||
                CarType.isCar28() || CarType.isCar29() || CarType.isCar30()) {
            return new MainFragment2();
        } else
            return new MainFragment();

    }

    /**
     * Only the default branch, `CarLocationFragment`, is a type that `checkCarAccess` gates.
     */
    private BaseFragment createSecondFragment() {
        if (CarType.isCar19()) {
            return new DoorFragment();
        } else if (CarType.isCar31()) {
            return new ServiceFragment();
        } else
            return new CarLocationFragment();
    }

    private BaseFragment createThirdFragment() {
        if (CarType.isCar31()) {
            // Car31 shows a fixed web page in this tab; all other types get the message list.
            return HtmlFragment2.newInstance("", "http://customer-a.example/list/1/", false);
        } else
            return new MessageNewFragment();
    }

    /**
     * The first branch that matches wins, so the order matters when a car matches more than one
     * type check. Car21 puts a gated `CarLocationFragment` here, in the fourth tab.
     */
    private BaseFragment createFourthFragment() {
        if (CarType.isCar19()) {
            return HtmlFragment2.newInstance("", AppDataManager.getInstance().getYkxShop(), false);
        } else if (CarType.isCar20() || CarType.isCar17()) {
            return new ServiceFragment2();
        } else if (CarType.isCar21()) {
            return new CarLocationFragment();
        } else if (CarType.isCar22()) {
            return HtmlFragment2.newInstance(getString(R.string.tab4_service), "http://app.partner-b.example/mobile/index/index", false);
        } else if (CarType.isCar23()) {
            return HtmlFragment2.newInstance(getString(R.string.tab4_service), "http://www.partner-c.example", false);
        } else if (CarType.isCar25()) {
            return ServiceFragment3.newInstance("最新资讯");
        } else if (CarType.isCar29()) {
            return ServiceFragment3.newInstance("服务");
        } else
            return new ServiceFragment();
    }

    private BaseFragment createFifthFragment() {
        if (CarType.isCar21() || CarType.isCar19()) {
            return new ServiceFragment2();
        } else
            return new MineFragment();
    }

    /**
     * Only car19 handles back itself. Inside an `HtmlFragment2`, back moves through the web
     * history and returns to the first tab when there is none left. On any other non-first tab,
     * back returns to the first tab. Returning true marks the key as handled. On the first tab, or
     * for other car types, it returns false and `onKeyDown` falls through to `exit`.
     */
    private boolean handleBackPress() {
        if (CarType.isCar19()) {
            if (currentFragment instanceof HtmlFragment2) {
                if (!((HtmlFragment2) currentFragment).goBackIfPossible()) {
                    tabFirst.performClick();
                }
                return true;
            } else if (currentFragment != fragmentList.get(0)) {
                tabFirst.performClick();
                return true;
            }
        }
        return false;
    }

    /**
     * The indices 0 to 4 match the order `addFragments` fills `fragmentList`, so this method needs
     * that list to be filled first. A refused tab returns before `showHide`, and `checkCarAccess`
     * has already re-selected tab 1.
     */
    private void onTabSelected(RadioGroup group, int checkedId) {
        // Runs on every check change, including the bounce back to the first tab after a refused
        // tab.
        AppDataManager.getInstance().checkGroupMessages();
        switch (checkedId) {
            case R.id.tab_01:
                FragmentUtils.showHide(0, fragmentList);
                currentFragment = fragmentList.get(0);
                break;
            case R.id.tab_02:
                if (!checkCarAccess(secondFragment))
                    return;
                FragmentUtils.showHide(1, fragmentList);
                currentFragment = fragmentList.get(1);
                break;
            case R.id.tab_03:
                if (!checkCarAccess(thirdFragment))
                    return;
                FragmentUtils.showHide(2, fragmentList);
                currentFragment = fragmentList.get(2);
                break;
            case R.id.tab_04:
                if (!checkCarAccess(fourthFragment))
                    return;
                FragmentUtils.showHide(3, fragmentList);
                currentFragment = fragmentList.get(3);
                break;
            case R.id.tab_05:
                if (!checkCarAccess(fifthFragment))
                    return;
                FragmentUtils.showHide(4, fragmentList);
                currentFragment = fragmentList.get(4);
                break;
        }
    }

    /**
     * The insertion order here sets the tab indices that `onTabSelected` uses. The final argument
     * 0 makes the first fragment the visible one, which matches `currentFragment`.
     */
    private void addFragments() {
        fragmentList.add(firstFragment);
        fragmentList.add(secondFragment);
        fragmentList.add(thirdFragment);
        fragmentList.add(fourthFragment);
        fragmentList.add(fifthFragment);
        FragmentUtils.add(getSupportFragmentManager(), fragmentList, R.id.content, 0);
        currentFragment = fragmentList.get(0);
    }

    /**
     * For car19, every tap posts a `DoubleServiceEvent`. For other types, two taps less than 500
     * ms apart are needed. The stored time is not updated on a double tap. Example: taps at 1000
     * and 1300 ms give 300, which is under 500, so the event posts. A third tap at 1400 ms
     * measures 400 from 1000 and posts again. A tap at 1600 ms measures 600, so it only records
     * 1600 as the new time.
     */
    private void onServiceDoubleTap(View v) {
        if (CarType.isCar19()) {
            EventBus.getDefault().post(new DoubleServiceEvent());
        } else {
            double currentTime = System.currentTimeMillis();
            double interval = currentTime - lastServiceTapTime;
            boolean isDoubleClick = interval < 500;
            if (isDoubleClick) {
                EventBus.getDefault().post(new DoubleServiceEvent());
            } else {
                lastServiceTapTime = currentTime;
            }
        }
    }

    /**
     * Saving `false` under `key_ad_pop` makes later calls to `showActivityAd` skip the popup and
     * show the gift view directly.
     */
    private void onAdPopClosed(View v) {
        giftView.setVisibility(View.VISIBLE);
        SPUtils.getInstance().put("key_ad_pop", false);
    }

    /**
     * Only tabs whose fragment is a web fragment get the double-tap handler.
     */
    private void bindHtmlClick(View v, Fragment fragment) {
        if (fragment instanceof HtmlFragment || fragment instanceof HtmlFragment2) {
            v.setOnClickListener(this::onServiceDoubleTap);
        }
    }

    /**
     * Sets `adShown` first, so `setGiftVisible` starts to take effect. The `key_ad_pop` preference
     * defaults to true, so the first ad shows as a popup anchored on the first tab. Once it is
     * false, the gift view is shown straight away instead. In both cases a click on the gift view
     * opens the activity page for this item.
     */
    private void showActivityAd(ActivityItemBean item) {
        adShown = true;
        final boolean canShow = SPUtils.getInstance().getBoolean("key_ad_pop", true);
        if (canShow) {
            String id = item.getActivityId();
            AppDataManager.setAdId(id);
            ActivityPopup popup = new ActivityPopup(this, item, this::onAdPopClosed);
            popup.show(tabFirst);
        } else {
            if (CarType.isCar15()) {
                // The cast assumes the gift view's parent is a `RelativeLayout`. For car15 this
                // moves the view down by the `h300` dimension.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) giftView.getLayoutParams();
                layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.h300), 0, 0);
                giftView.setLayoutParams(layoutParams);
            }
            giftView.setVisibility(View.VISIBLE);
        }
        giftView.setOnClickListener(v -> ActActivity.start(item));
    }

    /**
     * Creates the popup on first use, then reuses that one instance for later clicks.
     */
    private void showPopupMenu(View v) {
        if (popupMenu == null)
            popupMenu = new UserPopup();
        popupMenu.handleClick(v);
    }

    /**
     * Does nothing until an ad has been shown, so callers cannot reveal a gift view that has no ad
     * behind it.
     */
    public void setGiftVisible(boolean show) {
        if (adShown)
            giftView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The order of steps matters. The five fragment fields must be created before `bindHtmlClick`
     * inspects them and before `addFragments` adds them. `fragmentList` must exist before
     * `addFragments` runs.
     */
    @Override
    protected void initView() {
        AppSdkInitializer.initTbsSettings(this);
        EventBus.getDefault().register(this);
        tabFirst = findView(R.id.tab_01);
        TabItemView tabSecond = findView(R.id.tab_02);
        TabItemView tabThird = findView(R.id.tab_03);
        TabItemView tabFourth = findView(R.id.tab_04);
        TabItemView tabFifth = findView(R.id.tab_05);
        giftView = findView(R.id.view_gift);
        titleBar = findView(R.id.title_bar_main);
        // The visibility blocks below are applied one after another, so a later block can override
        // an earlier one. For example, car31 shows some tabs and then hides tab 4.
        if (CarType.isCar17() || CarType.isCar19() || CarType.isCar20()) {
            tabSecond.setVisibility(View.VISIBLE);
        }
        if (CarType.isCar24() || CarType.isCar30()) {
            tabSecond.setVisibility(View.VISIBLE);
            tabFourth.setVisibility(View.GONE);
        }
        if (CarType.isCar25()) {
            showViews(tabFirst, tabSecond, tabThird, tabFourth, tabFifth);
        }
        if (CarType.isCar26()) {
            showViews(tabFirst, tabSecond, tabFourth, tabFifth);
        }
        if (CarType.isCar27() || CarType.isCar28() || CarType.isCar29()) {
            showViews(tabFirst, tabSecond, tabFourth, tabFifth);
        }
        if (CarType.isCar31()) {
            showViews(tabFirst, tabSecond, tabThird, tabFifth);
            hideView(R.id.tab_04);
        }
        if (CarType.isCar19() || CarType.isCar21()) {
            titleBar.setVisibility(View.VISIBLE);
            // Car21 starts with an empty title, which `setAppTitle` events fill in later.
            TitleBarUtil.setTitleBar(titleBar, CarType.isCar21() ? "" : getString(R.string.app_name),
                    true, null);
            TitleBar.TitleBarAction action = new TitleBar.TitleBarAction(R.drawable.icon_msg) {
                @Override
                public void onClick(View view) {
                    MessageNewActivity.start();
                }
            };
            // `msgIcon` is set only for car19 and car21. For other types it stays null, which
            // `showMsgNotice` checks for.
            msgIcon = (ImageView) titleBar.addAction(action);
            titleBar.setLeftImageResource(R.drawable.car19_user_icon);
            titleBar.setLeftClickListener(this::showPopupMenu);
            titleBar.setTitleColor(0xFF34CC97);
        }
        AppConstants.isAppRunning = true;
        // The starting threshold comes from the current car through `getLmd`. The receiver above
        // changes it later.
        shakeSensor = new ShakeSensor(this, CarBleManager.getLmd(AppDataManager.getCurrentCarId()));
        shakeSensor.setOnShakeListener(event -> {
            final String id = AppDataManager.getCurrentCarId();
            // Starts a handshake only when a current car id exists and its BLE switch is on.
            if (!StringUtils.isEmpty(id) && CarBleManager.isBleSwitchOn(id)) {
                CarBleManager.getInstance().shakeHands("");
            }
        });
        shakeSensor.start();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.blePreAction);
        registerReceiver(msgReceiver, filter);
        firstFragment = createFirstFragment();
        secondFragment = createSecondFragment();
        thirdFragment = createThirdFragment();
        fourthFragment = createFourthFragment();
        fifthFragment = createFifthFragment();
        bindHtmlClick(tabSecond, secondFragment);
        bindHtmlClick(tabThird, thirdFragment);
        bindHtmlClick(tabFourth, fourthFragment);
        bindHtmlClick(tabFifth, fifthFragment);
        fragmentList = new ArrayList<>();
        // `runOnUiThread` runs the action at once when called on the UI thread, and otherwise
        // posts it there.
        runOnUiThread(this::addFragments);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        // Tab switching is driven only by this check-change listener.
        RadioGroup radioGroup = findView(R.id.tabs);
        radioGroup.setOnCheckedChangeListener(this::onTabSelected);
    }

    /**
     * Releases everything `initView` and `onStart` set up: the location lookup, the shake sensor,
     * the EventBus registration, the receiver, and the BLE and door manager singletons. It also
     * clears the global `isAppRunning` flag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseLocationHelper();
        try {
            if (shakeSensor != null) {
                shakeSensor.stop();
            }
            shakeSensor = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        CarBleManager.getInstance().release();
        AppConstants.isAppRunning = false;
        if (msgReceiver != null)
            unregisterReceiver(msgReceiver);
        DoorManager.getInstance().release();
    }

    /**
     * Exiting needs two back presses no more than 2000 ms apart. `lastBackPressTime` starts at 0,
     * so the first press always shows the toast. Example: a press at 10000 ms shows the toast. A
     * press at 11500 ms is 1500 ms later, so the app exits. A press at 12500 ms would instead be
     * 2500 ms later and show the toast again.
     */
    public void exit() {
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            showToast(getString(R.string.hint_press_login_out) + getString(R.string.app_name));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            AppDataManager.getInstance().exitApp();
        }
    }

    /**
     * The superclass handler is never called for the back key. Either `handleBackPress` handles
     * it, or `exit` counts the press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handleBackPress()) {
                return true;
            } else {
                exit();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The upgrade check runs on every start. Its location and ad steps do real work only while
     * `canShowAd` is still true.
     */
    @Override
    protected void onStart() {
        super.onStart();
        checkAppUpgrade();
    }

    /**
     * Stops any location lookup while the activity is not visible. The next `onStart` begins a new
     * one through `checkAppUpgrade`.
     */
    @Override
    protected void onStop() {
        releaseLocationHelper();
        super.onStop();
    }

    /**
     * Both HTTP and push events run on the main thread and are passed to the base class handlers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handHttpCodeEvent(HttpEvent event) {
        handleHttpEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handPushMsgEvent(PushMsgEvent event) {
        handlePushEvent(event);
    }

    /**
     * Uses EventBus's default thread mode, so this runs on the thread that posted the event. Only
     * car21 updates the title, and a null or empty title becomes "".
     */
    @Subscribe
    public void setAppTitle(EventChangeAppTitle event) {
        if (CarType.isCar21()) {
            String title = event.getTitle();
            title = StringUtils.isEmpty(title) ? "" : title;
            titleBar.setTitle(title);
        }
    }

    @Subscribe
    public void showMsgNotice(ShowMsgCircleEvent event) {
        LogUtils.e("消息:MainActivity " + event);
        // Only events of type 4 switch the title bar icon between its red-dot and plain forms.
        if (event.getType() == 4) {
            if (msgIcon != null)
                msgIcon.setImageResource(event.isShow() ? R.drawable.icon_msg_red : R.drawable.icon_msg);
        }
    }
}
