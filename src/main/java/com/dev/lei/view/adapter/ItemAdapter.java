/*
 * Binds menu rows of item type 10 to an ItemView and turns a tap into an action picked by the
 * row's event type. convert wires each row's click to onItemClick, which reads getEventType and
 * passes it to handleMenuAction. That switch then opens a screen, calls the popup helper, shares,
 * logs out or opens the FAQ page. A single PopupHelper is built on first need and reused after
 * that.
 */
package com.dev.lei.view.adapter;

import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ItemData;
import com.dev.lei.mode.bean.ItemEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.PopupHelper;
import com.dev.lei.operate.ShareHelper;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.ui.AboutActivity;
import com.dev.lei.view.ui.CarManagerActivity;
import com.dev.lei.view.ui.FeedbackActivity;
import com.dev.lei.view.ui.HtmlActivity2;
import com.dev.lei.view.ui.SettingActivity;
import com.dev.lei.view.widget.ItemView;

import java.util.List;

public class ItemAdapter extends BaseMultiItemAdapter<ItemData, BaseViewHolder> implements AdapterConstants, ItemEvent {
    /**
     * Created on the first event of type 4 with whatever activity is on top at that moment, then
     * kept for every later tap, so it stays bound to that first activity.
     */
    private PopupHelper popupHelper;

    public ItemAdapter(List<ItemData> data) {
        super(data);
        // Only type 10 is mapped to a layout, and convert binds nothing for any other item type.
        addItemType(10, R.layout.item_icon_right);
    }

    private void onItemClick(ItemData type, View v) {
        int eventType = type.getEventType();
        handleMenuAction(eventType);
    }

    /**
     * Event types 1 to 8 each trigger one action; any other value, including 0, reaches default
     * and does nothing.
     */
    private void handleMenuAction(int actionType) {
        switch (actionType) {
            case 1:  // 车辆管理
                CarManagerActivity.start(null);
                break;
            case 2:  // 系统设置
                SettingActivity.start();
                break;
            case 3:  // 关于
                AboutActivity.start();
                break;
            case 4:
                if (popupHelper == null){
                    popupHelper = new PopupHelper(ActivityUtils.getTopActivity());
                }
                popupHelper.showHelpPhones();
                break;
            case 5: // 反馈
                FeedbackActivity.start(false);
                break;
            case 6://  分享好友
                ShareHelper sh = new ShareHelper();
                sh.shareFromServer(ActivityUtils.getTopActivity());
                break;
            case 7://注销
                // Local logout runs in both callbacks, so the device is logged out even when the
                // server call fails; getUser() must return a user here, or reading its token
                // throws before any request is made.
                ApiClient.getInstance().logout(AppDataManager.getInstance().getUser().getAccess_token(), false, new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result, String msg) {
                        AppDataManager.getInstance().logout();
                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        AppDataManager.getInstance().logout();
                    }
                });
                break;
            case 8:
                // Opens the FAQ address from ApiConfig, passing the help-document string as the
                // first argument.
                HtmlActivity2.start(Utils.getApp().getString(R.string.help_document), ApiConfig.getFaqUrl());
                break;
            default:
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemData item) {
        switch (item.getItemType()) {
            case 10:
                ItemView view = helper.getView(R.id.item);
                view.setData(item);
                // The lambda captures this row's item, so a recycled view gets a fresh listener
                // for its new item on every bind.
                view.setOnClickListener(v -> onItemClick(item, v));
                break;
        }
    }
}
