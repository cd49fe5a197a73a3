/*
 * Lists login devices with model number, login time and version, and removes a device after the
 * user confirms. A tap opens an AlertDialog on the top activity, and confirming calls
 * deleteLoginDevice with the device id. A successful reply removes the item from the adapter data
 * and refreshes the whole list. An error shows the server message as a toast.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.LoginDevice;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;

/**
 * 登录设备
 */
public class LoginDeviceAdapter extends BaseAdapter<LoginDevice, BaseViewHolder> {
    public LoginDeviceAdapter() {
        super(R.layout.item_device_record);
    }


    /**
     * The device is removed from the list by object, not by index, so the right row goes even if
     * the list shifted while the request was pending.
     */
    private void deleteDevice(LoginDevice item, int adapterPosition) {
        //删除后台信息
        ApiClient.getInstance().deleteLoginDevice(item.getId(), new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                getData().remove(item);
                notifyDataSetChanged();
            }


            @Override
            public void onError(int code, String msg, Throwable e) {
                ToastUtils.showShort(msg);
            }
        });

    }


    private void showDeleteDialog(LoginDevice item, BaseViewHolder helper, View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityUtils.getTopActivity());
        builder.setTitle(R.string.alert);
        builder.setMessage(R.string.hint_delete_item);
        builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
            // The position is read when the user confirms, not when the dialog was built.
            int adapterPosition = helper.getAdapterPosition();
            deleteDevice(item, adapterPosition);
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();

    }

    @Override
    protected void convert(BaseViewHolder helper, LoginDevice item) {
        TextView tv_device = helper.getView(R.id.tv_device);
        TextView tv_time = helper.getView(R.id.tv_date_time);
        tv_device.setText(item.getModelNo());
        // Login time and version are joined with two spaces.
        tv_time.setText(item.getLoginTime() + "  " + item.getVersion());
        helper.itemView.setOnClickListener(v -> {
            showDeleteDialog(item, helper, v);
        });
    }
}
