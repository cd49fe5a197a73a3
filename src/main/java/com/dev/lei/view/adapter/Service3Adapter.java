/*
 * Shows picture tiles, and a tap routes the tile's redirect URL by its action type. Type 3 URLs
 * open outside the app, either through a store app picked by which one is installed or in a
 * browser. All other types open inside HtmlActivity2.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.GroupItemBean;
import com.dev.lei.util.GlideUtil;
import com.dev.lei.util.IntentUtils;
import com.dev.lei.utils.AppInfo;
import com.dev.lei.view.ui.HtmlActivity2;

public class Service3Adapter extends BaseAdapter<GroupItemBean, BaseViewHolder> {

    public Service3Adapter() {
        super(R.layout.item_pic);
    }

    private void onItemClick(GroupItemBean bean, View view) {
        // A tile with no redirect URL ignores taps.
        if (!StringUtils.isEmpty(bean.getRedirectUrl())) {
            String url = bean.getRedirectUrl();
            if (bean.getActionType() == 3) {
                // URLs starting with either app scheme may hold two links, so they take the
                // app-choosing path instead of a plain browser intent.
                if (url.startsWith("taobao://") || url.startsWith("tmall://")) {
                    jumpToShopApp(url);
                } else {
                    ActivityUtils.startActivity(IntentUtils.getExplorerIntent(url));
                }
            } else {
                HtmlActivity2.start(bean.getName(), url);
            }
        }
    }

    private void jumpToShopApp(String url) {
        try {
            // Expected form: "<taobao link>;<tmall link>"
            String[] values = url.split(";");
            String taobao = values[0];
            String tianmao = "";
            // With only one part, the second link stays empty. Example: "a;b" gives "a" and "b",
            // while "a" gives "a" and "".
            if (values.length == 2) {
                tianmao = values[1];
            }
            // The first package is preferred. The second link is tried only when the first app is
            // missing and the second is installed, and an empty second link then does nothing.
            if (AppInfo.isAppInstalled("com.taobao.taobao")) {
                ActivityUtils.startActivity(IntentUtils.getExplorerIntent(taobao));
            } else if (AppInfo.isAppInstalled("com.tmall.wireless")) {
                if (!StringUtils.isEmpty(tianmao))
                    ActivityUtils.startActivity(IntentUtils.getExplorerIntent(tianmao));
            } else {
                ToastUtils.showLong("请先安装淘宝或天猫APP");
            }
        } catch (Exception e) {
            // Any exception while splitting or starting the activity is printed and swallowed, so
            // a failed jump leaves the screen as it was.
            e.printStackTrace();
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, GroupItemBean item) {
        ImageView ivPic = holder.getView(R.id.iv_pic);
        GlideUtil.loadPic(item.getThumbUrl(), ivPic);
        ivPic.setOnClickListener(v -> {
            onItemClick(item, v);
        });

    }
}
