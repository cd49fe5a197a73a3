/*
 * Renders grouped service entries as a sectioned list: header beans fill the title layout, and
 * other beans fill icon tiles. Tapping a tile routes on its action type to a service list, a
 * browser, or one of the service screens. The icon size and the header divider depend on the car
 * type.
 */
package com.dev.lei.view.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.GroupItemBean;
import com.dev.lei.util.GlideUtil;
import com.dev.lei.util.IntentUtils;
import com.dev.lei.view.ui.BreakActivity;
import com.dev.lei.view.ui.CarServiceActivity;
import com.dev.lei.view.ui.ServiceInActivity;
import com.dev.lei.view.ui.ServiceInActivity19;

import org.jetbrains.annotations.NotNull;

public class ShopAdapter extends BaseSectionQuickAdapter<GroupItemBean, BaseViewHolder> implements LoadMoreModule {

    public ShopAdapter() {
        // The header layout goes to the super constructor with no initial data, and the layout for
        // ordinary tiles is set right after.
        super(R.layout.item_shop_title, null);
        setNormalLayout(R.layout.item_shop_group);
    }

    private void resizeIcon(ImageView icon) {
        // Only on the car-20 and car-17 types is the icon enlarged to the w220 by w160 dimensions;
        // other types keep the layout's own size. The cast requires the icon's parent to be a
        // LinearLayout.
        if (CarType.isCar20() || CarType.isCar17()) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) icon.getLayoutParams();
            lp.width = (int) Utils.getApp().getResources().getDimension(R.dimen.w220);
            lp.height = (int) Utils.getApp().getResources().getDimension(R.dimen.w160);
            icon.setLayoutParams(lp);
        }
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, GroupItemBean item) {
        ImageView icon = holder.getView(R.id.iv_icon);
        resizeIcon(icon);
        GlideUtil.loadPic(item.getThumbUrl(), icon);
        holder.setText(R.id.tv_name, item.getName());
        holder.itemView.setOnClickListener(v -> {
            // Action 0 opens the redirect URL in a browser, or the service list for the item when
            // no URL is set. 2 opens BreakActivity, 1 picks the service screen for the car type,
            // and 3 opens the redirect URL or a fixed download page. Any other value does nothing.
            if (item.getActionType() == 0) {
                String url = item.getRedirectUrl();
                if (StringUtils.isEmpty(url)) {
                    CarServiceActivity.start(item.getServiceItemId(), item.getName());
                } else {
                    ActivityUtils.startActivity(IntentUtils.getExplorerIntent(url));
                }
            } else if (item.getActionType() == 2) {
                ActivityUtils.startActivity(BreakActivity.class);
            } else if (item.getActionType() == 1) {
                ActivityUtils.startActivity(CarType.isCar19() ? ServiceInActivity19.class : ServiceInActivity.class);
            } else if (item.getActionType() == 3) {
                String url = item.getRedirectUrl();
                if (StringUtils.isEmpty(url)) {
                    // Fallback page used when action 3 carries no redirect URL.
                    url = "https://download.example:9000/shares/app/download.html";
                }
                Intent intent = IntentUtils.getExplorerIntent(url);
                ActivityUtils.startActivity(intent);
            }
        });
    }

    @Override
    protected void convertHeader(@NotNull BaseViewHolder holder, GroupItemBean item) {
        // On the car-20 type the driver divider view is hidden.
        if (CarType.isCar20()) {
            View v = holder.getView(R.id.v_driver);
            v.setVisibility(View.GONE);
        }

        holder.setText(R.id.tv_title, item.getName());
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the base section type unchanged.
        int itemViewType = super.getItemViewType(position);
        return itemViewType;
    }
}
