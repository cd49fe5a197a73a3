/*
 * Foreground service that receives BLE scan results delivered by Intent and logs them. onCreate
 * promotes it to the foreground with a notification on the "miscellaneous" channel. Each
 * onStartCommand reads the scan error code, then logs either every found device address or the
 * failure code. Binding is not supported.
 */
package com.dev.lei.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.dev.lei.R;

import java.util.List;

/**
 * Notification.Builder with a channel id needs API 26, hence the target.
 */
@TargetApi(Build.VERSION_CODES.O)
public class BleService extends Service {
    private void log(String s) {
        Log.e("BleService", s);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 使service在前台运行
        Notification.Builder builder = new Notification.Builder(this, "miscellaneous");
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        // A foreground notification id must be nonzero; 110 identifies this one.
        startForeground(110, builder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or one without an action skips parsing entirely.
        if (intent == null || intent.getAction() == null) return super.onStartCommand(intent, flags, startId);

        try {
            // A missing error-code extra yields the default -1, so the intent is treated as a
            // successful scan.
            int errorCode = intent.getIntExtra(BluetoothLeScanner.EXTRA_ERROR_CODE, -1);
            if (errorCode == -1) {//扫描成功
                List<ScanResult> results = (List<ScanResult>) intent.getSerializableExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT);
                if (results != null) {
                    for (ScanResult result : results) {
                        log("扫描结果:" + result.getDevice().getAddress());
                    }
                }
            } else {
                log("扫描失败:" + errorCode);
            }
        } catch (Exception e) {
            // Cast or extra-reading failures are printed, and the default start result is still
            // returned.
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
