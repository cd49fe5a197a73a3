/*
 * Lists the terminals of one car. Type 3 uses a key row with three extra setup buttons, and any
 * other type uses a simpler row with only the terminal number. Tapping the number stores the
 * clicked terminal on the shared carInfo, then opens TerminalOperateActivity with carInfo and the
 * type.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.SkeyBean;
import com.dev.lei.util.ClickControl;
import com.dev.lei.view.ui.BrandPickActivity;
import com.dev.lei.view.ui.SetSkeyApnActivity;
import com.dev.lei.view.ui.SetVehicleActivity;
import com.dev.lei.view.ui.TerminalOperateActivity;

public class SKeyAdapter extends BaseAdapter<SkeyBean, BaseViewHolder> {
    private int type;
    public CarInfoBean carInfo;
    private FragmentManager fragmentManager;

    public SKeyAdapter(int type, CarInfoBean carInfo) {
        // The layout is fixed at construction, and convert relies on type to know which row ids
        // exist, so the two must stay in step.
        super(type == 3 ? R.layout.item_car_key : R.layout.item_car_locator);
        this.type = type;
        this.carInfo = carInfo;
    }

    private void openTerminalOperate(SkeyBean item, View v) {
        // carInfo is shared by all rows, so it holds whichever terminal was tapped last.
        carInfo.set_key(item);
        TerminalOperateActivity.start(carInfo, type);
    }

    @Override
    protected void convert(BaseViewHolder holder, SkeyBean item) {
        TextView tv_car_key = holder.getView(R.id.tv_car_key);
        tv_car_key.setText(item.getTerminalNo());
        tv_car_key.setOnClickListener(v -> {
            openTerminalOperate(item, v);

        });
        // Only the type 3 layout has these buttons, so their lookups must stay inside this check.
        if (type == 3) {
            View btn_set_logo = holder.getView(R.id.btn_set_logo);
            View btn_set_apn = holder.getView(R.id.btn_set_apn);
            View btn_set_number = holder.getView(R.id.btn_set_number);
            btn_set_logo.setOnClickListener(v -> {
                // The debounce stops repeated taps from opening the same screen twice.
                if (!ClickControl.isFastClick()) {
                    BrandPickActivity.start(0, true, item);
                }
            });
            btn_set_apn.setOnClickListener(v -> {
                if (!ClickControl.isFastClick()) {
                    SetSkeyApnActivity.launch(item);
                }
            });
            btn_set_number.setOnClickListener(v -> {

                SetVehicleActivity.launch(item);
            });
        }

    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
