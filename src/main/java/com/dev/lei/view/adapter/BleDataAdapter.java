/*
 * Shows each received BLE record's toString() as a log line, painting lines that contain 连接成功
 * green and all others grey.
 */
package com.dev.lei.view.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.BleReceiveData;

public class BleDataAdapter extends BaseAdapter<BleReceiveData, BaseViewHolder> {
    public BleDataAdapter() {
        super(R.layout.item_log);
    }

    @Override
    protected void convert(BaseViewHolder holder, BleReceiveData bleReceiveData) {
        TextView textView = holder.getView(R.id.tv_value);
        String value = bleReceiveData.toString();
        textView.setText(value);
        // Both colours are ARGB values with full alpha.
        int color = value.indexOf("连接成功") == -1 ? 0xff666666 : 0xff00ff00;
        textView.setTextColor(color);
    }
}
