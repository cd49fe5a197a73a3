/*
 * Shows PicBean entries as a picture with a name, and uses an add-picture icon for entries that
 * have no URL.
 */
package com.dev.lei.view.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.PicBean;
import com.dev.lei.util.GlideUtil;

import org.jetbrains.annotations.NotNull;

public class ServicePicAdapter extends BaseAdapter<PicBean, BaseViewHolder> {

    public ServicePicAdapter() {
        super(R.layout.item_service_pic);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, PicBean item) {
        ImageView pic = holder.getView(R.id.pic);
        // An empty or null URL marks an open slot, so the add icon is set instead of loading an
        // image.
        if (StringUtils.isEmpty(item.getUrl())) {
            pic.setImageResource(R.drawable.add_pic_icon);
        } else {
            GlideUtil.loadPic(item.getUrl(), pic);
        }
        holder.setText(R.id.name, item.getName());
    }
}
