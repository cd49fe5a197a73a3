/*
 * Lists the devices this account has logged in from, under a hint header. initView builds the
 * title bar, adapter and list; initData then fetches the devices from the server and fills the
 * adapter. An empty result or an error leaves only the header.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.LoginDevice;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.LoginDeviceAdapter;
import com.dev.lei.view.widget.TitleBar;

import java.util.List;

public class LoginRecordActivity extends BaseActivity {
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private LoginDeviceAdapter adapter;

    /**
     * Launches from whichever activity is currently on top, so callers need no context of their
     * own.
     */
    public static void start() {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), LoginRecordActivity.class);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_recyclerview;
    }

    @Override
    protected void initData() {
        ApiClient.getInstance().getLoginDevices(new ResultCallback<List<LoginDevice>>() {
            @Override
            public void onSuccess(List<LoginDevice> list, String msg) {
                // Uses the adapter created in initView; an empty list keeps the current data, and
                // errors are ignored.
                if (list.size() > 0) {
                    adapter.setNewData(list);
                }
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
            }
        });
    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        recyclerView = findView(R.id.recycler);
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.login_device_manager), true, null);

        adapter = new LoginDeviceAdapter();
        // The hint text is added as an adapter header, so it scrolls with the list and is present
        // even before the data arrives.
        TextView tv_hint = new TextView(this);
        tv_hint.setWidth(-1);
        tv_hint.setTextColor(getResources().getColor(R.color.buy_text_desc_color));
        tv_hint.setText(R.string.hint_device);
        int padding = (int) getResources().getDimension(R.dimen.w30);
        tv_hint.setPadding(padding, padding, padding, padding);
        adapter.addHeaderView(tv_hint);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }
}
