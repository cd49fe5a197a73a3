/*
 * Measures the signal strength of the connected car Bluetooth device and stores it as the
 * auto-door threshold for the given MAC address. Tapping confirm checks the connection, and then a
 * Handler loop reads the RSSI until eight successful readings are collected. Their absolute values
 * are passed to RssiUtil.getAvg, and the result is saved through CarBleManager, which also enables
 * auto-door for that address. Closing the dialog clears pending reads and reports the success flag
 * to the OnResultListener.
 */
package com.dev.lei.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dev.lei.R;
import com.dev.lei.mode.bean.listener.OnResultListener;
import com.dev.lei.operate.CarBleManager;
import com.dev.lei.util.RssiUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 蓝牙自动开门设置
 */
public class BleAutoDoorDialog extends GravityDialog {

    /**
     * This is the only message the handler acts on; each one triggers one RSSI read.
     */
    private static final int MSG_READ_RSSI = 1;

    private ImageView cancelIcon;
    private TextView titleView;
    private TextView hintView;
    private TextView confirmView;
    private ProgressBar progressBar;

    private String tag = getClass().getSimpleName();
    /**
     * Becomes true only after the threshold is saved. It is reported on dismiss, so closing with
     * the cancel icon reports false.
     */
    private boolean success = false;
    private String mac = "";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_READ_RSSI) {
                readRssi();
            }
        }
    };

    /**
     * Counts the successful reads still needed and is reset to 8 after a completed run.
     */
    private int remainingSamples = 8;
    /**
     * Stores absolute RSSI values; for example, a reading of -62 is stored as 62.
     */
    private CopyOnWriteArrayList<Integer> rssiSamples = new CopyOnWriteArrayList<>();

    private OnResultListener resultListener;

    public BleAutoDoorDialog(Activity activity, String mac, OnResultListener resultListener) {
        super(activity);
        setContentView(R.layout.dialog_set_ble_auto_door);
        this.resultListener = resultListener;
        this.mac = mac;
        initViews();
    }

    private void initViews() {
        progressBar = findViewById(R.id.pb_setting);
        progressBar.setVisibility(View.INVISIBLE);
        cancelIcon = findViewById(R.id.iv_cancel);
        titleView = findViewById(R.id.tv_title);
        hintView = findViewById(R.id.tv_hint_msg);
        confirmView = findViewById(R.id.tv_confirm);
        cancelIcon.setOnClickListener((View v) -> onCancelClick(v));
        confirmView.setOnClickListener((View v) -> onConfirmClick(v));
        // The back key and outside taps cannot close the dialog, so it is closed from the cancel
        // icon or by a finished measurement.
        setCancelable(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dropping queued reads stops the sampling loop once the dialog is gone.
                handler.removeCallbacksAndMessages(null);
                if (resultListener != null)
                    resultListener.onResult(success);
            }
        });

    }

    private void onCancelClick(View view) {
        dismissSafely();
    }

    private void onConfirmClick(View view) {
        BleDevice bleDevice = CarBleManager.getInstance().getBleDevice();
        if (bleDevice == null || !BleManager.getInstance().isConnected(bleDevice)) {
            ToastUtil.showToast("蓝牙未连接");
            return;
        }
        // Making the confirm view non-clickable while sampling stops a second tap from starting a
        // parallel read loop.
        showStatus("设置中...", false);
        handler.sendEmptyMessage(MSG_READ_RSSI);
    }

    /**
     * Results that arrive after the dialog has closed are dropped by the isShowing checks, so they
     * neither count nor schedule another read.
     */
    private void readRssi() {
        CarBleManager.getInstance().readRssi(new BleRssiCallback() {

            @Override
            public void onRssiFailure(BleException exception) {
                if (!isShowing()) return;
                // A failed read is queued again after the same 500 ms as a successful one and does
                // not reduce remainingSamples.
                handler.sendEmptyMessageDelayed(MSG_READ_RSSI, 500);
            }

            @Override
            public void onRssiSuccess(int rssi) {
                if (!isShowing()) return;
                // Eight successful reads are needed. The first runs at once and each later one
                // runs 500 ms after the previous reply, so a run with no failures spends at least
                // 7 × 500 = 3500 ms waiting.
                remainingSamples--;
                rssiSamples.add(Math.abs(rssi));
                if (remainingSamples <= 0) {
                    CarBleManager.setAutoDoorRssi(RssiUtil.getAvg(rssiSamples), mac);
                    showStatus("设置成功", true);
                    CarBleManager.setAutoDoor(true, mac);
                    success = true;
                    remainingSamples = 8;
                    dismiss();
                } else {
                    handler.sendEmptyMessageDelayed(MSG_READ_RSSI, 500);
                }
            }
        });
    }

    private void showStatus(String tips, boolean finish) {
        confirmView.setText(tips);
        confirmView.setClickable(finish);
        progressBar.setVisibility(finish ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        handler.removeCallbacksAndMessages("");
        super.setOnDismissListener(listener);
    }

    @Override
    public void show() {
        super.show();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setDimAmount(0.3F);
    }

    /**
     * Replaces the listener set in initViews, so RSSI sampling no longer starts from this button.
     */
    public BleAutoDoorDialog setConfirmClickListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
        return this;
    }

    public BleAutoDoorDialog setConfirmText(String text) {
        confirmView.setText(text);
        return this;
    }

    public BleAutoDoorDialog setHintText(String text) {
        hintView.setText(text);
        return this;
    }

    public BleAutoDoorDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }
}
