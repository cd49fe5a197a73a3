/*
 * Draws each ignition-duration option as a time label plus a check mark, and both follow the
 * bean's selected flag.
 */
package com.dev.lei.view.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.StartTimeBean;

/**
 * 点火时长选项。选中状态由页面在点击时改写 StartTimeBean 后刷新，这里只负责显示。
 */
public class StartTimeAdapter extends BaseAdapter<StartTimeBean, BaseViewHolder> {

    public StartTimeAdapter() {
        super(R.layout.item_time_start_model);
    }

    @Override
    protected void convert(BaseViewHolder holder, StartTimeBean item) {
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvCheck = holder.getView(R.id.tv_check);
        tvTime.setText(item.getText());
        tvTime.setSelected(item.isSelected());
        // Both views get the same selected state so their selectors switch together. The ✓ text is
        // also cleared for unselected rows, because a recycled holder would otherwise keep the
        // previous row's mark.
        tvCheck.setSelected(item.isSelected());
        tvCheck.setText(item.isSelected() ? "✓" : "");
    }
}
