/*
 * Hosts the main screen: a tab strip bound to a LazyViewPager of child fragments chosen by car
 * type. initData builds the fragment list, and the order of additions fixes each tab's position.
 * setupTabs then binds the adapter and guards the window and car-location tabs: they open only
 * when the current car has GPS data and active service, otherwise the pager snaps back to
 * currentTab. Page visibility is forwarded to the car and car-location fragments. EventBus events
 * update the message icon and the car fragment layout.
 */
package com.dev.lei.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.event.ChangeCarControlRightEvent;
import com.dev.lei.mode.event.ChangeMenuEvent;
import com.dev.lei.mode.event.ShowMsgCircleEvent;
import com.dev.lei.operate.CarOperateUtils;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.adapter.LoveCheAdapter;
import com.dev.lei.view.ui.AddCarActivity;
import com.dev.lei.view.ui.BuyDeviceActivity;
import com.dev.lei.view.ui.MessageActivity;
import com.dev.lei.view.ui.MessageNewActivity;
import com.dev.lei.view.ui.QuickBindActivity;
import com.dev.lei.view.widget.LazyViewPager;
import com.dev.lei.view.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainFragment extends BaseFragment {

    /**
     * Last tab the pager was allowed to show; guarded tabs return to it when refused.
     */
    private int currentTab = 0;
    private BaseCarFragment carFragment;
    private final List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Tab positions of the guarded tabs; -1 means the tab is absent, and since tab positions are
     * never negative no tab is guarded then.
     */
    private int locationTabIndex = -1;
    private int windowTabIndex = -1;
    private boolean showWindowTab = false;
    private boolean showLocatorTab = false;
    private boolean showCarLocationTab = true;
    /**
     * Needs initData to have filled fragments and set carFragment first. The two branches differ
     * only in how many tabs the strip shows, 2 for car type 31 and 4 otherwise.
     */
    private void setupTabs(){
        if (CarType.isCar31()) {
            tabLayout.setxTabDisplayNum(2);
            carFragment.setPagerView(viewPager, bleStatusText);
            carFragment.setIconView(bleIcon);
            LoveCheAdapter adapter = new LoveCheAdapter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(4);
        } else {
            tabLayout.setxTabDisplayNum(4);
            carFragment.setPagerView(viewPager, bleStatusText);
            carFragment.setIconView(bleIcon);
            LoveCheAdapter adapter = new LoveCheAdapter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(4);
        }
        //指定pager绑定关系  或者 ViewPager.addOnPageChangeListener
        tabLayout.setupWithViewPager(viewPager);
        //设置tab模式
        tabLayout.setTabMode(0);
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Guarded tabs need a current car with GPS data and service that is not expired.
                // When refused, both the pager and the tab strip are set back to currentTab. A car
                // without GPS gets the unbind-GPS dialog; no car at all gets the activation
                // dialog.
                if (tab.getPosition() == locationTabIndex || tab.getPosition() == windowTabIndex) {
                    CarInfoBean carInfoBean = AppDataManager.getInstance().getCurrentCar();
                    if (carInfoBean != null && carInfoBean.getGps() != null) {
                        if(carFragment.checkServiceExpiredAndAlert(true)) {
                            viewPager.setCurrentItem(currentTab);
                            tabLayout.getTabAt(currentTab).select();
                        }else{
                            viewPager.setCurrentItem(tab.getPosition());
                            currentTab = tab.getPosition();
                        }
                    } else {
                        viewPager.setCurrentItem(currentTab);
                        tabLayout.getTabAt(currentTab).select();
                        if (carInfoBean != null) {
                            OperateDialogs.getInstance().showUnbindGpsDialog(getActivity());
                        } else {
                            OperateDialogs.getInstance().showActivationDialog(getActivity());
                        }
                    }
                } else {
                    viewPager.setCurrentItem(tab.getPosition());
                    currentTab = tab.getPosition();
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        // For these car types the first tab is replaced by one with a custom layout, which is then
        // selected.
        if(CarType.isCar4() || CarType.isCar22() || CarType.isCar23() || CarType.isCar31() ) {
            XTabLayout.Tab carControlTab = tabLayout.newTab();
            carControlTab.setCustomView(R.layout.view_car4_tab);
            tabLayout.removeTabAt(0);
            tabLayout.addTab(carControlTab, 0);
            carControlTab.select();
        }
        // The Bluetooth icon area forwards taps to the car fragment.
        bleIconLayout.setOnClickListener(carControlClickListener);

        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private CarLocationFragment carLocationFragment;
    private void onMessageClick(View view){

        // Car types 22, 23 and 31 open the newer message screen without needing a current car. The
        // others need one and pass its id and plate number.
        if (CarType.isCar22() || CarType.isCar23() || CarType.isCar31()) {
            MessageNewActivity.start();
            return;
        }
        CarInfoBean carInfoBean = AppDataManager.getInstance().getCurrentCar();
        if (carInfoBean == null) {
            OperateDialogs.getInstance().showActivationDialog(getActivity());
        } else {
            MessageActivity.start(carInfoBean.getCarId(), carInfoBean.getPlateNo(), 2);
        }
    }

    private View.OnClickListener topButtonListener = this::onActionClick;

    /**
     * Dispatches by view id: add-car opens AddCarActivity, buy-device opens BuyDeviceActivity; any
     * other id does nothing.
     */
    private void onActionClick(View view){
        int id = view.getId();
        if (id == R.id.tv_add_car) {
            Intent intent = new Intent(getActivity(), AddCarActivity.class);
            startActivity(intent);
        } else if (id == R.id.tv_buy_device) {
            ActivityUtils.startActivity(BuyDeviceActivity.class);
        }
    }
    View statusBarView;
    /**
     * Tells every child whether it is the page at position, so only that one acts as shown.
     */
    private void showLazyPage(int position){
        for (int i =0 ; i < fragments.size(); i++) {
            fragments.get(i).onPageShow(position == i, "lazyLoad.");
        }
    }

    private View.OnClickListener carControlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (carFragment != null) {
                carFragment.onBleClick(v);
            }
        }
    };

    private void adjustStatusBar(){
    }
    @Override
    protected void initView(View root) {

        bleIconLayout = findView(R.id.rl_ble_icon);
        bleStatusText = findView(R.id.tv_ble_status);

        tabLayout = root.findViewById(R.id.table);
        viewPager = root.findViewById(R.id.viewPager);
        bleIcon = root.findViewById(R.id.iv_ble_icon);
        messageIcon = root.findViewById(R.id.iv_message);
        quickBindIcon = root.findViewById(R.id.iv_quick_bind);

        statusBarView = findView(R.id.v_status_bar);

        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        // The spacer view is sized to the status bar height so content starts below it.
        params.height = TitleBar.getStatusBarHeight();
        statusBarView.setLayoutParams(params);

        // Car type 13 resizes the Bluetooth and message icons to the w42 dimension.
        if (CarType.isCar13()) {
            int size = (int) getResources().getDimension(R.dimen.w42);
            ViewGroup.LayoutParams iconParams = bleIcon.getLayoutParams();
            iconParams.height = size;
            iconParams.width = size;
            bleIcon.setLayoutParams(iconParams);
            ViewGroup.LayoutParams msgIconParams = messageIcon.getLayoutParams();
            msgIconParams.height = size;
            msgIconParams.width = size;
            messageIcon.setLayoutParams(msgIconParams);
            adjustStatusBar();
        }

        if (CarType.isCar18()) {
            adjustStatusBar();
        }
    }
    @Override
    protected void initData() {
        // The car control fragment depends on the car type; a Car4Fragment also gets the pager.
        carFragment = CarOperateUtils.getCarFragment();
        if(carFragment instanceof Car4Fragment) {
            ((Car4Fragment) carFragment).bindViewPager(viewPager);
            adjustStatusBar();
        }
        WindowFragment windowFragment = new WindowFragment();
        LocatorFragment locatorFragment = new LocatorFragment();
        carLocationFragment = new CarLocationFragment();

        // The car fragment is always position 0. Then come the window, locator and car-location
        // tabs in that order, each only if its flag is set; indexOf records the resulting
        // position. For car type 16 with the location tab: car 0, window 1, location 2.
        fragments.add(carFragment);
        // Car types 17 and 20 hide the title bar and drop the car-location tab, so
        // locationTabIndex stays -1.
        if(CarType.isCar17() || CarType.isCar20()) {
            findView(R.id.ll_titlebar).setVisibility(View.GONE);
            showCarLocationTab = false;
        }
        if (CarType.isCar16()) {
            showWindowTab = true;
        }
        if (showWindowTab) {
            fragments.add(windowFragment);
            windowTabIndex = fragments.indexOf(windowFragment);
        }
        if (showLocatorTab){
            fragments.add(locatorFragment);
        }
        if (showCarLocationTab) {
            fragments.add(carLocationFragment);
            locationTabIndex = fragments.indexOf(carLocationFragment);
            // Lets the location fragment lock pager swiping during map gestures.
            carLocationFragment.setPager(viewPager);
        }


        setupTabs();
    }

    RelativeLayout bleIconLayout;

    TextView bleStatusText;
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_main;
    }


    private XTabLayout tabLayout;
    private LazyViewPager viewPager;


    private ImageView bleIcon;
    private ImageView messageIcon;
    private ImageView quickBindIcon;
    @Override
    protected void initEvents() {
        messageIcon.setOnClickListener(this::onMessageClick);
        quickBindIcon.setOnClickListener(v -> QuickBindActivity.start());
    }

    /**
     * Visibility goes to the car and car-location fragments only; carLocationFragment receives it
     * even when it was not added as a tab.
     */
    @Override
    public void onPageShow(boolean show, String reason) {
        super.onPageShow(show, reason);
        if(carFragment != null){
            carFragment.onPageShow(show, reason);
        }
        if(carLocationFragment != null) {
            carLocationFragment.onPageShow(show, reason);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered after the base view is created; onDestroyView unregisters, so the two calls
        // must stay paired.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        //在需要事件处理的界面activity或者fragment 中注册
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //在onDestroy中或者onDestroyView中取消，事件只能被注册者接收事件
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMenuChangeEvent(ChangeMenuEvent changeMenuEvent){
        if(changeMenuEvent != null) {
            AppDataManager.getInstance().getMenus(true).size();
        }
    }

    @Subscribe
    public void changeCarControlRightEvent(ChangeCarControlRightEvent changeEvent){
        if(carFragment instanceof Car8Fragment) {
            ((Car8Fragment) carFragment).updateLayoutSide();
        }
    }

    @Subscribe
    public void showMsgNotice(ShowMsgCircleEvent msgCircleEvent){
        LogUtils.e("消息:MainActivity " + msgCircleEvent);
        if(msgCircleEvent.getType() == 4){
            if(messageIcon != null) {
                int resId = msgCircleEvent.isShow() ? R.drawable.icon_msg_red : R.drawable.icon_msg;
                messageIcon.setImageResource(resId);
            }
        }
    }
}
