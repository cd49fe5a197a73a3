/*
 * Lists the control-box program versions available for one box and lets the user push a chosen
 * version to it. The box id arrives as the "key_intent" extra and is read in init. Both the list
 * request and the version-set request use it. The base list class passes each load result to
 * onDataLoaded. Tapping a row asks for confirmation before the set request goes out. The title
 * bar's refresh button reloads the list so the user can check whether the new setting has taken
 * effect.
 */
package com.dev.lei.view.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.mode.bean.ControlBoxVersion;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.BaseAdapter;
import com.dev.lei.view.adapter.ControlBoxVersionAdapter;
import com.dev.lei.view.widget.TitleBar;

import java.util.List;

public class ControlMasterSetVersionActivity extends BaseListActivity<ControlBoxVersion> {
    private String boxId;

    /**
     * Starts from whatever activity is on top, so the caller needs no Context. The id travels
     * under "key_intent", the same key init reads back.
     */
    public static void start(String boxId) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), ControlMasterSetVersionActivity.class);
        intent.putExtra("key_intent", boxId);
        ActivityUtils.startActivity(intent);
    }

    @Override
    void initLoadState() {
        // Load-more is off, so the whole version list comes from one request; pull-to-refresh
        // stays on.
        loadMoreEnabled = false;
        isRefreshable = true;
    }

    @Override
    protected void loadData() {
        // On success the list goes to the base class with an empty message. On failure only the
        // server message goes, with no data.
        ApiClient.getInstance().getControlBoxVersions(boxId, new ResultCallback<List<ControlBoxVersion>>() {
            @Override
            public void onSuccess(List<ControlBoxVersion> controlBoxVersions, String msg) {
                onDataLoaded(true, "", controlBoxVersions);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                onDataLoaded(false, msg, null);
            }
        });
    }

    @Override
    protected BaseAdapter<ControlBoxVersion, BaseViewHolder> createAdapter() {
        return new ControlBoxVersionAdapter() {
            @Override
            protected void onVersionSelected(ControlBoxVersion controlBoxVersion) {
                // Only the positive button sends the request; the negative one just dismisses the
                // dialog. sendVersion receives the dialog and button arguments but does not use
                // them.
                OperateDialogs.getInstance().showConfirmDialog("确定执行该命令?", "执行", (d, w) -> sendVersion(controlBoxVersion, d, w), (d, w) -> d.dismiss());
            }

            private void sendVersion(ControlBoxVersion controlBoxVersion, DialogInterface d, int w) {
                ApiClient.getInstance().setCarVersion(boxId, controlBoxVersion.getId(), new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object o, String msg) {
                        // The server message is followed by a note that the box needs 5–10 minutes
                        // to apply the setting. It tells the user to check later with the refresh
                        // button instead of resending.
                        OperateDialogs.getInstance().showMessage(msg+"(发送成功后主机需要5-10分钟的时间进行设置，请不要频繁设置，可以点击右上角刷新按钮，查看设置是否生效)");
                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        // The numeric error code is appended directly after the message, with no
                        // separator.
                        OperateDialogs.getInstance().showMessage(msg+ code);
                    }
                });
            }
        };
    }

    @Override
    protected void init() {
        TitleBarUtil.setTitleBar(titleBar, "主机程序", true, new TitleBar.ButtonAction("刷新") {
            @Override
            public void onAction(View v) {
                refresh();
            }
        });
        // loadData and sendVersion both read this id.
        boxId = getIntent().getStringExtra("key_intent");
    }
}
