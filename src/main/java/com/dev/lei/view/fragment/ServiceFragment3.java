/*
 * Shows shop service groups as tabbed pages. initData fetches the group list, and showGroups
 * builds one Service3ChildFragment per group inside a ViewPager and links the XTabLayout to it. On
 * failure, the error pager shows a retry hint that refetches. The title passed to newInstance is
 * stored under key_intent and decides whether the title bar is shown. For Car29 the tabs are
 * hidden, but the pages are still built.
 */
package com.dev.lei.view.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.ShopGroupBean;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.Service3Pager;
import com.dev.lei.view.widget.ErrorPager;
import com.dev.lei.view.widget.TitleBar;

import java.util.List;

public class ServiceFragment3 extends BaseFragment {

    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private ErrorPager errorPager;
    private TitleBar titleBar;
    private Fragment[] fragments;
    private Service3Pager pagerAdapter;

    /**
     * initEvents reads the title back from the arguments, so the fragment is expected to be
     * created through this factory.
     */
    public static ServiceFragment3 newInstance(String title) {
        Bundle args = new Bundle();
        ServiceFragment3 fragment = new ServiceFragment3();
        args.putString("key_intent", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        tabLayout = findView(R.id.xtab);
        viewPager = findView(R.id.viewPager);
        errorPager = findView(R.id.error_page);
        titleBar = findView(R.id.title_bar);
        tabLayout.setTabGravity(Gravity.CENTER);
    }

    @Override
    protected void initData() {
        // The loading state is turned off in both callbacks before anything else is shown.
        toggleLoading(true);
        ApiClient.getInstance().getShopServiceItemGroupList(new ResultCallback<List<ShopGroupBean>>() {
            @Override
            public void onSuccess(List<ShopGroupBean> result, String msg) {
                toggleLoading(false);
                showGroups(result);
            }

            @Override
            public void onError(int errorCode, String msg, Throwable e) {
                toggleLoading(false);
                // Tapping the hint calls retry, which runs the whole fetch again through initData.
                errorPager.showRetryHint(msg).setHintClickListener(ServiceFragment3.this::retry);
            }
        });
    }

    private void retry(View btn) {
        initData();
    }

    @Override
    protected void initEvents() {
        // A null or empty title hides the title bar entirely. Any other value is set as its text.
        String title = getArguments().getString("key_intent");
        if (StringUtils.isEmpty(title)) {
            titleBar.setVisibility(View.GONE);
        } else {
            TitleBarUtil.setTitleBar(titleBar, title, false, null);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_msg_open;
    }

    private void showGroups(List<ShopGroupBean> groups) {
        // The response can arrive after the fragment is removed, and then no pages are built.
        if (!isAdded()) {
            return;
        }
        // An empty list shows the empty icon with a retry listener. Execution then continues and
        // installs an adapter with zero pages and zero tabs.
        if (groups.size() == 0) {
            errorPager.showEmptyIcon().show();
            errorPager.setHintClickListener(this::onErrorRetry);
        }
        // The array index follows the group order, so page i and tab i both belong to group i.
        fragments = new Fragment[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            ShopGroupBean shopGroupBean = groups.get(i);
            Service3ChildFragment fragment = Service3ChildFragment.newInstance(shopGroupBean);
            fragments[i] = fragment;
        }
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        pagerAdapter = new Service3Pager(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The tab display count is set to the group count, for example 3 for three groups.
        tabLayout.setxTabDisplayNum(groups.size());
        // This comes after setAdapter so that the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(shouldShowTabs() ? View.VISIBLE : View.GONE);
    }

    private void onErrorRetry(View item) {
        initData();
    }

    private boolean shouldShowTabs() {
        return !CarType.isCar29();
    }
}
