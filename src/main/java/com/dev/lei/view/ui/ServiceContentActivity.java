/*
 * Shows all shop service items as one flat, selectable list and sends the chosen ones back to the
 * screen that opened it. loadData fetches the service groups, merges their items in order and
 * hands them to the base list through onDataLoaded. The title bar's confirm button gathers the
 * checked rows, posts them as an EventSelectedServiceContent on the default EventBus, then closes
 * the screen.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.GroupItemBean;
import com.dev.lei.mode.bean.ShopGroupBean;
import com.dev.lei.mode.event.EventSelectedServiceContent;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.BaseAdapter;
import com.dev.lei.view.adapter.ServiceContentAdapter;
import com.dev.lei.view.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ServiceContentActivity extends BaseListActivity<GroupItemBean> {

    /**
     * Uses the top activity as the launch context, so callers need no Activity reference of their
     * own.
     */
    public static void start() {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), ServiceContentActivity.class);
        ActivityUtils.startActivity(intent);
    }

    @Override
    void initLoadState() {
        // Turns off paging and pull-to-refresh, so the list comes from a single loadData call.
        loadMoreEnabled = false;
        isRefreshable = false;
    }


    @Override
    protected void loadData() {
        ApiClient.getInstance().getShopServiceItemGroupList(new ResultCallback<List<ShopGroupBean>>() {
            @Override
            public void onSuccess(List<ShopGroupBean> data, String message) {
                List<GroupItemBean> allItems = new ArrayList<>();
                // Merges the groups' items in group order; for example, groups of 2 and 3 items
                // give a 5-row list with no group headers.
                for (ShopGroupBean shopGroupItem : data) {
                    allItems.addAll(shopGroupItem.getItems());
                }
                onDataLoaded(true, message, allItems);
            }

            @Override
            public void onError(int code, String message, Throwable t) {
                // On failure the base list gets a false flag and no items.
                onDataLoaded(false, message, null);
            }
        });
    }

    @Override
    protected BaseAdapter<GroupItemBean, BaseViewHolder> createAdapter() {
        return new ServiceContentAdapter();
    }

    @Override
    protected void init() {
        TitleBarUtil.setTitleBar(
                titleBar,
                getString(R.string.title_service),
                true,
                new TitleBar.ButtonAction(getString(R.string.confirm)) {
                    @Override
                    public void onClick(View v) {
                        // Walks the adapter's rows in order and keeps the checked ones. If nothing
                        // is checked, an empty list is still posted before finishing.
                        List<GroupItemBean> allItems = adapter.getData();
                        List<GroupItemBean> selectedItems = new ArrayList<>();
                        for (GroupItemBean serviceContentBean : allItems) {
                            if (serviceContentBean.is_checked()) {
                                selectedItems.add(serviceContentBean);
                            }
                        }
                        EventBus.getDefault().post(new EventSelectedServiceContent(selectedItems));
                        finish();
                    }
                });
    }
}
