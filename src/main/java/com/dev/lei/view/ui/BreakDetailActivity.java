/*
 * Shows the records for one car passed in by BreakActivity. initData() creates the presenter,
 * reads the car from the Intent and requests its records; the presenter answers with showIllegal()
 * or onFailure(). A failure shows a retry hint that requests the same car again.
 */
package com.dev.lei.view.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dev.lei.R;
import com.dev.lei.contract.IllegalContract;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.IllegalInfoBean;
import com.dev.lei.presenter.IllegalPresenterImpl;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.CarBreakAdapter;
import com.dev.lei.view.widget.ErrorPager;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BreakDetailActivity extends BaseActivity implements IllegalContract.IllegalView {
    private IllegalContract.IllegalPresenter presenter;
    private CarBreakAdapter adapter;
    private CarInfoBean carInfo;
    @BindView(R.id.rv_list)
    RecyclerView recyle;
    @BindView(R.id.title_bar)
    TitleBar title_bar;
    @BindView(R.id.error_page)
    ErrorPager error_page;

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        TitleBarUtil.setTitleBar(title_bar, getString(R.string.title_break), true, null);
        // presenter is set only through attachView(), and the loadIllegal() call below uses it.
        new IllegalPresenterImpl(this);
        adapter = new CarBreakAdapter();
        recyle.setLayoutManager(new LinearLayoutManager(this));

        // Requires the "CarInfoBean" extra, which BreakActivity.openDetail() supplies.
        carInfo = (CarInfoBean) getIntent().getSerializableExtra("CarInfoBean");
        presenter.loadIllegal(carInfo.getCarId());
        recyle.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        ButterKnife.bind(this);
    }

    private void retryLoad(View v) {
        presenter.loadIllegal(carInfo.getCarId());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_break_acitivity2;
    }

    @Override
    public void onFailure(int code, String msg) {
        error_page.showRetryHint(msg)
                .setHintClickListener(v -> retryLoad(v))
                .show();
        dismissLoadingDialog();
    }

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
    public void attachView(IllegalContract.IllegalPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading(String msg) {
        showLoadingText(msg);
    }

    /**
     * Any earlier error page is hidden first. An empty list shows the no-records hint while the
     * empty data is still handed to the adapter.
     */
    @Override
    public void showIllegal(List<IllegalInfoBean> list) {
        error_page.hide();
        if (list.size()==0) {
            error_page.setHintResId(R.string.hint_no_break).show();
        }
        adapter.setNewData(list);
        dismissLoadingDialog();
    }
}
