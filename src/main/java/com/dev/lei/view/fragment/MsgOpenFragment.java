/*
 * A list of message items for one category, passed in through the fragment arguments, with a
 * header switch that turns all items on or off. newInstance stamps the car id onto the bean and
 * each item before serializing it. setupViews reads the bean back, feeds its items to the list and
 * sets the header switch from their state. The switch sends setCarCategory for _type 2, with a
 * boolean, and setDoorCategory for _type 100, with "1" or "0". Other types make no request.
 */
package com.dev.lei.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.MsgFragmentBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.view.adapter.BaseAdapter;
import com.dev.lei.view.adapter.OpenMessageAdapter;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;

public class MsgOpenFragment extends BaseListFragment<MsgFragmentBean.ItemsBean> {
    private MsgFragmentBean msgBean;
    private SwitchButton checkAll;

    /**
     * The value read first is what gets sent to the server. The switch is set back to the opposite
     * state straight away, and it only shows the sent value once the request succeeds. On success
     * every item's isOpen is updated and the list is redrawn. On error the switch stays reverted
     * and desc is shown as a toast.
     */
    private void onCheckAllClick(View view) {
        final boolean checked = checkAll.isChecked();
        checkAll.setChecked(!checked);
        if (msgBean.get_type() == 2) {
            ApiClient.getInstance().setCarCategory(msgBean.getCarId(), msgBean.getCateId() + "", checked, new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object result, String desc) {
                    checkAll.setChecked(checked);
                    for (MsgFragmentBean.ItemsBean bean : msgBean.getItems()) {
                        bean.setIsOpen(checked);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(int code, String desc, Throwable tr) {
                    ToastUtils.showShort(desc);
                }
            });
        }else if (msgBean.get_type() == 100){
            ApiClient.getInstance().setDoorCategory(msgBean.getCarId(), msgBean.getCateId() + "", checked?"1":"0", new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object result, String desc) {
                    checkAll.setChecked(checked);
                    for (MsgFragmentBean.ItemsBean bean : msgBean.getItems()) {
                        bean.setIsOpen(checked);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(int code, String desc, Throwable tr) {
                    ToastUtils.showShort(desc);
                }
            });
        }
    }

    /**
     * Checked only when every item is open; an empty list leaves it checked.
     */
    private void updateCheckAll() {
        boolean check = true;
        for (MsgFragmentBean.ItemsBean bean : adapter.getData()) {
            if (!bean.isIsOpen()) {
                check = false;
                break;
            }
        }
        checkAll.setChecked(check);
    }

    /**
     * Type 26 gets applyStyle; every type gets the list decoration.
     */
    @Override
    protected void initLayoutManager() {
        super.initLayoutManager();
        if (CarType.isCar26()) {
            applyStyle();
        }
        addListDecoration();
    }

    @Override
    protected BaseAdapter<MsgFragmentBean.ItemsBean, BaseViewHolder> createAdapter() {
        return new OpenMessageAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(logTag);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(logTag);
    }

    /**
     * Empty because all data comes from the arguments, and refresh and load-more are turned off in
     * initFlags.
     */
    @Override
    protected void loadData() {
    }

    @Override
    void setupViews() {
        View header = View.inflate(getContext(), R.layout.header_open_all, null);
        adapter.addHeaderView(header);
        checkAll = header.findViewById(R.id.switch_all);
        checkAll.setOnClickListener(this::onCheckAllClick);
        // Only works for instances built through newInstance; without arguments getArguments
        // returns null.
        msgBean = (MsgFragmentBean) getArguments().getSerializable("key_intent");
        onDataLoaded(true, "", msgBean.getItems());
        updateCheckAll();
    }
    /**
     * Changes the bean passed in: the bean and each of its items get carId before it is stored
     * under "key_intent".
     */
    public static MsgOpenFragment newInstance(MsgFragmentBean bean, String carId) {
        MsgOpenFragment fragment = new MsgOpenFragment();
        Bundle bundle = new Bundle();
        bean.setCarId(carId);
        for (MsgFragmentBean.ItemsBean bean1 : bean.getItems()) {
            bean1.setCarId(carId);
        }
        bundle.putSerializable("key_intent", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    void initFlags() {
        // Turns off pull-to-refresh and load-more and hides the title bar, since the list is
        // fixed.
        super.initFlags();
        refreshEnabled = false;
        loadMoreEnabled = false;
        titleBar.setVisibility(View.GONE);
    }
}
