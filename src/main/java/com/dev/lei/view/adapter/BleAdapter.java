/*
 * Lists Bluetooth LE devices, showing each name with a connect or disconnect label whose text and
 * colour follow FastBle's connection state for that device. Tapping a row is forwarded to the
 * abstract onDeviceAction, which subclasses implement.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.dev.lei.R;
import com.dev.lei.operate.CarBleManager;
import com.dev.lei.util.RssiUtil;
import com.dev.lei.utils.AppDataManager;

public abstract class BleAdapter extends BaseQuickAdapter<BleDevice, BaseViewHolder> {

    public BleAdapter(){
        super(R.layout.item_ble_car8);
    }

    /**
     * Shows the auto-door RSSI for the current car followed by RssiUtil.mAvg, then clicks the text
     * view after 1000 ms, which reruns whatever click handler it has.
     */
    private static void updateRssiText(TextView rssiText, View view){
        rssiText.setText(CarBleManager.getAutoDoorRssi(AppDataManager.getCurrentCarId())+"信号值:"+ RssiUtil.mAvg);
        rssiText.postDelayed(() -> rssiText.performClick(),1000);
    }

    private void onDeviceClick(BleDevice bleDevice,View view){
        onDeviceAction(bleDevice);
    }

    public abstract void onDeviceAction(BleDevice bleDevice);

    @Override
    protected void convert(@NonNull BaseViewHolder holder, BleDevice bleDevice) {
        // The state is queried on every bind, so a row only reflects a connection change once the
        // list rebinds it.
        boolean isConnected = BleManager.getInstance().isConnected(bleDevice);
        holder.setText(R.id.tv_ble_name,bleDevice.getName());
        TextView textView = holder.getView(R.id.tv_connect);
        textView.setTextColor(ContextCompat.getColor(Utils.getApp(),isConnected? R.color.btn_style_color_sel:R.color.buy_text_color));
        textView.setText(isConnected?R.string.disconnect:R.string.connect);
        TextView rssiText = holder.getView(R.id.tv_rssi);
        // The RSSI line is hidden and disabled on every bind, so recycled rows never show it.
        rssiText.setVisibility(View.GONE);
        rssiText.setVisibility(View.GONE);
        rssiText.setEnabled(false);
        rssiText.removeCallbacks(null);
        holder.itemView.setOnClickListener(v -> {
            onDeviceClick(bleDevice,v);
        });
    }
}
