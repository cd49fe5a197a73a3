/*
 * Lets the user pick any number of six service kinds and returns the picks to the calling
 * activity. Tapping a row flips its checkbox in onViewClicked. The confirm button added to the
 * title bar in initData runs collectSelectedServices, which turns each checked box into a
 * ServerCategoryBean, then returns the list under the extra "CheckedList" with RESULT_OK and
 * finishes.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dev.lei.R;
import com.dev.lei.mode.bean.ServerCategoryBean;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

//服务内容选择
public class FuWuContentActivity extends BaseActivity {

    @BindView(R.id.MaintainCheckBox)
    CheckBox MaintainCheckBox;
    @BindView(R.id.rl_service)
    RelativeLayout Maintain;
    @BindView(R.id.RescueCheckBox)
    CheckBox RescueCheckBox;
    @BindView(R.id.rl_rescue)
    RelativeLayout Rescue;
    @BindView(R.id.WashCheckBox)
    CheckBox WashCheckBox;
    @BindView(R.id.rl_car_wash)
    RelativeLayout Wash;
    @BindView(R.id.UpKeepCheckBox)
    CheckBox UpKeepCheckBox;
    @BindView(R.id.rl_upkeep)
    RelativeLayout UpKeep;
    @BindView(R.id.TyreSerViceCheckBox)
    CheckBox TyreSerViceCheckBox;
    @BindView(R.id.rl_tyre_service)
    RelativeLayout TyreSerVice;
    @BindView(R.id.OtherCheckBox)
    CheckBox OtherCheckBox;
    @BindView(R.id.rl_other_service)
    RelativeLayout Other;

    @BindView(R.id.title_bar)
    TitleBar title_bar;
    /**
     * Filled only by collectSelectedServices just before the page returns; created empty in
     * initData.
     */
    private ArrayList<ServerCategoryBean> selectedServices;
    @Override
    protected void initView() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fu_wu_content;
    }

    @Override
    protected void initData() {
        // The confirm callback runs only on a tap, by which time initData has created
        // selectedServices below.
        TitleBarUtil.setTitleBar(title_bar, getString(R.string.title_service),
                true, new TitleBar.ButtonAction(getString(R.string.confirm)) {
                    @Override
                    public void onClick(View view) {
                        // 在返回前收集选择的服务
                        collectSelectedServices();
                        Intent intent = new Intent();
                        // When nothing is checked the list is empty but still returned with
                        // RESULT_OK, so the caller gets an empty list, not a cancel.
                        intent.putParcelableArrayListExtra("CheckedList", selectedServices);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
        selectedServices = new ArrayList<>();
    }

    @Override
    protected void initListener() {
        ButterKnife.bind(this);
    }

    /**
     * Reports page end and pause to the analytics agent under BaseActivity's pageName; onResume
     * reports the matching start.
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
    @OnClick({R.id.rl_service, R.id.rl_rescue, R.id.rl_car_wash,
            R.id.rl_upkeep, R.id.rl_tyre_service, R.id.rl_other_service})
    public void onViewClicked(View view) {
        // Each row flips its own checkbox, so a second tap on the same row unchecks it; until
        // confirm, the checkbox states are the only record of the selection.
        switch (view.getId()) {
            case R.id.rl_service: //维修
                MaintainCheckBox.setChecked(!MaintainCheckBox.isChecked());
                break;

            case R.id.rl_rescue: //救援
                RescueCheckBox.setChecked(!RescueCheckBox.isChecked());
                break;

            case R.id.rl_car_wash: //洗车
                WashCheckBox.setChecked(!WashCheckBox.isChecked());
                break;

            case R.id.rl_upkeep: //保养
                UpKeepCheckBox.setChecked(!UpKeepCheckBox.isChecked());
                break;

            case R.id.rl_tyre_service: //轮胎服务
                TyreSerViceCheckBox.setChecked(!TyreSerViceCheckBox.isChecked());
                break;

            case R.id.rl_other_service: //其他
                OtherCheckBox.setChecked(!OtherCheckBox.isChecked());
                break;

        }
    }

    /**
     * Checks the boxes in a fixed order and appends one bean per checked box, with ids 1 repair, 2
     * rescue, 3 wash, 4 upkeep, 5 tyre service, 6 other. Example: with rescue and wash checked the
     * list becomes [救援 id 2, 洗车 id 3]. The list is not cleared first, so a second call would add
     * the same beans again; its only caller finishes right after.
     */
    private void collectSelectedServices() {
        if (MaintainCheckBox.isChecked()) {
            ServerCategoryBean bean = new ServerCategoryBean();
            bean.setName("维修");
            bean.setServiceItemId(1);
            selectedServices.add(bean);
        }
        if (RescueCheckBox.isChecked()) {
            ServerCategoryBean bean = new ServerCategoryBean();
            bean.setName("救援");
            bean.setServiceItemId(2);
            selectedServices.add(bean);
        }
        if (WashCheckBox.isChecked()) {
            ServerCategoryBean bean = new ServerCategoryBean();
            bean.setName("洗车");
            bean.setServiceItemId(3);
            selectedServices.add(bean);
        }
        if (UpKeepCheckBox.isChecked()) {
            ServerCategoryBean bean = new ServerCategoryBean();
            bean.setName("保养");
            bean.setServiceItemId(4);
            selectedServices.add(bean);
        }
        if (TyreSerViceCheckBox.isChecked()) {
            ServerCategoryBean bean = new ServerCategoryBean();
            bean.setName("轮胎服务");
            bean.setServiceItemId(5);
            selectedServices.add(bean);
        }
        if (OtherCheckBox.isChecked()) {
            ServerCategoryBean bean = new ServerCategoryBean();
            bean.setName("其他");
            bean.setServiceItemId(6);
            selectedServices.add(bean);
        }
    }

}
