/*
 * Lists a car's dip switches and sends a switch change to the server once the user confirms it.
 * Loading follows BaseListActivity's hooks. initLoadState turns off load-more and allows pull
 * refresh. loadData fetches every switch in one call and passes success or failure to
 * onDataLoaded. createAdapter supplies rows whose toggle callback sends the command. The car id
 * comes from the "key_intent" extra in init, and the title button reloads through refresh().
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.mode.bean.DipSwitchBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.BaseAdapter;
import com.dev.lei.view.adapter.MasterDipAdapter;
import com.dev.lei.view.widget.TitleBar;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

public class ControlMasterSetDipActivity extends BaseListActivity<DipSwitchBean>{
    private String carId;
    public static void start(String carId){
        Intent intent = new Intent(ActivityUtils.getTopActivity(), ControlMasterSetDipActivity.class);
        intent.putExtra("key_intent", carId);
        ActivityUtils.startActivity(intent);
    }

    @Override
    void initLoadState() {
        loadMoreEnabled = false;
        isRefreshable = true;
    }

    @Override
    protected void loadData() {
        ApiClient.getInstance().getDipSwitches(carId, new ResultCallback<List<DipSwitchBean>>(){
            @Override
            public void onSuccess(List<DipSwitchBean> data, String msg) {
                // An empty message on success; on failure the server message is passed with null
                // data.
                onDataLoaded(true, "", data);
            }

            @Override
            public void onError(int ret, String msg, Throwable tr) {
                onDataLoaded(false, msg, null);
            }
        });
    }

    @Override
    protected BaseAdapter<DipSwitchBean, BaseViewHolder> createAdapter() {
        return new MasterDipAdapter(){
            @Override
            public void onDipSwitchChanged(SwitchButton switchButton, DipSwitchBean item) {
                // The switch state is read when it is toggled, before the dialog opens, and is
                // sent as "1" for on or "0" for off.
                boolean isChecked = switchButton.isChecked();
                OperateDialogs.getInstance().showConfirmDialog("确定执行该命令?", "执行",
                        (dialog, which) -> {
                            ApiClient.getInstance().setDipSwitch(carId, item.getFunctionId(), isChecked ? "1" : "0", new ResultCallback<Object>(){
                                @Override
                                public void onSuccess(Object data, String msg) {
                                    ToastUtils.showLong(msg);
                                }

                                @Override
                                public void onError(int ret, String msg, Throwable tr) {
                                    // The error message is shown with the numeric code appended
                                    // directly after it.
                                    OperateDialogs.getInstance().showMessage(msg + ret);
                                }
                            });
                        }, (dialog, which) -> dialog.dismiss());
            }
        };
    }

    @Override
    protected void init() {
        TitleBarUtil.setTitleBar(titleBar, "拨码设置", true, new TitleBar.ButtonAction("刷新") {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        carId = getIntent().getStringExtra("key_intent");
    }
}
