/*
 * Renders each log entry as a single text line: the creation time, two spaces, then the comment.
 */
package com.dev.lei.view.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.LogBean;

/**
 * 操作日志：每行是记录时间加操作内容。
 */
public class OperateLogAdapter extends BaseAdapter<LogBean, BaseViewHolder> {

    public OperateLogAdapter() {
        super(R.layout.item_log);
    }

    @Override
    protected void convert(BaseViewHolder holder, LogBean item) {
        holder.setText(R.id.tv_value, item.getCreateTime() + "  " + item.getComment());
    }
}
