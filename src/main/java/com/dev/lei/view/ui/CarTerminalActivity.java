/*
 * Shows a menu of terminal rows for one car. Each row opens CarKeyActivity or
 * TerminalOperateActivity with the car and a fixed number: 1 for the ble row, 2 for gps, 3 for key
 * and 4 for locator. The locator row is visible only for Car8 and Car4. The screen closes when a
 * BaseCarEvent of type 2 arrives, as CarSetActivity posts after removing a car, or when it is
 * opened without a car bean.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.event.BaseCarEvent;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CarTerminalActivity extends BaseActivity {
    private TitleBar titleBar;
    private LinearLayout bleLayout;
    private LinearLayout gpsLayout;
    private LinearLayout keyLayout;
    private LinearLayout locatorLayout;
    /**
     * Read from the "key_intent" extra in initView and passed unchanged to every screen this menu
     * opens.
     */
    private CarInfoBean carInfo;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        bleLayout = findView(R.id.ll_car_ble);
        gpsLayout = findView(R.id.ll_car_gps);
        keyLayout = findView(R.id.ll_car_key);
        locatorLayout = findView(R.id.ll_car_locator);

        TitleBarUtil.setTitleBar(titleBar, getString(R.string.car_terminal), true, null);
        carInfo = (CarInfoBean) getIntent().getSerializableExtra("key_intent");
        // Paired with the unregister in onDestroy, so onEvent stops receiving once the activity is
        // gone.
        EventBus.getDefault().register(this);

        // Visibility is set explicitly in both cases, so the row's layout default does not matter.
        if (CarType.isCar8() || CarType.isCar4()) {
            locatorLayout.setVisibility(View.VISIBLE);
        } else {
            locatorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        bleLayout.setOnClickListener(this::onBleClick);
        gpsLayout.setOnClickListener(this::onGpsClick);
        keyLayout.setOnClickListener(this::onKeyClick);
        locatorLayout.setOnClickListener(this::onLocatorClick);
    }

    private void onLocatorClick(View view) {
        CarKeyActivity.start(carInfo, 4);
    }

    private void onKeyClick(View view) {
        CarKeyActivity.start(carInfo, 3);
    }

    private void onGpsClick(View view) {
        TerminalOperateActivity.start(carInfo, 2);
    }

    private void onBleClick(View view) {
        TerminalOperateActivity.start(carInfo, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_terminal;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(BaseCarEvent event) {
        if (event.getType() == 2) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (carInfo == null) {
            finish();
        }
    }

    /**
     * Same launch pattern as CarSetActivity.start: it starts from the top activity and stores the
     * bean under "key_intent".
     */
    public static void start(CarInfoBean carInfoBean) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), CarTerminalActivity.class);
        intent.putExtra("key_intent", carInfoBean);
        ActivityUtils.startActivity(intent);
    }
}
