/*
 * Lists the user's cars as loaded by AppDataManager and opens BreakDetailActivity for a tapped
 * car. initData() sets up the adapter and starts loadCars(). Its callback either fills the list
 * through showBreakList() or shows a retry page through showError(), and a click on that page
 * hides it and loads again.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.adapter.WeiZhangAdaPter;
import com.dev.lei.view.widget.ErrorPager;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

public class BreakActivity extends BaseActivity {

    @BindView(R.id.recycler)
    RecyclerView recycler;

    private WeiZhangAdaPter adapter;
    @BindView(R.id.title_bar)
    TitleBar title_bar;
    @BindView(R.id.error_page)
    ErrorPager error_page;

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        TitleBarUtil.setTitleBar(title_bar,getString(R.string.title_break),true,null);
        adapter = new WeiZhangAdaPter(this, R.layout.item_car_list_violation);
        adapter.setOnItemClickCallback(position -> openDetail(position));
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        loadCars();
    }

    private void loadCars() {
        AppDataManager.getInstance().loadCars(false, new ResultCallback<List<CarInfoBean>>() {
            @Override
            public void onSuccess(List<CarInfoBean> data, String msg) {
                showBreakList(data);
            }

            @Override
            public void onError(int code, String msg, Throwable error) {
                showError(code,msg);
            }
        });
    }

    /**
     * Passes the tapped car as a Serializable extra under "CarInfoBean", the key
     * BreakDetailActivity reads. It always returns false.
     */
    private boolean openDetail(int position) {
        Intent intent = new Intent(this, BreakDetailActivity.class);
        intent.putExtra("CarInfoBean", (Serializable) adapter.getData().get(position));
        startActivity(intent);
        return false;
    }

    /**
     * The adapter is attached to the RecyclerView here, after its items are set. An empty list
     * still attaches it, with the empty-car hint shown over it.
     */
    public void showBreakList(List<CarInfoBean> list) {
        error_page.hide();
        if (list.size()==0){
            error_page.setHintHtml(getString(R.string.hint_empty_car)).show();
        }
        adapter.setItems(list);
        recycler.setAdapter(adapter);
        dismissLoadingDialog();
    }

    /**
     * The retry click is set on the page view itself; each error replaces the earlier listener, so
     * one click triggers one reload.
     */
    public void showError(int code, String msg) {
        error_page.showRetryHint(msg)
                .show();
        error_page.setOnClickListener(v -> {
            error_page.hide();
            loadCars();
        });
        dismissLoadingDialog();
    }

    @Override
    protected void initListener() {
        ButterKnife.bind(this);
    }


    /**
     * Reports page end and pause to Umeng analytics, paired with onResume().
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_break;
    }
}
