/*
 * A paged list of invite records for one invite type, given as an int argument by newInstance and
 * read in setupViews. loadData asks ApiClient for the page at pageIndex, passing the ad id from
 * AppDataManager and the type as a string, and hands the result or error to onDataLoaded in
 * BaseListFragment.
 */
package com.dev.lei.view.fragment;

import android.os.Bundle;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.mode.bean.InviteItemBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.adapter.BaseAdapter;
import com.dev.lei.view.adapter.InviteAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RecommendUserFragment extends BaseListFragment<InviteItemBean> {

    @Override
    protected BaseAdapter<InviteItemBean, BaseViewHolder> createAdapter() {
        return new InviteAdapter();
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
    protected void loadData() {
        ApiClient.getInstance().getInviteItems(AppDataManager.getAdId(), inviteType + "", pageIndex, new ResultCallback<List<InviteItemBean>>() {
            @Override
            public void onSuccess(List<InviteItemBean> result, String desc) {
                onDataLoaded(true, null, result);
            }

            @Override
            public void onError(int code, String desc, Throwable tr) {
                // The error text is desc followed by the code with no separator; desc "timeout"
                // with code 500 gives "timeout500".
                onDataLoaded(false, desc + code, null);
            }
        });
    }

    /**
     * Until setupViews reads the argument it holds 0, and that is the value loadData would send.
     */
    private int inviteType;

    @Override
    protected void setupViews() {
        inviteType = getArguments().getInt("key_intent");
    }

    public static RecommendUserFragment newInstance(int type) {
        RecommendUserFragment fragment = new RecommendUserFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_intent", type);
        fragment.setArguments(bundle);
        return fragment;
    }
}
