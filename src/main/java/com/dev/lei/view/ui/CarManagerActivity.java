/*
 * Lists the user's cars, keeps the current car checked and moved to the top, and lets a tap make
 * another car current in AppDataManager. Opened with no extras it acts as a manager and reorders
 * the list in place; opened with a car id it acts as a picker and closes after the tap. loadData
 * fetches the cars, falls back to the user's cached cars when the error code is -10003, and may
 * append an add entry. The car id held when the screen opened is compared in onPause with the
 * current one to set AppDataManager's session flag.
 */
package com.dev.lei.view.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.event.BaseCarEvent;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.CarBleManager;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.adapter.CarManagerAdapter;
import com.dev.lei.view.adapter.CarManagerAdapterEN;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CarManagerActivity extends BaseListActivity<CarInfoBean> {

    /**
     * The current car's id as it was in init; stays empty when there was no current car.
     */
    private String currentCarId = "";

    /**
     * The selected car, kept in step with AppDataManager's current car.
     */
    private CarInfoBean currentCar;

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the row from this activity's adapter, not from the adapter argument.
        CarInfoBean carInfoBean = (CarInfoBean) this.adapter.getData().get(position);

        // The Bluetooth link is dropped only when a different car is picked; tapping the current
        // car keeps it.
        if (currentCar != null) {
            if (!currentCar.getCarId().equals(carInfoBean.getCarId())) {
                CarBleManager.getInstance().disconnect();
            }
        }

        AppDataManager.getInstance().setCurrentCar(carInfoBean);
        currentCar = carInfoBean;

        // start puts no extra for an empty id, so a null bundle means manager mode.
        if (getIntent().getExtras() == null) {
            List<CarInfoBean> data = this.adapter.getData();

            int oldIndex = -1;

            // oldIndex ends as the row checked by this click.
            for (int i = 0; i < data.size(); i++) {
                CarInfoBean item = data.get(i);

                item.set_check(i == position);
                if (data.get(i).is_check()) {
                    oldIndex = i;
                }
            }

            // The picked row is moved to the top.
            if (oldIndex != 0 && oldIndex != -1) {//移动位置到第一位

                // Picking row 2 of A, B, C gives C, A, B.
                CarInfoBean remove = data.remove(oldIndex);

                data.add(0, remove);
            }
            this.adapter.notifyDataSetChanged();
        } else {
            // Picker mode: the choice is already stored, so the screen just closes.
            finish();
        }
    }


    public static void start(String carId) {
        Activity activity = ActivityUtils.getTopActivity();
        Intent intent = new Intent(activity, CarManagerActivity.class);
        if (!StringUtils.isEmpty(carId)) {
            intent.putExtra("key_intent", carId);
        }

        ActivityUtils.startActivity(intent);
    }

    @Override
    protected BaseQuickAdapter<CarInfoBean, BaseViewHolder> createAdapter() {
        // Locale decides which adapter draws the rows.
        if (ApiConfig.isNonChineseLocale()) {
            return new CarManagerAdapterEN();
        } else {
            return new CarManagerAdapter(new ArrayList<>());
        }
    }

    @Override
    void initLoadState() {
        super.initLoadState();
        // The whole car list comes in one load; paging is turned off.
        loadMoreEnabled = false;
    }

    @Override
    protected void loadData() {


        AppDataManager.getInstance().loadCars(false, new ResultCallback<List<CarInfoBean>>() {
            @Override
            public void onSuccess(List<CarInfoBean> data, String message) {

                //没有选中车辆则默认选中第一台
                if (data.size() > 0) {
                    // With no current car the first car becomes current.
                    if (currentCar == null) {

                        currentCar = data.get(0);
                        AppDataManager.getInstance().setCurrentCar(currentCar);
                    }
                }

                int index = -1;

                boolean isSwitch = false;

                // Checks the first car whose id matches the current car and stops there.
                for (int i = 0; i < data.size(); i++) {
                    CarInfoBean item = data.get(i);

                    if (currentCar != null && currentCar.getCarId().equals(item.getCarId())) {
                        index = i;
                        item.set_check(true);
                        isSwitch = true;
                        break;
                    }

                }

                //没有找到相同的车辆设置当前选中为第一台
                if (currentCar != null) {
                    // The current car is missing from the list: the first car takes its place, or
                    // the current car is cleared when the list is empty.
                    if (!isSwitch) {
                        if (data.size() > 0) {
                            currentCar = data.get(0);
                            currentCar.set_check(true);
                            AppDataManager.getInstance().setCurrentCar(currentCar);
                            index = 0;
                        } else {
                            AppDataManager.getInstance().setCurrentCar(null);
                        }
                    }
                }

                //修改移动到列表数据第一位
                if (index != -1 && index != 0) {
                    // With index 2, A, B, C becomes C, A, B.
                    data.add(0, data.remove(index));
                }


                // The add entry is appended after the move, so it always sits last.
                if (CarType.isCar26()) {
                    data.add(CarInfoBean.getAddItem());
                }


                onDataLoaded(true, null, data);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {

                boolean handled = false;

                // Only code -10003 falls back to the cache; cached cars are shown without checking
                // or reordering.
                if (code == -10003) {
                    List<CarInfoBean> cache = AppDataManager.getInstance().getUser().getAllCar();

                    if (cache != null && cache.size() > 0) {

                        if (CarType.isCar26()) {
                            cache.add(CarInfoBean.getAddItem());
                        }

                        onDataLoaded(true, null, cache);
                        handled = true;
                    }
                }

                if (!handled) {
                    // The text is the code followed by the message, e.g. -10003 and "x" give
                    // "-10003x".
                    onDataLoaded(false, code + msg, null);
                }
            }
        });
    }

    @Override
    protected void init() {

        EventBus.getDefault().register(this);


        currentCar = AppDataManager.getInstance().getCurrentCar();

        if(currentCar!=null){
            currentCarId=currentCar.getCarId();
        }

        // The two actions differ only in whether an icon width is passed.
        TitleBar.TitleBarAction titleBarAction=null;

        if(CarType.isCar31()){
            titleBarAction=new TitleBar.TitleBarAction(R.drawable.add) {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startActivity(AddCarActivity.class);
                }

                @Override
                public int getMargin() {
                    return (int) getResources().getDimension(R.dimen.w20);
                }
            };
        }else {
            titleBarAction=new TitleBar.TitleBarAction(R.drawable.add,(int)getResources().getDimension(R.dimen.w70)) {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startActivity(AddCarActivity.class);
                }

                @Override
                public int getMargin() {
                    return (int) getResources().getDimension(R.dimen.w20);
                }
            };
        }


        // For car26 the title bar gets no action; its add entry sits in the list.
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.car_manager), true, CarType.isCar26() ? null : titleBarAction);


        // The adapter is used here, so init relies on it having been created.
        adapter.setOnItemClickListener((a, view, position) -> {
            onItemClick(a, view, position);
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(BaseCarEvent event) {
        // Only event types 2 and 3 refresh the list; others are ignored.
        if (event.getType() == 2 || event.getType() == 3) {
            refresh();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reloads when the running screen is started again.
        loadData();
    }


    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);

        // The flag is true when the current car now differs from the one held at init.
        AppDataManager.getInstance().setSessionFlag(!currentCarId.equals(AppDataManager.getCurrentCarId()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }
}
