/*
 * Lists the car models a control box supports and sets the car's model to the one the user picks,
 * after a confirmation. It needs two intent extras: the car id under "key_intent" and the box id
 * under "key_intent_2". The models are loaded by box id in a single unpaged request. The set
 * command is sent by car id, with the chosen model's command value.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.mode.bean.CarModel;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.BaseAdapter;
import com.dev.lei.view.adapter.MasterModelAdapter;

import java.util.List;

public class ControlMasterSetModelActivity extends BaseListActivity<CarModel> {
    private String carId;
    private String controlBoxId;
    public static void start(String carId, String controlBoxId){
        Intent intent = new Intent(ActivityUtils.getTopActivity(), ControlMasterSetModelActivity.class);
        intent.putExtra("key_intent", carId);
        intent.putExtra("key_intent_2", controlBoxId);
        ActivityUtils.startActivity(intent);
    }

    @Override
    void initLoadState() {
        loadMoreEnabled = false;
        isRefreshable = true;
    }

    @Override
    protected void loadData() {
        ApiClient.getInstance().getCarModels(controlBoxId, new ResultCallback<List<CarModel>>(){
            @Override
            public void onSuccess(List<CarModel> data, String msg) {
                onDataLoaded(true, "", data);
            }

            @Override
            public void onError(int ret, String msg, Throwable tr) {
                onDataLoaded(false, msg, null);
            }
        });
    }

    @Override
    protected BaseAdapter<CarModel, BaseViewHolder> createAdapter() {
        return new MasterModelAdapter(){
            @Override
            protected void onItemSelect(CarModel item) {
                OperateDialogs.getInstance().showConfirmDialog("确定执行该命令?", "执行",
                        (dialog, which) -> {
                            // The picked model's command value is what the server receives,
                            // addressed by car id rather than box id.
                            ApiClient.getInstance().setControlBoxCarModel(carId, item.getCmdValue(), new ResultCallback<Object>() {
                                @Override
                                public void onSuccess(Object data, String msg) {
                                    // The success message notes that the host needs time to apply
                                    // the change, and dismissing it finishes this screen.
                                    OperateDialogs.getInstance().showMessageWithListener(msg + "(发送成功后主机需要5-10S的时间进行设置，可以点击右上角刷新按钮，查询相关信息)", (dialog1, which1) -> finish());
                                }

                                @Override
                                public void onError(int ret, String msg, Throwable tr) {
                                    // Failure shows only the message and keeps the screen open for
                                    // another choice.
                                    OperateDialogs.getInstance().showMessage(msg);
                                }
                            });
                        }, (dialog, which) -> dialog.dismiss());
            }
        };
    }

    @Override
    protected void init() {
        // Unlike the dip screen, the title bar gets no refresh button; pull refresh is the only
        // way to reload.
        TitleBarUtil.setTitleBar(titleBar, "主机车型", true, null);
        carId = getIntent().getStringExtra("key_intent");
        controlBoxId = getIntent().getStringExtra("key_intent_2");
    }
}
