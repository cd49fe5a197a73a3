/*
 * Shows a paged list of alarm messages for one device. `start` packs the device id, display name
 * and device type into the intent, and `init` reads them back. The device type picks the backend:
 * type 2 uses the car alarm list filtered by date, and any other type uses the plain paged alarm
 * list. Both success paths tag each item and go through `onFetchSuccess`, while errors go through
 * `onFetchError`; both dismiss the loading dialog and then call `onDataLoaded`. The title bar's
 * clear-all button asks for confirmation, then clears messages for types 2 or 100 and reloads.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AlarmListBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.TimeUtils;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.BaseAdapter;
import com.dev.lei.view.adapter.MessageAdapter;
import com.dev.lei.view.widget.ConfirmDialog;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 车辆消息相关页面
 */

public class MessageActivity extends  BaseListActivity<AlarmListBean>{

    /**
     * `carId` is set in `init` from the intent. `startDate` and `endDate` are set in
     * `onRefreshStart`, and only the type-2 request sends them.
     */
    private String carId,startDate, endDate;

    /**
     * Read from the intent and 0 when that extra is absent. Only 2 and 100 have dedicated branches
     * in this class.
     */
    private int deviceType;


    private void showDeleteConfirm() {
        new ConfirmDialog(ActivityUtils.getTopActivity(), R.string.title_alert)
                .setMessage(Utils.getApp().getString(R.string.hint_delete_item))
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        dialog.dismiss();
                        // Only types 2 and 100 have a clear request, so for any other type
                        // confirming just closes the dialog.
                        if (deviceType == 2) {
                            ApiClient.getInstance().clearCarAlarm(carId, new ResultCallback<Object>() {
                                @Override
                                public void onSuccess(Object data, String message) {
                                    // Reloads through `loadData` so the list shows the cleared
                                    // state.
                                    loadData();
                                }

                                @Override
                                public void onError(int errCode, String errMsg, Throwable e) {
                                    // The toast reads the server message, a colon, then the error
                                    // code.
                                    ToastUtils.showLong(errMsg + ":" + errCode);
                                }
                            });
                        } else if (deviceType == 100) {
                            ApiClient.getInstance().clearDoorLockMessage(carId, new ResultCallback<Object>() {
                                @Override
                                public void onSuccess(Object data, String message) {
                                    loadData();
                                }

                                @Override
                                public void onError(int errCode, String errMsg, Throwable e) {
                                    ToastUtils.showLong(errMsg + ":" + errCode);
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * The extra keys must match the ones `init` reads.
     */
    public static void start(String carId, String deviceName, int deviceType) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), MessageActivity.class);
        intent.putExtra("key_intent", carId);
        intent.putExtra("key_intent_2", deviceName);
        intent.putExtra("key_intent_3", deviceType);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void loadData() {
        // `pageIndex` comes from the base list activity.
        fetchMessages(carId,startDate,endDate,pageIndex);
    }

    @Override
    protected void onRefreshStart() {
        // The window ends now and starts 30 × 86,400,000 = 2,592,000,000 ms earlier.
        endDate= TimeUtils.getNowDateString();
        // 30 days in milliseconds
        startDate=TimeUtils.getLastDateString(2592000000L);
    }

    @Override
    protected void initLayoutManager() {
        super.initLayoutManager();
        // The extra layout style applies only when `isCar26` is true; the default decoration is
        // added in every case.
        if(CarType.isCar26()){
            setupLayoutStyle();
        }
        addDefaultDecoration(recyclerView);
    }

    /**
     * Only the type-2 branch uses the dates and the `page` argument. The other branch sends the
     * `pageIndex` field as a string and no date range.
     */
    public void fetchMessages(String carId, String startDate, String endDate, int page) {
        if (deviceType == 2) {
            ApiClient.getInstance().getCarAlarmList(carId, startDate, endDate, page, new ResultCallback<List<AlarmListBean>>() {
                @Override
                public void onSuccess(List<AlarmListBean> data, String message) {
                    for (AlarmListBean alarm : data) {
                        // Records this page's device type on every returned alarm.
                        alarm.set_device_type(deviceType);
                    }
                    onFetchSuccess(data);
                }

                @Override
                public void onError(int errCode, String errMsg, Throwable e) {
                    onFetchError(errCode, errMsg);
                }
            });
        }else{
            ApiClient.getInstance().getAlarmListPage(carId,pageIndex+"",new ResultCallback<List<AlarmListBean>>(){

                @Override
                public void onSuccess(List<AlarmListBean> data, String message) {
                    for (AlarmListBean alarm : data) {
                        alarm.set_device_type(deviceType);
                        // `MessageActivity.this.carId` names the field, because the `carId`
                        // parameter would otherwise shadow it. Both hold the same value when
                        // called from `loadData`.
                        alarm.setCarId(MessageActivity.this.carId);
                    }
                    onFetchSuccess(data);
                }

                @Override
                public void onError(int errCode, String errMsg, Throwable e) {
                    onFetchError(errCode, errMsg);
                }
            });
        }
    }

    @Override
    protected BaseAdapter<AlarmListBean, BaseViewHolder> createAdapter() {
        return new MessageAdapter();
    }

    public void onFetchError(int errCode, String errMsg) {
        dismissLoadingDialog();
        // The error text is the message with the code appended directly, with no separator, and
        // the data is null.
        onDataLoaded(false, errMsg + errCode, null);
    }

    public void onFetchSuccess(List<AlarmListBean> data) {
        dismissLoadingDialog();
        onDataLoaded(true, null, data);
    }

    @Override
    protected void init() {
        // Reads the extras written by `start`.
        carId = getIntent().getStringExtra("key_intent");
        String deviceName = getIntent().getStringExtra("key_intent_2");
        deviceType = getIntent().getIntExtra("key_intent_3", 0);
        TitleBarUtil.setTitleBar(titleBar, deviceName, true, new TitleBar.ButtonAction(getString(R.string.clear_all)) {
            @Override
            public void onClick(View v) {
                showDeleteConfirm();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(pageName);
        // Each page-end and pause here is matched by a page-start and resume in `onResume`.
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }
}
