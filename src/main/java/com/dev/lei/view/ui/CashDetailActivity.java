/*
 * Shows the items of one cash entry. initView sets up a vertical RecyclerView with a
 * CashDetailAdapter, and initData fetches the items for the id in the "key_intent" extra and hands
 * them to the adapter. Errors are ignored, leaving the list as it was.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.GetCashItem;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.CashDetailAdapter;
import com.dev.lei.view.widget.TitleBar;

import java.util.List;

public class CashDetailActivity extends BaseActivity {
    private TitleBar titleBar;
    private RecyclerView listView;

    private CashDetailAdapter adapter;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The id is a plain string extra, as start() puts it; a missing extra gives null, which is
        // passed to getCashItems as is.
        String cashId = intent.getStringExtra("key_intent");
        ApiClient.getInstance().getCashItems(cashId, new ResultCallback<List<GetCashItem>>() {
            @Override
            public void onSuccess(List<GetCashItem> data, String msg) {
                // adapter must already exist, so initView has to have run before this callback
                // fires.
                adapter.setNewData(data);
            }

            @Override
            public void onError(int code, String errorMsg, Throwable e) {

            }
        });
    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        listView = findView(R.id.rv_list);

        TitleBarUtil.setTitleBar(titleBar, getString(R.string.get_cash_list), true, null);
        //listView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        adapter = new CashDetailAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash_detail;
    }

    /**
     * Launches from the top activity, so callers need only the cash id and no Context.
     */
    public static void start(String cashId) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), CashDetailActivity.class);
        intent.putExtra("key_intent", cashId);
        ActivityUtils.startActivity(intent);
    }

}
