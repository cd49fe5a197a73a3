/*
 * Shows one row per day with its date and total mileage, marks the checked day, and reports taps
 * to an optional OnDayClickListener.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarDayStatistics;

public class DaysAdapter extends BaseQuickAdapter<CarDayStatistics, BaseViewHolder> {
    /**
     * May stay null, in which case taps are ignored.
     */
    private OnDayClickListener listener;
    public DaysAdapter() {
        super(R.layout.item_drive_day);
    }

    private void notifyDayClick(CarDayStatistics item, View view){
        if (listener != null) {
            listener.onDayClick(item);
        }
    }
    @Override
    protected void convert(BaseViewHolder helper, CarDayStatistics item) {
        TextView tv_day =  helper.getView(R.id.tv_day);
        TextView tv_drive_mileage =  helper.getView(R.id.tv_drive_mileage);
        // Drops the first five characters of the date string; a date shorter than five characters
        // makes substring throw.
        tv_day.setText(item.getDate().substring(5));
        // Shows total mileage with the literal "Km" appended and no unit conversion.
        tv_drive_mileage.setText(item.getTotalMileage() + "Km");

        // INVISIBLE rather than GONE keeps the marker's space, so rows do not shift when the
        // selection changes.
        helper.getView(R.id.v_sel).setVisibility(item.is_check() ? View.VISIBLE:View.INVISIBLE);
        helper.itemView.setOnClickListener((view)->{
            notifyDayClick(item, view);
        });
    }
    public void setOnDayClickListener(OnDayClickListener listener){
        this.listener = listener;
    }
    public interface OnDayClickListener{
        void onDayClick( CarDayStatistics day);
    }
}
