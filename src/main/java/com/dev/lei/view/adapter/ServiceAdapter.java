/*
 * Binds a mixed list of ShopListBean rows into five layouts chosen by the holder's view type:
 * service-category tiles, nearby shop rows, an empty placeholder, introduction cards, and a shop
 * card variant with phone, opening hours and map buttons. The constructor pairs each type constant
 * with its layout, and convert switches on the type to fill the views and attach click handlers.
 * Those handlers open detail, service or web screens through the current top activity. The class
 * also mixes in load-more support.
 */
package com.dev.lei.view.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ShopListBean;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.GlideUtil;
import com.dev.lei.utils.GlideRoundTransform;
import com.dev.lei.utils.PermissionsChecker;
import com.dev.lei.view.ui.BreakActivity;
import com.dev.lei.view.ui.CarServiceActivity;
import com.dev.lei.view.ui.HtmlActivity;
import com.dev.lei.view.ui.ServiceDetailActivity;
import com.dev.lei.view.ui.ServiceInActivity;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class ServiceAdapter extends BaseMultiItemAdapter<ShopListBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * View type ids; each one needs a layout registered in the constructor and a matching case in
     * convert.
     */
    public static final int TYPE_SERVICE_TYPE = 10;
    public static final int TYPE_CAR_SERVICE = 11;
    public static final int TYPE_EMPTY_SERVICE = 12;
    public static final int TYPE_INTRODUCE = 13;
    public static final int TYPE_SERVICE_19 = 14;

    // TODO 构造注意是BaseMultiItemAdapter，而不是BaseQuickMultiItemAdapter
    public ServiceAdapter(List<ShopListBean> data) {
        super(data);
        // Type-to-layout pairs; TYPE_CAR_SERVICE reuses the fragment_car_service layout as a list
        // row.
        addItemType(TYPE_SERVICE_TYPE, R.layout.item_service_type);
        addItemType(TYPE_CAR_SERVICE, R.layout.fragment_car_service);
        addItemType(TYPE_EMPTY_SERVICE, R.layout.item_empty_service);
        addItemType(TYPE_INTRODUCE, R.layout.item_introduce);
        addItemType(TYPE_SERVICE_19, R.layout.item_service_19);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, ShopListBean item) {
        switch (holder.getItemViewType()) {
            case TYPE_SERVICE_TYPE: {
                holder.setImageResource(R.id.img, item.getIcon());
                holder.setText(R.id.tv, item.getName());
                holder.itemView.setOnClickListener(v -> {
                    // Id 99 opens BreakActivity and 100 opens ServiceInActivity; every other id
                    // opens CarServiceActivity with the id and name, so id 5 named "Wash" goes to
                    // CarServiceActivity.start(5, "Wash").
                    if (item.getServiceItemId() == 99) {
                        ActivityUtils.startActivity(BreakActivity.class);
                    } else if (100 == item.getServiceItemId()) { //车主服务
                        ActivityUtils.startActivity(ServiceInActivity.class);
                    } else {
                        CarServiceActivity.start(item.getServiceItemId(), item.getName());
                    }
                });
                break;
            }

            case TYPE_CAR_SERVICE: {
                holder.setText(R.id.tv_shop_name, item.getName());
                holder.setText(R.id.tv_shop_type, item.getServiceItemName());
                String distance;
                double dis = item.getDistance();
                String m = Utils.getApp().getString(R.string.m);
                String km = Utils.getApp().getString(R.string.km);
                // Distances of 1000 or more are shown in whole kilometres, truncated, so 2500
                // becomes "2" plus the km string. Smaller values keep the double's text, so 850
                // shows as "850.0" plus the m string.
                if (dis >= 1000) {
                    distance = (int) (dis / 1000f) + km;
                } else {
                    distance = dis + m;
                }
                holder.setText(R.id.tv_distance, distance);
                ImageView ivShopIcon = holder.getView(R.id.iv_shop_icon);
                // An empty or null path falls back to the launcher icon instead of starting a
                // load.
                if (StringUtils.isEmpty(item.getPath())) {
                    ivShopIcon.setImageResource(R.mipmap.ic_launcher);
                } else {
                    GlideUtil.loadPic(item.getPath(), ivShopIcon);
                }
                // Opens ServiceDetailActivity from the current top activity, passing the shop id
                // under "shopId".
                holder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(ActivityUtils.getTopActivity(), ServiceDetailActivity.class);
                    intent.putExtra("shopId", item.getShopId());
                    ActivityUtils.startActivity(intent);
                });
                break;
            }
            case TYPE_EMPTY_SERVICE: {
                // Clears any listener left on a recycled view, so tapping the placeholder does
                // nothing.
                holder.itemView.setOnClickListener(null);
                break;
            }
            case TYPE_INTRODUCE: {
                holder.setText(R.id.tv_desc, item.getDescription());
                holder.setText(R.id.tv_title, item.getTitle());
                ImageView ivIntroduce = holder.getView(R.id.iv_introduce);
                GlideUtil.loadNoPlace(item.getThumbUrl(), ivIntroduce);
                holder.itemView.setOnClickListener(v -> {
                    // Rapid repeat taps are dropped, so one tap opens only one web page.
                    if (ClickControl.isFastClick()) {
                        return;
                    }
                    HtmlActivity.startFromTopActivity(Utils.getApp().getString(R.string.production), item.getPageUrl());
                });
                break;
            }
            case TYPE_SERVICE_19:
                ImageView pic = holder.getView(R.id.iv_shop_icon);
                Context mContext = pic.getContext();
                // Same empty-path fallback as the shop row, but loaded images are cropped to the
                // centre and given rounded corners.
                if (StringUtils.isEmpty(item.getPath())) {
                    pic.setImageResource(R.mipmap.ic_launcher);
                } else {
                    Glide.with(pic.getContext())
                            .load(item.getPath())
                            .transform(new GlideRoundTransform(mContext, 6))
                            .optionalCenterCrop()
                            .into(pic);
                }

                // Commas in the service item names become spaces, so "wash,repair" reads "wash
                // repair".
                holder.setText(R.id.tv_shop_name, item.getServiceItemName().replaceAll(",", " "));
                holder.setText(R.id.tv_time, "营业时间：" + item.getBeginTime() + "-" + item.getEndTime());
                holder.setText(R.id.tv_phone, item.getMobile());
                // The distance is shown in kilometres with one decimal before the address, so 1234
                // becomes "1.2km/" followed by the address.
                holder.setText(R.id.tv_address, String.format("%.1f", item.getDistance() / 1000f) + "km/" + item.getAddress());

                holder.getView(R.id.tv_phone).setOnClickListener(v -> {
                    // Dials only when CALL_PHONE is granted. Otherwise a non-cancelable dialog
                    // offers to skip, or to open this app's system settings page where the
                    // permission can be turned on.
                    boolean dial = PermissionsChecker.hasPermission(Manifest.permission.CALL_PHONE, Utils.getApp());
                    if (dial) {
                        PhoneUtils.dial(item.getMobile());
                    } else {
                        new androidx.appcompat.app.AlertDialog.Builder(ActivityUtils.getTopActivity())
                                .setTitle(R.string.alert)
                                .setMessage("需要您授权开启电话权限!")
                                .setNegativeButton(R.string.skip, (dialog, which) -> dialog.dismiss())
                                .setPositiveButton(R.string.set, (dialog, which) -> {
                                    ActivityUtils.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", Utils.getApp().getPackageName(), null)));
                                })
                                .setCancelable(false)
                                .show();
                    }
                });
                // Tapping anywhere else on the card opens the same detail screen as the shop row.
                holder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(ActivityUtils.getTopActivity(), ServiceDetailActivity.class);
                    intent.putExtra("shopId", item.getShopId());
                    ActivityUtils.startActivity(intent);
                });
                holder.getView(R.id.tv_goto).setOnClickListener(v -> {
                    // Hands the shop's address and coordinates to the shared map chooser dialog.
                    OperateDialogs.getInstance().showMapChooser(ActivityUtils.getTopActivity(), item.getAddress(), item.getLat(), item.getLng());
                });
                break;
        }
    }
}
