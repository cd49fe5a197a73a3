/*
 * Shows shop service items in a staggered grid grouped under title rows. loadData fetches the
 * service groups and flattens each one into a header entry followed by its items, then passes the
 * flat list to the base list fragment through onDataLoaded. For car types other than Car20 and
 * Car17, an advert banner is added as the adapter's header. The column count and top padding
 * depend on the car type, load-more is turned off, and page start and end are reported to the
 * Umeng analytics agent on resume and pause.
 */
package com.dev.lei.view.fragment;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.GroupItemBean;
import com.dev.lei.mode.bean.ShopGroupBean;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.operate.AdvertManager;
import com.dev.lei.view.adapter.ShopAdapter;
import com.dev.lei.view.widget.Car19BannerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment2 extends BaseListFragment<GroupItemBean> {

    /**
     * getClass() returns the runtime class, so any subclass reports its own simple name as the
     * analytics page key.
     */
    private String pageName = getClass().getSimpleName();
    /**
     * Stays null when needsBanner is false, which is why onDestroy checks it before releasing.
     */
    private Car19BannerView bannerView;

    @Override
    void setupViews() {
        titleBar.setVisibility(View.GONE);
        if (needsBanner()) {
            initHeaderBanner();
        }
        if (CarType.isCar19()) {
            setBgColor(Color.WHITE);
        }
    }

    /**
     * The adapter must already exist here, because the banner is attached to it as a header view.
     */
    private void initHeaderBanner() {
        bannerView = new Car19BannerView(getContext());
        int bannerHeight = (int) getResources().getDimension(R.dimen.w250);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
        bannerView.setLayoutParams(lp);
        if (AdvertManager.getInstance().hasAdverts()) {
            bannerView.loadAdverts();
        } else {
            // If no adverts are cached yet, loading is put off by 500 ms on the banner view's own
            // message queue instead of running right away.
            bannerView.postDelayed(this::startBanner, 500);
        }
        adapter.addHeaderView(bannerView);
    }

    private void startBanner() {
        bannerView.loadAdverts();
    }

    /**
     * True for every car type except Car20 and Car17.
     */
    private boolean needsBanner() {
        return !CarType.isCar20() && !CarType.isCar17();
    }

    @Override
    void initFlags() {
        loadMoreEnabled = false;
    }

    @Override
    protected void initLayoutManager() {
        // Worked cases: Car20 or Car17 gives 3 columns plus an h60 top padding, Car21 gives 3
        // columns with no padding, and any other type keeps 4 columns.
        int padding = (int) getResources().getDimension(R.dimen.h60);
        int spanCount = 4;
        if (CarType.isCar20() || CarType.isCar17()) {
            spanCount = 3;
            recyclerView.setPadding(0, padding, 0, 0);
        }
        // This is a separate check rather than an else-if, so a type that matches both conditions
        // still ends up with 3 columns.
        if (CarType.isCar21()) {
            spanCount = 3;
        }
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
    }

    @Override
    protected void loadData() {
        ApiClient.getInstance().getShopServiceItemGroupList(new ResultCallback<List<ShopGroupBean>>() {
            @Override
            public void onSuccess(List<ShopGroupBean> result, String msg) {
                // Example: group A with items a1 and a2, plus group B with b1, flattens to [A
                // header, a1, a2, B header, b1], which is 5 entries.
                List<GroupItemBean> dataList = new ArrayList<>();
                for (int index = 0; index < result.size(); index++) {
                    ShopGroupBean bean = result.get(index);
                    GroupItemBean headItem = new GroupItemBean();
                    headItem.setName(bean.getName());
                    // The header flag is what tells a group title apart from an item in the flat
                    // list.
                    headItem.set_header(true);
                    dataList.add(headItem);
                    for (GroupItemBean item : bean.getItems()) {
                        dataList.add(item);
                    }
                }
                onDataLoaded(true, null, dataList);
            }

            @Override
            public void onError(int errorCode, String msg, Throwable e) {
                // The message is joined directly to the code, so "timeout" with code 500 becomes
                // "timeout500".
                onDataLoaded(false, msg + errorCode, null);
            }
        });
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new ShopAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerView != null) {
            bannerView.release();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // onPageEnd and onPageStart use the same pageName, so each pause closes the page session
        // that the matching resume opened.
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }
}
