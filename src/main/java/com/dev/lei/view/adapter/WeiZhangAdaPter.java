/*
 * Shows each car in a plain list by its plate number, using the layout id the caller passes in.
 */
package com.dev.lei.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.viewHaodel.RecyclerCommonAdapter;
import com.dev.lei.viewHaodel.ViewHolder;

public class WeiZhangAdaPter extends RecyclerCommonAdapter<CarInfoBean> {
    public WeiZhangAdaPter(Context mContext, int layoutId) {
        super(mContext, layoutId);
    }

    @Override
    protected void convert(ViewHolder holder, CarInfoBean item, int position) {
        TextView plateNumberText = (TextView) holder.getView(R.id.tv_plate_number);
        // The layout given to the constructor must contain a TextView with id tv_plate_number.
        plateNumberText.setText(item.getPlateNo());
    }
}
