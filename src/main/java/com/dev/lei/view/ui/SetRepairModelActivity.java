/*
 * Lists the user's cars, each with a switch that turns maintenance mode on or off.
 * CarInfoPresenter attaches itself through attachView, loads the cars into showCarInfo, and
 * handles each switch change through setMaintainMode. It then reports back with onSuccess or
 * onFailure and the row position, and the row's stored flag is updated or left alone. The loading
 * dialog is dismissed at the end of each callback.
 */
package com.dev.lei.view.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.lei.R;
import com.dev.lei.contract.OrderContract;
import com.dev.lei.presenter.CarInfoPresenter;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.RecyclerUtils;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.adapter.WeiXiuMoShiAdapter;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.viewHaodel.ItemSwitchListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SetRepairModelActivity extends BaseActivity implements OrderContract.OrderView {


    private CarInfoBean currentCar;
    RecyclerView recyclerView;
    private WeiXiuMoShiAdapter adapter;
    private OrderContract.OrderPresenter mPresenter;
    TitleBar titleBar;

    @Override
    public void attachView(OrderContract.OrderPresenter presenter) {
        mPresenter = presenter;
    }


    /**
     * 切换维修模式
     *
     * @param pos
     * @param isChecked
     */
    private void onSwitchChanged(int pos, Boolean isChecked) {
        // pos indexes the adapter's current dataList, so the car id is taken from the list as
        // displayed. isChecked is passed on as the requested new mode.
        mPresenter.setMaintainMode(pos, adapter.dataList.get(pos).getCarId(), isChecked);
    }


    @Override
    public void onFailure(int pos) {
        adapter.dataList.get(pos).setMaintainMode(adapter.dataList.get(pos).isMaintainMode());
        // Rebinding every row redraws each switch from its stored flag, so a switch the user
        // flipped is redrawn from the stored value.
        adapter.notifyDataSetChanged();
        dismissLoadingDialog();
    }

    @Override
    public void showCarInfo(List<CarInfoBean> carInfoList) {
        // The whole list is replaced by the presenter's result each time, not merged.
        adapter.setDataList(carInfoList);
        adapter.notifyDataSetChanged();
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
        // Uses titleBar and recyclerView from initView, so initView must run first. mPresenter
        // must already be set through attachView before loadCars below.
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.debug_model), true, null);

        adapter = new WeiXiuMoShiAdapter(this, R.layout.item_service_type_switch);
        adapter.setListener((ItemSwitchListener<Boolean>) (pos, model) -> {
            onSwitchChanged(pos, model);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        RecyclerUtils.setup(recyclerView, this);
        recyclerView.setAdapter(adapter);
        //查询车辆信息
        mPresenter.loadCars();

        currentCar = AppDataManager.getInstance().getCurrentCar();

    }

    @Override
    protected void initView() {
        recyclerView = findView(R.id.recycler);
        titleBar = findView(R.id.title_bar);
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wei_xiu_mo_shi;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // onPageEnd here pairs with onPageStart in onResume, so each visible period is reported to
        // Umeng analytics under pageName.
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

    @Override
    public void onSuccess(int pos) {

        // The stored flag is flipped rather than set from the switch's value. For example, a row
        // stored as false becomes true once the server confirms.
        adapter.dataList.get(pos).setMaintainMode(!adapter.dataList.get(pos).isMaintainMode());
        adapter.notifyDataSetChanged();
        dismissLoadingDialog();
    }
}
