/*
 * Lists alarm and message records and deletes one after a long press and a confirmation. convert
 * picks the text by locale: outside Chinese locales it shows the plate number and a message from
 * HttpCode; otherwise it shows the alarm name or the comment, depending on device type. Each
 * long-press handler calls showDeleteConfirm, which picks the server delete call by device type.
 * On success it removes the record from the adapter data and refreshes the list.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AlarmListBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.net.HttpCode;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.view.widget.ConfirmDialog;

/**
 * 消息记录
 */
public class MessageAdapter extends BaseAdapter<AlarmListBean, BaseViewHolder> {
    public MessageAdapter() {
        super(R.layout.item_message_record);
    }

    /**
     * Device type 2 is deleted as a car alarm using id, car id, receive time and object id, and
     * type 100 as a door-lock message using car id and id; any other type just closes the dialog
     * with no request.
     */
    private void showDeleteConfirm(AlarmListBean alarm) {
        ConfirmDialog dialog = new ConfirmDialog(ActivityUtils.getTopActivity(), R.string.title_alert);

        dialog.setMessage(Utils.getApp().getString(R.string.hint_delete_item)).setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                dialog.dismiss();
                if (alarm.get_device_type() == 2) {
                    ApiClient.getInstance().deleteCarAlarm(alarm.getId(), alarm.getCarId(), alarm.getRcvTime(), alarm.getObjectId(), new ResultCallback<Object>() {
                        @Override
                        public void onSuccess(Object data, String msg) {
                            // The local list changes only after the server confirms; a failure
                            // leaves the row in place and toasts the message.
                            getData().remove(alarm);
                            notifyDataSetChanged();
                        }


                        @Override
                        public void onError(int code, String msg, Throwable e) {
                            ToastUtils.showShort(msg);
                        }
                    });

                } else if (alarm.get_device_type() == 100) {
                    ApiClient.getInstance().deleteDoorLockMessage(alarm.getCarId(), alarm.getId(), new ResultCallback<Object>() {
                        @Override
                        public void onSuccess(Object data, String msg) {
                            getData().remove(alarm);
                            notifyDataSetChanged();

                        }

                        @Override
                        public void onError(int code, String msg, Throwable e) {
                            ToastUtils.showShort(msg);
                        }
                    });

                }

            }

            @Override
            public void onCancel(ConfirmDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }


    private boolean onAlarmItemLongClick(AlarmListBean item, View v) {
        showDeleteConfirm(item);
        return true;
    }


    private boolean onDeviceAlarmLongClick(AlarmListBean item, View v) {
        showDeleteConfirm(item);
        return true;
    }

    private boolean onCommentLongClick(AlarmListBean item, View v) {
        showDeleteConfirm(item);
        return true;
    }

    @Override
    protected void convert(BaseViewHolder helper, AlarmListBean item) {
        // True for any locale that is not Chinese, not only English.
        boolean isEnglish=ApiConfig.isNonChineseLocale();

        if (isEnglish){
            // When HttpCode has no text for the alarm type, the alarm name is shown directly
            // followed by the number; for example type 12 with no entry shows the name then 12.
            int key = item.getAlarmType();
            String translateStr = HttpCode.getLegacyMessage(key);
            String problem = "";
            if(StringUtils.isEmpty(translateStr)){
                problem=item.getAlarmName()+key;
            }else {
                problem=translateStr;
            }
            helper.setText(R.id.msg,item.getPlateNo()+" "+problem);
            helper.setText(R.id.time, item.getGpsTime());
            // In this branch every record gets the long press, whatever its device type.
            helper.itemView.setOnLongClickListener(view -> onAlarmItemLongClick(item, view));
        }else {
            String problemPrefix="";
            // When isCar19() is true, the msg view loses its compound drawables and no prefix is
            // used; otherwise the text starts with 提醒:.
            if (CarType.isCar19()){
                TextView tv_problem = helper.getView(R.id.msg);
                tv_problem.setCompoundDrawables(null, null, null, null);
            }else {
                problemPrefix="提醒:";
            }
            // Only device types 2 and 100 get text and a long press set in this branch.
            if (item.get_device_type() == 2) {
                helper.setText(R.id.msg, problemPrefix+item.getAlarmName());
                helper.setText(R.id.time, item.getGpsTime());
                helper.itemView.setOnLongClickListener(view -> onDeviceAlarmLongClick(item, view));
            } else if (item.get_device_type() == 100) {
                helper.setText(R.id.msg, problemPrefix+item.getComment());
                helper.setText(R.id.time, item.getCreateTime());
                helper.itemView.setOnLongClickListener(view -> onCommentLongClick(item, view));
            }
        }

    }
}
