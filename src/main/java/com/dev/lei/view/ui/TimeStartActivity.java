/*
 * Lists one car's scheduled starts, using BaseListActivity's loading and refresh. The car id
 * arrives in "key_intent" and is looked up in the user's car list before the adapter is built. If
 * no car matches, carInfo stays null, the add button does nothing and loadData reports a
 * successful empty load. Paging is off, the list comes from ApiClient.getClockList in one call,
 * and it reloads every time the activity restarts.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.ClockItem;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.adapter.BaseAdapter;
import com.dev.lei.view.adapter.TimeStartAdapter;
import com.dev.lei.view.widget.TitleBar;

import java.util.List;

/**
 * 一辆车的定时启动列表。标题栏按钮新建定时，点一行编辑，长按删除，开关启停（见 TimeStartAdapter）。
 * 车辆通过 "key_intent" 传入车辆id，在用户的车辆列表里找到对应车辆。
 */
public class TimeStartActivity extends BaseListActivity<ClockItem> {
    private CarInfoBean carInfo;

    public static void start(CarInfoBean carInfo) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), TimeStartActivity.class);
        intent.putExtra("key_intent", carInfo.getCarId());
        ActivityUtils.startActivity(intent);
    }

    /**
     * 适配器创建时就需要车辆，所以在 initView 之前取出
     */
    @Override
    protected void onBeforeInitView() {
        carInfo = findCar(getIntent().getStringExtra("key_intent"));
    }

    /**
     * Linear scan that returns the first car with the same id, or null when the list is missing or
     * has no match. equals is called on each car's id with carId as the argument, so a null carId
     * never matches.
     */
    private CarInfoBean findCar(String carId) {
        List<CarInfoBean> cars = AppDataManager.getInstance().getUser().getAllCar();
        if (cars != null) {
            for (CarInfoBean car : cars) {
                if (car.getCarId().equals(carId)) {
                    return car;
                }
            }
        }
        return null;
    }

    @Override
    void initLoadState() {
        // 定时一次全部返回，不分页
        super.initLoadState();
        // Set after super so that it replaces whatever value the base class initialised.
        loadMoreEnabled = false;
    }

    @Override
    protected BaseAdapter<ClockItem, BaseViewHolder> createAdapter() {
        return new TimeStartAdapter(carInfo);
    }

    @Override
    protected void init() {
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.engine_alarm), true, new TitleBar.ButtonAction("添加") {
            @Override
            public void performAction(View view) {
                // Only opens the page when the car was found; with carInfo null the button is
                // shown but does nothing.
                if (carInfo != null) {
                    SetEngineAlarmActivity.start(carInfo, null);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        if (carInfo == null) {
            // Finishes the load as a success with null data, without calling the API.
            onDataLoaded(true, null, null);
            return;
        }
        ApiClient.getInstance().getClockList(carInfo.getCarId(), new ResultCallback<List<ClockItem>>() {
            @Override
            public void onSuccess(List<ClockItem> data, String msg) {
                onDataLoaded(true, msg, data);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                // The code is appended directly to msg; for example, msg "timeout" and code 500
                // give "timeout500".
                onDataLoaded(false, msg + code, null);
            }
        });
    }

    /**
     * 从新建或编辑页面返回时重新加载
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        refresh();
    }
}
