/*
 * Lists either the remote keys or the locators bound to one car, chosen by carType 3 or 4 from the
 * launching intent. createAdapter reads the car and the type from the intent, so loadData and init
 * rely on it having run first. Locator results are converted into SkeyBean items, so one adapter
 * and one list type handle both kinds. The add button opens the terminal screen for the same car
 * and type, and any bind or unbind event delivered through EventBus triggers a new load.
 */
package com.dev.lei.view.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.LocatorBindBean;
import com.dev.lei.mode.bean.SkeyBean;
import com.dev.lei.mode.event.BindOrUnBindSkeyEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.BaseAdapter;
import com.dev.lei.view.adapter.SKeyAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CarKeyActivity extends BaseListActivity<SkeyBean> {

    private CarInfoBean carInfo;

    private FloatingActionButton addButton;

    /**
     * 3 遥控钥匙     4 定位器
     */
    private int carType;

    /**
     * These extra keys are the ones createAdapter reads back.
     */
    public static void start(CarInfoBean carInfo, int carType) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), CarKeyActivity.class);
        intent.putExtra("key_intent", carInfo);
        intent.putExtra("key_intent_2", carType);
        ActivityUtils.startActivity(intent);
    }


    private void onAddClick(View v){
        // Clears the key held on the shared carInfo before the terminal screen opens for adding.
        carInfo.set_key(null);
        TerminalOperateActivity.start(carInfo, carType);
    }

    @Override
    protected void loadData() {
        // A type other than 3 or 4 starts no request, so onDataLoaded is never called for it.
        if (carType == 3) {

            ApiClient.getInstance().getSkeys(carInfo.getCarId(), new ResultCallback<List<SkeyBean>>() {
                @Override
                public void onSuccess(List<SkeyBean> data, String message) {

                    for (int i = 0; i < data.size(); i++) {
                        SkeyBean item = data.get(i);

                        // Stamps each key with this car's id.
                        item.set_carId(carInfo.getCarId());
                    }

                    onDataLoaded(true, null, data);
                }

                @Override
                public void onError(int code, String msg, Throwable e) {
                    // The error text is the message followed by the code, e.g. "fail" and 500 give
                    // "fail500".
                    onDataLoaded(false, msg + code, null);
                }
            });

        } else if (carType == 4) {


            ApiClient.getInstance().getLocatorBinds(carInfo.getCarId(), new ResultCallback<List<LocatorBindBean>>() {
                @Override
                public void onSuccess(List<LocatorBindBean> data, String message) {

                    List<SkeyBean> list = new ArrayList<>();


                    for (LocatorBindBean item : data) {
                        // Each locator becomes an SkeyBean so the shared adapter can show it.
                        list.add(item.convert());
                    }


                    onDataLoaded(true, null, list);
                }

                @Override
                public void onError(int code, String msg, Throwable e) {
                    onDataLoaded(false, msg + code, null);
                }
            });

        }

    }

    @Override
    protected BaseAdapter<SkeyBean, BaseViewHolder> createAdapter() {

        // With no type extra the screen falls back to remote keys (3).
        carType = getIntent().getIntExtra("key_intent_2", 3);
        carInfo = (CarInfoBean) getIntent().getSerializableExtra("key_intent");

        SKeyAdapter adapter = new SKeyAdapter(carType, carInfo);
        adapter.setFragmentManager(getSupportFragmentManager());

        return adapter;
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void init() {

        // Registered here and unregistered in onDestroy, so refreshData fires only while this
        // screen exists.
        EventBus.getDefault().register(this);

        String title ;

        // Types other than 3 or 4 get an empty title.
        if (carType == 3) {
            title = getString(R.string.key);
        } else if (carType == 4) {
            title = getString(R.string.locator);
        }else {
            title="";
        }

        TitleBarUtil.setTitleBar(titleBar,title,true,null);

        addButton = findView(R.id.btn_add);
        addButton.setVisibility(View.VISIBLE);

        addButton.setOnClickListener((v)->{

            onAddClick(v);
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any bind or unbind event reloads the whole list.
     */
    @Subscribe
    public void refreshData(BindOrUnBindSkeyEvent event) {

        loadData();
    }
}
