/*
 * Shows the driving records of the current car, each with mileage, duration, speeds and start and
 * end points. A tap opens DriveDetailActivity for the record after stamping it with the current
 * car id. A long press starts the confirm-then-delete flow, and the server's reply decides whether
 * the row is removed.
 */
package com.dev.lei.view.adapter;

import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.DriveRecordBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.ui.DriveDetailActivity;
import com.dev.lei.view.widget.ConfirmDialog;

public class RecordItemAdapter extends BaseQuickAdapter<DriveRecordBean, BaseViewHolder> {
    public RecordItemAdapter() {
        super(R.layout.item_driving_record_new);
    }

    /**
     * After confirmation, sends the record id, the current car id and the record's begin and end
     * times. The row is removed and the server's text is shown only on success. On error the
     * error message is shown and the row stays.
     */
    private void deleteRecord(DriveRecordBean item) {
        ConfirmDialog confirmDialog = new ConfirmDialog(ActivityUtils.getTopActivity(), R.string.title_alert);
        confirmDialog.setMessage(Utils.getApp().getString(R.string.hint_delete_travel)).setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                dialog.dismiss();
                String orderId = item.getId();
                // The car id comes from the app-wide current car, not from the record, so deletion
                // assumes the list belongs to the car selected now.
                String carId = AppDataManager.getCurrentCarId();
                String startTime = item.getBeginTime();
                String endTime = item.getEndTime();
                ApiClient.getInstance().deleteCarTravel(orderId, carId, startTime, endTime, new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result, String desc) {
                        ToastUtils.showShort(desc);
                        // Removal happens only in the success callback, and the full refresh
                        // rebinds the remaining rows.
                        getData().remove(item);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage, Throwable throwable) {
                        ToastUtils.showShort(errorMessage);
                    }

                });

            }

            @Override
            public void onCancel(ConfirmDialog dialog) {
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Returning true consumes the long press, so the detail screen does not also open.
     */
    private boolean onRecordLongPress(DriveRecordBean item, View v) {
        deleteRecord(item);
        return true;
    }

    @Override
    protected void convert(BaseViewHolder holder, DriveRecordBean item) {
        holder.setText(R.id.tv_mileage, item.getTotalMileage() + "KM");
        // Seconds are truncated to whole minutes and then split into hours and minutes. Example:
        // 5430 seconds give 90 minutes, so valueH is "1" and valueM is "30"; the leftover 30
        // seconds are dropped.
        int totalMinute = item.getTotalSecond() / 60;
        String valueH = totalMinute / 60 + "";
        String valueM = totalMinute % 60 + "";
        // Both parts are passed as strings into the drive_time_text format resource.
        holder.setText(R.id.tv_time, Utils.getApp().getString(R.string.drive_time_text, valueH, valueM));
        holder.setText(R.id.tv_avg, item.getAvgSpeed() + "Km/h");
        holder.setText(R.id.tv_max, item.getMaxSpeed() + "Km/h");
        holder.setText(R.id.date, item.getBeginTime());
        holder.setText(R.id.tv_start_address, item.getBeginAddress());

        holder.setText(R.id.date1, item.getEndTime());
        holder.setText(R.id.tv_end_address, item.getEndAddress());
        holder.itemView.setOnClickListener(v -> {
            // Without a current car the tap does nothing.
            CarInfoBean currentCar = AppDataManager.getInstance().getCurrentCar();
            if (currentCar != null) {
                // The list item itself is stamped with the car id and type 2 before it goes to the
                // detail screen.
                item.set_carId(currentCar.getCarId());
                item.set_type(2);
                DriveDetailActivity.start(item);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            return onRecordLongPress(item, v);
        });

    }
}
