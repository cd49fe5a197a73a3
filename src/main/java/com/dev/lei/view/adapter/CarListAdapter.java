/*
 * Binds each CarInfoBean to an item_car_number row by writing its plate number into tv_car_number.
 * No other field of the car is shown.
 */
package com.dev.lei.view.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;

/**
 * 选车列表，每行显示车牌号。点击由页面的 setOnItemClickListener 处理。
 */
public class CarListAdapter extends BaseAdapter<CarInfoBean, BaseViewHolder> {

    public CarListAdapter() {
        super(R.layout.item_car_number);
    }

    @Override
    protected void convert(BaseViewHolder holder, CarInfoBean item) {
        holder.setText(R.id.tv_car_number, item.getPlateNo());
    }
}
