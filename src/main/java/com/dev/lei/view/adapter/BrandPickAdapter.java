/*
 * Binds car-brand entries: each icon loads through Glide with the application instance, and a
 * letter index header appears above an item only when the item is flagged to show it and has a
 * non-empty index.
 */
package com.dev.lei.view.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.app.MainApplication;
import com.dev.lei.mode.bean.ContactBean;

public class BrandPickAdapter extends BaseAdapter<ContactBean, BaseViewHolder> {
    public BrandPickAdapter() {
        super(R.layout.adapter_car_brand);
    }

    @Override
    protected void convert(BaseViewHolder holder, ContactBean bean) {
        ImageView imageView = holder.getView(R.id.iv_car_icon);
        Glide.with(MainApplication.instance).load(bean.getCarIcon()).into(imageView);
        holder.setGone(R.id.lin_index, !bean.isShowIndex() || StringUtils.isEmpty(bean.getIndex()));
        holder.setText(R.id.tv_car_number, bean.getName());
        holder.setText(R.id.index, bean.getIndex());
    }

    /**
     * Turns off the index header on every item and rebinds the whole list.
     */
    public void clearIndex() {
        for (ContactBean item : getData()) {
            item.setShowIndex(false);
        }
        notifyDataSetChanged();
    }
}
