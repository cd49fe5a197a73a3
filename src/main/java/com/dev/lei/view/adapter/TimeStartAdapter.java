/*
 * Lists a car's timed engine-start clocks, showing each clock's time, weekday description and
 * enabled switch. Tapping a row opens the alarm editor for that clock and car, and the switch asks
 * the server to change the enabled state. A long press asks for confirmation, deletes the clock on
 * the server, and then removes it from the list. The car passed to the constructor is shared by
 * all rows.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.ClockItem;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.ClockUtil;
import com.dev.lei.view.ui.SetEngineAlarmActivity;
import com.dev.lei.view.widget.ConfirmDialog;
import com.kyleduo.switchbutton.SwitchButton;

import org.jetbrains.annotations.NotNull;

public class TimeStartAdapter extends BaseAdapter<ClockItem, BaseViewHolder> {
    private final CarInfoBean carInfo;

    public TimeStartAdapter(CarInfoBean carInfo) {
        super(R.layout.item_time_start);
        this.carInfo = carInfo;
    }

    private void openEditor(ClockItem item) {
        SetEngineAlarmActivity.start(carInfo, item);
    }

    private void onSwitchClick(ClockItem item, SwitchButton sb, View v) {
        toggleEnable(item, sb);
    }

    private boolean onItemLongClick(ClockItem item, View v) {
        return confirmDelete(item);
    }

    private void onItemClick(ClockItem item, View v) {
        openEditor(item);
    }

    private void toggleEnable(ClockItem item, SwitchButton sb) {
        // If the switch reads checked when this runs, expect is false, and the switch is set back
        // to unchecked. The request then sends true, and only on success is isEnable stored as 1
        // and the switch shown checked. On error the switch keeps its earlier state and the
        // message is toasted.
        boolean expect = !sb.isChecked();
        // 先恢复开关状态，请求成功后再切换
        sb.setChecked(expect);
        ApiClient.getInstance().setClockState(item.getClockId(), !expect, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result, String msg) {
                item.setIsEnable(expect ? 0 : 1);
                sb.setChecked(!expect);
            }

            @Override
            public void onError(int statusCode, String msg, Throwable throwable) {
                ToastUtils.showShort(msg);
            }
        });
    }

    private boolean confirmDelete(ClockItem item) {
        ConfirmDialog dlg = new ConfirmDialog(ActivityUtils.getTopActivity(), R.string.title_alert);
        dlg.setMessage(Utils.getApp().getString(R.string.hint_delete_block))
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(ConfirmDialog cd) {
                        cd.dismiss();
                        ApiClient.getInstance().deleteCarClock(item.getClockId(), new ResultCallback<Object>() {
                            @Override
                            public void onSuccess(Object result, String msg) {
                                ToastUtils.showShort(msg);
                                // The list changes only after the server confirms the delete;
                                // removing the bean and redrawing drops its row.
                                getData().remove(item);
                                TimeStartAdapter.this.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(int statusCode, String msg, Throwable throwable) {
                                ToastUtils.showShort(msg);
                            }
                        });
                    }

                    @Override
                    public void onCancel(ConfirmDialog cd) {
                        cd.dismiss();
                    }
                })
                .show();
        // Returning true consumes the long press, so the row's normal click does not also fire.
        return true;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, ClockItem item) {
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvDesc = holder.getView(R.id.tv_desc);
        SwitchButton sb = holder.getView(R.id.switch_button);
        // Hours and minutes are zero padded to two digits, so 7 becomes "07" and 12 stays "12".
        String h = item.getHour() > 9 ? item.getHour() + "" : ("0" + item.getHour());
        String m = item.getMinute() > 9 ? item.getMinute() + "" : ("0" + item.getMinute());
        String timeStr = h + ":" + m;
        tvTime.setText(timeStr);
        tvDesc.setText(ClockUtil.getClockDesc(item.getWeekday()));
        // A value of 1 means enabled; any other value shows the switch off.
        sb.setChecked(item.getIsEnable() == 1);
        sb.setOnClickListener(v -> onSwitchClick(item, sb, v));
        holder.itemView.setOnLongClickListener(v -> onItemLongClick(item, v));
        holder.itemView.setOnClickListener(v -> onItemClick(item, v));
    }

}
