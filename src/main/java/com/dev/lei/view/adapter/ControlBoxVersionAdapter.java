/*
 * Shows each control box version as a Label51 title. Tapping a label passes that version to the
 * abstract onVersionSelected, which the subclass implements to act on the choice.
 */
package com.dev.lei.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ControlBoxVersion;
import com.dev.lei.view.widget.Label51;

public abstract class ControlBoxVersionAdapter extends BaseAdapter<ControlBoxVersion, BaseViewHolder> {
    public ControlBoxVersionAdapter() {
        super(R.layout.item_label);
    }

    private void onItemClick(ControlBoxVersion controlBoxVersion, View view){
        onVersionSelected(controlBoxVersion);
    }
    @Override
    protected void convert(BaseViewHolder helper, ControlBoxVersion item) {
        Label51 label51 = helper.getView(R.id.label);
        label51.setTitle(item.getName());
        // The listener is replaced on each bind, so a recycled label reports the version it now
        // shows.
        label51.setOnClickListener((view)->{onItemClick(item, view);});
    }

    protected abstract void onVersionSelected(ControlBoxVersion controlBoxVersion);
}
