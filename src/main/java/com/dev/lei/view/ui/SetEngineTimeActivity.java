/*
 * Shows the engine start-time options for one car in a three-column grid, lets the user pick one
 * and submits it through the start-time presenter. initView reads the car settings from the
 * intent, and initData creates the presenter and adapter and requests the options. The presenter
 * answers through showStartTimes, onSuccess or the two failure callbacks, each of which closes the
 * loading dialog. A successful save posts a BaseCarEvent and closes the screen.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dev.lei.R;
import com.dev.lei.contract.StartTimeContract;
import com.dev.lei.mode.bean.CarSetInfo;
import com.dev.lei.mode.bean.StartTimeBean;
import com.dev.lei.mode.event.BaseCarEvent;
import com.dev.lei.presenter.StartTimePresenterImpl;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.StartTimeAdapter;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SetEngineTimeActivity extends BaseActivity implements StartTimeContract.StartTimeView {

    private RecyclerView rvTimeList;
    private TextView tvConfirm;

    private StartTimeAdapter timeAdapter;
    private CarSetInfo carSetInfo;
    private TitleBar titleBar;
    /**
     * Null until attachView is called; both loadStartTimes and submitStartTime need it set.
     */
    private StartTimeContract.StartTimePresenter presenter;
    /**
     * Set only by a tap on a grid item; it stays null after loading even when an item is
     * preselected.
     */
    private StartTimeBean selectedTime = null;

    @Override
    public void attachView(StartTimeContract.StartTimePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading(String msg) {
        showLoadingText(msg);
    }

    @Override
    protected void initData() {
        // The instance is not kept here; this class gets its presenter only through attachView.
        new StartTimePresenterImpl(this);
        timeAdapter = new StartTimeAdapter();
        // GridLayoutManager extends LinearLayoutManager, so it can be typed as one; here it has 3
        // columns and scrolls vertically.
        LinearLayoutManager lm = new GridLayoutManager(this, 3);
        lm.setOrientation(RecyclerView.VERTICAL);
        rvTimeList.setLayoutManager(lm);
        rvTimeList.setAdapter(timeAdapter);
        timeAdapter.setOnItemClickListener((adapter, view, position) -> onTimeItemClick(adapter, view, position));
        // Without car settings in the intent no options are requested and the grid stays empty.
        if (carSetInfo != null) {
            presenter.loadStartTimes(carSetInfo.getCarId());
        }
    }

    /**
     * Marks only the tapped item as selected, by reference comparison, and redraws the whole list.
     */
    private void onTimeItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedTime = (StartTimeBean) adapter.getItem(position);
        for (StartTimeBean item : timeAdapter.getData()) {
            item.setSelected(item == selectedTime);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        rvTimeList = findView(R.id.rv_time_list);
        tvConfirm = findView(R.id.tv_confirm);
        titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.engine_start_time), true, null);
        carSetInfo = (CarSetInfo) getIntent().getSerializableExtra("key_intent");
    }

    @Override
    protected void initListener() {
        tvConfirm.setOnClickListener(v -> onConfirmClick(v));
    }

    private void onConfirmClick(View v) {
        // Items preselected by showStartTimes don't count here; the user must tap one before
        // confirming.
        if (selectedTime == null) {
            showToast(getString(R.string.hint_set_start_time));
            return;
        }
        // Sends the chosen item's text, and its value as a string.
        presenter.submitStartTime(carSetInfo.getCarId(), selectedTime.getText(), selectedTime.getValue() + "");
    }

    @Override
    public void onFailure() {
        dismissLoadingDialog();
    }

    @Override
    public void onLoadFailure() {
        dismissLoadingDialog();
    }

    @Override
    public void showStartTimes(List<StartTimeBean> data) {
        // Preselects each option whose text equals the car's current ignition value, so the grid
        // opens showing the saved setting.
        for (StartTimeBean item : data) {
            if (item.getText().equals(carSetInfo.getIgnitionValue())) {
                item.setSelected(true);
            }
        }
        timeAdapter.setNewData(data);
        dismissLoadingDialog();
        onLoadedExtra();
    }

    private void onLoadedExtra() {
    }

    @Override
    public void onSuccess(String msg) {
        dismissLoadingDialog();
        showToast("设置成功");
        // Posts a BaseCarEvent with code 4 so that its subscribers can react; this screen then
        // closes.
        EventBus.getDefault().post(new BaseCarEvent(4));
        finish();
    }

    public static void start(CarSetInfo carInfo) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), SetEngineTimeActivity.class);
        intent.putExtra("key_intent", carInfo);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dian_huo_time;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

}
