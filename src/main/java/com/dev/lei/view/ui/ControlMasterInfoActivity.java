/*
 * Shows the control box details (car model name and software version) for a car passed in the
 * intent, and opens three follow-up screens for its dip switches, car model and version. start()
 * puts the car in the intent under "key_intent", and initView reads it back, closing the screen
 * after a second when it is missing. initData runs from the title refresh button and from
 * pull-to-refresh; it fetches the box list and shows the first entry. The row click handlers are
 * bound only after data arrives, so rows are inert until the first successful load.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.ControlBoxInfo;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.Label51;
import com.dev.lei.view.widget.TitleBar;

import java.util.List;

public class ControlMasterInfoActivity extends BaseActivity {
    private TitleBar titleBar;
    private Label51 functionLabel;
    private Label51 carModelLabel;
    private Label51 softwareLabel;
    private SwipeRefreshLayout refreshLayout;
    private CarInfoBean carInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_control_master_info;
    }

    /**
     * Launches from the top activity; the car must survive getSerializableExtra in initView.
     */
    public static void start(CarInfoBean carInfo){
        Intent intent = new Intent(ActivityUtils.getTopActivity(), ControlMasterInfoActivity.class);
        intent.putExtra("key_intent", carInfo);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        functionLabel = findView(R.id.lb_function);
        carModelLabel = findView(R.id.lb_car_model);
        softwareLabel = findView(R.id.lb_car_software);
        refreshLayout = findView(R.id.swipe_refresh);
        carInfo = (CarInfoBean)getIntent().getSerializableExtra("key_intent");
        if(carInfo == null){
            // The missing-car close is posted on the label with a delay of 1000 ms, while initData
            // returns early for the same case.
            softwareLabel.postDelayed(this::finish, 1000L);
        }
        TitleBarUtil.setTitleBar(titleBar, "拨码功能", true, new TitleBar.ButtonAction(getString(R.string.refresh)) {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        refreshLayout.setOnRefreshListener(this::initData);
    }

    @Override
    protected void initData() {
        if(carInfo == null){
            return;
        }
        // Both callbacks dismiss this loading dialog.
        OperateDialogs.getInstance().showLoading("", true);
        ApiClient.getInstance().getControlBoxInfos(carInfo.getCarId(), new ResultCallback<List<ControlBoxInfo>>(){

            @Override
            public void onSuccess(List<ControlBoxInfo> data, String msg) {
                OperateDialogs.getInstance().dismissLoading();
                // No liveness check happens here; showControlBoxInfo returns if the activity is no
                // longer alive.
                showControlBoxInfo(data);
            }
            @Override
            public void onError(int ret, String msg, Throwable tr) {
                // Stops the pull-to-refresh spinner, so a failed load does not leave it running.
                refreshLayout.setRefreshing(false);
                OperateDialogs.getInstance().dismissLoading();
            }
        });
    }

    private void showControlBoxInfo(List<ControlBoxInfo> infos){
        if(!isActivityAlive()){
            return;
        }
        refreshLayout.setRefreshing(false);
        // An empty or null list leaves the labels and click handlers from any earlier load in
        // place.
        if (infos == null || infos.isEmpty()) {
            return;
        }
        // Only the first box is used, and its id is captured by the car-model click handler.
        ControlBoxInfo boxInfo = infos.get(0);
        carModelLabel.setDesc(boxInfo.getCarModelName());
        softwareLabel.setDesc(boxInfo.getVersion());
        functionLabel.setOnClickListener(this::onFunctionClick);
        carModelLabel.setOnClickListener(v->onCarModelClick(boxInfo, v));
        softwareLabel.setOnClickListener(this::onSoftwareClick);
    }

    private void onFunctionClick(View view){
        ControlMasterSetDipActivity.start(carInfo.getCarId());
    }

    private void onCarModelClick(ControlBoxInfo boxInfo, View view){
        ControlMasterSetModelActivity.start(carInfo.getCarId(), boxInfo.getControlBoxId());
    }

    private void onSoftwareClick(View view){
        ControlMasterSetVersionActivity.start(carInfo.getCarId());
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
