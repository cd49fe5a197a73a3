/*
 * Binds ShopListBean rows into four layouts by view type: category tiles, nearby shop rows, an
 * empty-state page and introduction cards. Category tiles can be placeholders that render blank
 * and cannot be tapped. When the list sits in a staggered grid, shop and introduction rows are
 * stretched across every column as they attach, and other types are left as they are.
 */
package com.dev.lei.view.adapter;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ShopListBean;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.GlideUtil;
import com.dev.lei.view.ui.BreakActivity;
import com.dev.lei.view.ui.CarServiceActivity;
import com.dev.lei.view.ui.HtmlActivity;
import com.dev.lei.view.ui.ServiceDetailActivity;
import com.dev.lei.view.ui.ServiceInActivity;
import com.dev.lei.view.widget.ErrorPager;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class ServiceAdapter_old extends BaseMultiItemAdapter<ShopListBean, BaseViewHolder> {
    public static final int TYPE_SERVICE_TYPE = 10;
    public static final int TYPE_CAR_SERVICE = 11;
    public static final int TYPE_EMPTY_SERVICE = 12;
    public static final int TYPE_INTRODUCE = 13;

    // TODO 构造注意是BaseMultiItemAdapter，而不是BaseQuickMultiItemAdapter
    public ServiceAdapter_old(List<ShopListBean> data) {
        super(data);
        addItemType(TYPE_SERVICE_TYPE, R.layout.item_service_type);
        addItemType(TYPE_CAR_SERVICE, R.layout.fragment_car_service);
        addItemType(TYPE_EMPTY_SERVICE, R.layout.item_empty_service);
        addItemType(TYPE_INTRODUCE, R.layout.item_introduce);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, ShopListBean item) {
        if (holder.getItemViewType() == TYPE_SERVICE_TYPE) {
            ImageView img = holder.getView(R.id.img);
            // Placeholder tiles clear the icon, text and listener, so a recycled view shows
            // nothing from its previous row and cannot be tapped.
            if (item.is_empty()) {
                img.setImageDrawable(null);
                holder.itemView.setOnClickListener(null);
                holder.setText(R.id.tv, "");
            } else {
                img.setImageResource(item.getIcon());
                holder.setText(R.id.tv, item.getName());
                holder.itemView.setOnClickListener(v -> {
                    // 99 opens BreakActivity and 100 opens the owner service screen; any other id
                    // opens the category list for that id.
                    if (item.getServiceItemId() == 99) {
                        ActivityUtils.startActivity(BreakActivity.class);
                    } else if (100 == item.getServiceItemId()) { //车主服务
                        ActivityUtils.startActivity(ServiceInActivity.class);
                    } else {
                        CarServiceActivity.start(item.getServiceItemId(), item.getName());
                    }
                });
            }
        } else if (holder.getItemViewType() == TYPE_CAR_SERVICE) {
            holder.setText(R.id.tv_shop_name, item.getName());
            holder.setText(R.id.tv_shop_type, item.getServiceItemName());
            String distance;
            double dis = item.getDistance();
            String m = Utils.getApp().getString(R.string.m);
            String km = Utils.getApp().getString(R.string.km);
            // From 1000 up the distance is shown in whole kilometres, truncated, so 1999 shows as
            // "1" plus km. Below that the raw double is shown with the metre unit.
            if (dis >= 1000) {
                distance = (int) (dis / 1000f) + km;
            } else {
                distance = dis + m;
            }
            holder.setText(R.id.tv_distance, distance);
            ImageView ivShopIcon = holder.getView(R.id.iv_shop_icon);
            if (StringUtils.isEmpty(item.getPath())) {
                ivShopIcon.setImageResource(R.mipmap.ic_launcher);
            } else {
                GlideUtil.loadPic(item.getPath(), ivShopIcon);
            }
            // Opens the shop detail screen with the shop id under "shopId".
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(ActivityUtils.getTopActivity(), ServiceDetailActivity.class);
                intent.putExtra("shopId", item.getShopId());
                ActivityUtils.startActivity(intent);
            });
        } else if (holder.getItemViewType() == TYPE_EMPTY_SERVICE) {
            holder.itemView.setOnClickListener(null);
            // The empty row shows the error page with the empty-service hint; tapping the hint
            // opens ServiceInActivity.
            ErrorPager errorPage = holder.getView(R.id.error_page);
            errorPage.setHintResId(R.string.hint_empty_service)
                    .setHintClickListener(v -> ActivityUtils.startActivity(ServiceInActivity.class))
                    .show();
        } else if (holder.getItemViewType() == TYPE_INTRODUCE) {
            holder.setText(R.id.tv_desc, item.getDescription());
            holder.setText(R.id.tv_title, item.getTitle());
            ImageView ivIntroduce = holder.getView(R.id.iv_introduce);
            GlideUtil.loadNoPlace(item.getThumbUrl(), ivIntroduce);
            holder.itemView.setOnClickListener(v -> {
                // Ignores rapid repeat taps before opening the introduction page.
                if (ClickControl.isFastClick()) {
                    return;
                }
                HtmlActivity.startFromTopActivity(Utils.getApp().getString(R.string.production), item.getPageUrl());
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // 判断当前ViewHolder的布局是否是StaggeredGridLayoutManager.LayoutParams
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) lp;
            // The span is decided by the holder's view type, not by the bound data.
            int itemViewType = holder.getItemViewType();
            // 店铺和介绍条目占满瀑布流中的一整行
            if (itemViewType == TYPE_CAR_SERVICE
                    || itemViewType == TYPE_INTRODUCE) {
                params.setFullSpan(true);
            }
        }
    }
}
