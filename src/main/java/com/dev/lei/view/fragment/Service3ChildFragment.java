/*
 * A fixed list of the items in one shop group, passed in through the arguments by newInstance.
 * setupViews reads the group and hands its items to onDataLoaded at once. initFlags turns off
 * refresh and load-more and hides the title bar, so loadData is left empty.
 */
package com.dev.lei.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.mode.bean.GroupItemBean;
import com.dev.lei.mode.bean.ShopGroupBean;
import com.dev.lei.view.adapter.BaseAdapter;
import com.dev.lei.view.adapter.Service3Adapter;
import com.umeng.analytics.MobclickAgent;

public class Service3ChildFragment extends BaseListFragment<GroupItemBean> {

    @Override
    protected BaseAdapter<GroupItemBean, BaseViewHolder> createAdapter() {
        return new Service3Adapter();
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

    @Override
    void setupViews() {
        // Requires creation through newInstance; otherwise there are no arguments and the cast
        // input is missing.
        shopGroup = (ShopGroupBean) getArguments().getSerializable("key_intent");
        onDataLoaded(true, "", shopGroup.getItems());
    }

    @Override
    void initFlags() {
        super.initFlags();
        refreshEnabled = false;
        loadMoreEnabled = false;
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {

    }

    public static Service3ChildFragment newInstance(ShopGroupBean bean) {
        Service3ChildFragment fragment = new Service3ChildFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_intent", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    private ShopGroupBean shopGroup;
}
