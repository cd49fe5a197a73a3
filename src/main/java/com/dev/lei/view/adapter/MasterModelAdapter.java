/*
 * Lists car models as Label51 labels titled with the model name; tapping a label only passes that
 * model to the subclass through onItemSelect.
 */
package com.dev.lei.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarModel;
import com.dev.lei.view.widget.Label51;

/**
 * 选择车型
 */
public abstract class MasterModelAdapter extends BaseAdapter<CarModel, BaseViewHolder> {


    public MasterModelAdapter() {
        super(R.layout.item_label);
    }

    private void onModelSelect(CarModel item, View view) {
        onItemSelect(item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarModel item) {
        Label51 label51 = helper.getView(R.id.label);
        label51.setTitle(item.getName());
        label51.setOnClickListener(v -> onModelSelect(item, v));

    }


    protected abstract void onItemSelect(CarModel item);

}
