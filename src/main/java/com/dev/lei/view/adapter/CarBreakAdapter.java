/*
 * Maps each IllegalInfoBean field onto its own text view in item_car_break. Only the fine and the
 * penalty points get a label and unit added.
 */
package com.dev.lei.view.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.IllegalInfoBean;

/**
 * 一辆车的违章记录：时间、地点、违章行为、罚款和扣分。
 */
public class CarBreakAdapter extends BaseAdapter<IllegalInfoBean, BaseViewHolder> {

    public CarBreakAdapter() {
        super(R.layout.item_car_break);
    }

    @Override
    protected void convert(BaseViewHolder holder, IllegalInfoBean item) {
        holder.setText(R.id.tv_time, item.getTime());
        holder.setText(R.id.tv_address, item.getAddress());
        holder.setText(R.id.tv_content, item.getContent());
        // For a fine of 200 and 3 points, the row reads 罚款：200元 and 扣分：3.
        holder.setText(R.id.tv_fine, "罚款：" + item.getFine() + "元");
        holder.setText(R.id.tv_score, "扣分：" + item.getScore());
    }
}
