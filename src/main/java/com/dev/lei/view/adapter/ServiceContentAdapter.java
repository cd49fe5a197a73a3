/*
 * Lists GroupItemBean entries as name rows with a check box. Tapping anywhere on a row flips the
 * bean's checked flag and redraws the list, so the box always follows the bean.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.GroupItemBean;

import org.jetbrains.annotations.NotNull;

public class ServiceContentAdapter extends BaseAdapter<GroupItemBean, BaseViewHolder> {

    public ServiceContentAdapter() {
        super(R.layout.item_service_content);
    }

    private void toggleChecked(GroupItemBean item, View v) {
        item.set_checked(!item.is_checked());
        // Rebinds every row, because convert sets the box from the bean's flag rather than the box
        // toggling itself.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, GroupItemBean item) {
        CheckBox cb = holder.getView(R.id.cb);
        cb.setChecked(item.is_checked());
        holder.setText(R.id.tv_name, item.getName());
        holder.itemView.setOnClickListener(v -> toggleChecked(item, v));
    }

}
