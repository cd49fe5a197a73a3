/*
 * Lists cars by plate number with a maintenance-mode switch. Each flip by the user is reported,
 * with the row position and the new state, to the listener supplied through setListener.
 */
package com.dev.lei.view.adapter;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.viewHaodel.ItemSwitchListener;
import com.dev.lei.viewHaodel.RecyclerCommonAdapter;
import com.dev.lei.viewHaodel.ViewHolder;
import com.kyleduo.switchbutton.SwitchButton;

public class WeiXiuMoShiAdapter extends RecyclerCommonAdapter<CarInfoBean> {
    private ItemSwitchListener listener;

    public WeiXiuMoShiAdapter(Context mContext, int layoutId) {
        super(mContext, layoutId);
    }

    public void setListener(ItemSwitchListener listener) {
        this.listener = listener;
    }

    private void onMaintainChanged(int position, CompoundButton buttonView, boolean checked) {
        // setListener must be called before any switch can change, because the listener is called
        // here directly.
        listener.onSwitchChanged(position, checked);
    }


    @Override
    protected void convert(ViewHolder holder, CarInfoBean item, int position) {
        TextView carNumber = (TextView) holder.getView(R.id.tv_car_number);
        carNumber.setText(item.getPlateNo());
        SwitchButton sb = (SwitchButton) holder.getView(R.id.switch_button);
        // 避免监听接口引入的bug
        sb.setOnCheckedChangeListener(null);
        // Showing the bean's state without firing an event keeps binding from being reported as a
        // user change.
        sb.setCheckedNoEvent(item.isMaintainMode());
        sb.setOnCheckedChangeListener((buttonView, isChecked) -> onMaintainChanged(position, buttonView, isChecked));
    }
}
