/*
 * Shows the user's cars as a plain list, loaded through CarInfoPresenter. Tapping a car opens
 * TimeStartActivity with that car's id. It reuses the maintenance-mode layout, hides that layout's
 * hint block, and leaves the per-row success and failure callbacks empty because no row action is
 * sent to the presenter here.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dev.lei.R;
import com.dev.lei.contract.OrderContract;
import com.dev.lei.presenter.CarInfoPresenter;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.RecyclerUtils;
import com.dev.lei.view.adapter.CarListAdapter;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SetTimeStartCarActivity extends BaseActivity implements OrderContract.OrderView {


    RecyclerView recyclerView;
    TitleBar titleBar;
    private CarListAdapter adapter;
    private OrderContract.OrderPresenter presenter;
    private void onCarClick(BaseQuickAdapter ad, View v, int position) {
        Intent intent = new Intent(SetTimeStartCarActivity.this, TimeStartActivity.class);
        // The car id is read from the adapter data at the tapped position and passed under
        // "key_intent" for TimeStartActivity.
        intent.putExtra("key_intent", ((CarInfoBean) ad.getData().get(position)).getCarId());
        ActivityUtils.startActivity(intent);
    }

    @Override
    public void attachView(OrderContract.OrderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(int pos) {

    }

    @Override
    public void onFailure(int pos) {

    }

    @Override
    public void showCarInfo(List<CarInfoBean> carInfoList) {
        // setNewData replaces the whole list with the loaded cars.
        adapter.setNewData(carInfoList);
        dismissLoadingDialog();
    }

    @Override
    public void showLoading(String notifyText) {
        showLoadingText(notifyText);
    }


    @Override
    protected void initData() {

        //绑定presenter
        new CarInfoPresenter(this);
        // Relies on views from initView, and on attachView having run before loadCars below.
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.cheliangxuanze), true, null);

        adapter = new CarListAdapter();

        adapter.setOnItemClickListener((ad, v, position) -> onCarClick(ad, v, position));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        RecyclerUtils.setup(recyclerView, this);
        recyclerView.setAdapter(adapter);
        //查询车辆信息
        presenter.loadCars();
    }

    @Override
    protected void initView() {

        recyclerView = findView(R.id.recycler);
        titleBar = findView(R.id.title_bar);
        //隐藏提示
        findView(R.id.fl_hint).setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        // Same layout as the maintenance-mode screen. initView hides its fl_hint block because
        // that hint does not apply to choosing a car.
        return R.layout.activity_wei_xiu_mo_shi;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // onPageEnd pairs with onPageStart in onResume, which keeps the page's analytics visits
        // balanced.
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
    public void hideLoading() {
        dismissLoadingDialog();
    }
}
