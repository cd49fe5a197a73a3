/*
 * Lists notification items, each with a switch. A tap asks the server to change that alarm, and
 * the switch only moves once the server accepts, through an update to the item and a rebind.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.MsgFragmentBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.kyleduo.switchbutton.SwitchButton;

public class OpenMessageAdapter extends BaseAdapter<MsgFragmentBean.ItemsBean, BaseViewHolder> {

    public OpenMessageAdapter() {
        super(R.layout.item_service_type_switch);
    }

    private void toggleSwitch(SwitchButton switchButton, MsgFragmentBean.ItemsBean item, View v) {
        boolean isChecked = switchButton.isChecked();
        // Undo the click's toggle; the new state is applied once the server confirms it
        switchButton.setChecked(!isChecked);
        // isChecked is the state the user asked for, and the alarm id becomes a string by
        // concatenation. Example: an off row is tapped, so isChecked is true; the switch is put
        // back to off and true is sent. On success isOpen becomes true, and the rebind shows the
        // switch on.
        ApiClient.getInstance().setAlarm(item.get_type(), item.getCarId(), "" + item.getAlarmId(), isChecked, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result, String desc) {
                item.setIsOpen(isChecked);
                notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String errorMessage, Throwable throwable) {
                // On failure the item keeps its old value and the switch stays where it was reset;
                // the toast joins message and code with no separator.
                ToastUtils.showShort(errorMessage + errorCode);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, MsgFragmentBean.ItemsBean item) {
        TextView tv_car_number = holder.getView(R.id.tv_car_number);
        tv_car_number.setText(item.getName());
        SwitchButton switchButton = holder.getView(R.id.switch_button);
        switchButton.setOnClickListener(v -> {
            toggleSwitch(switchButton, item, v);
        });
        // Setting the state without firing change events keeps a recycled switch in line with this
        // item's stored value.
        switchButton.setCheckedNoEvent(item.isIsOpen());
    }
}
