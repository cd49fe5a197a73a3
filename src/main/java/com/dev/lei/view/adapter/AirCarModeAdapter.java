/*
 * Binds each AirCarMode to one item_label row, where the Label51 view shows the model name as its
 * title. Load-more paging comes from the base adapter.
 */
package com.dev.lei.view.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AirCarMode;
import com.dev.lei.view.widget.Label51;

/**
 * 空调车型列表，每行显示车型名称。点击由页面的 setOnItemClickListener 处理。
 */
public class AirCarModeAdapter extends BaseAdapter<AirCarMode, BaseViewHolder> {

    public AirCarModeAdapter() {
        super(R.layout.item_label);
    }

    @Override
    protected void convert(BaseViewHolder helper, AirCarMode item) {
        Label51 label51 = helper.getView(R.id.label);
        label51.setTitle(item.getName());
    }
}
