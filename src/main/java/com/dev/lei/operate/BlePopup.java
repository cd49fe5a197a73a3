/*
 * Shows a full-screen popup that scans for BLE devices through CarBleManager and lets the user
 * connect to one, disconnect, or start an automatic handshake. Building the views needs a top
 * activity; if none exists, show retries init and does nothing while it still fails. show then
 * checks the adapter and GPS, and showPopup asks to turn Bluetooth on or toggles the window and
 * starts a scan. While a device is connected, the list shows the connected devices instead of
 * scanning. Otherwise devices appear as they are found, with the device whose MAC matches the
 * bound car placed first.
 */
package com.dev.lei.operate;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.listener.OnBleListener;
import com.dev.lei.util.ClickControl;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.adapter.BleAdapter;
import com.dev.lei.view.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * BLE搜索对话框
 */
public class BlePopup {
    public static final String TAG = "BLEPop";
    private static final int REQUEST_CODE_ENABLE_BT = 2;
    private PopupWindow popupWindow;
    private Activity activity;
    private RecyclerView recyclerView;
    private BleAdapter adapter;
    private TextView rescanButton, autoButton;
    private ProgressBar progressBar;
    private boolean logEnabled = true;
    /**
     * Set only when init found a top activity; show and the views built in init depend on it.
     */
    private boolean initialized = false;

    /**
     * init can fail when there is no top activity; show retries it before showing.
     */
    public BlePopup() {
        init();
    }

    private void init() {
        // The activity is captured once, so the popup stays tied to the activity that was on top
        // at init.
        activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }
        initialized = true;
        // Registration with CarBleManager happens only on a successful init, so it is put off
        // along with the views when no activity exists.
        CarBleManager.getInstance().setCarStateListener(this);

        View contentView = View.inflate(activity, R.layout.car8_pop_ble_list, null);
        // A tap on the content area itself closes the popup.
        contentView.setOnClickListener(this::onCloseClick);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        recyclerView = contentView.findViewById(R.id.recycler_view);
        progressBar = contentView.findViewById(R.id.pb_progress);
        rescanButton = contentView.findViewById(R.id.btn_rescan);
        autoButton = contentView.findViewById(R.id.tv_auto);
        rescanButton.setOnClickListener(this::onRescanClick);

        adapter = new BleAdapter() {
            // If BleManager has any connected device, every connection is dropped rather than just
            // this one. Otherwise CarBleManager is asked to connect this device, marked as started
            // by the user. The popup closes in both cases.
            private void toggleConnection(BleDevice bleDevice) {
                List<BleDevice> reList = BleManager.getInstance().getAllConnectedDevice();
                if (reList != null && reList.size() > 0) {
                    CarBleManager.getInstance().disconnectAll();
                } else {
                    CarBleManager.getInstance().setFromUser(true);
                    CarBleManager.getInstance().setNotifyNotFound(false);
                    CarBleManager.getInstance().startConnect(bleDevice, false);
                }
                BlePopup.this.dismiss();
            }

            @Override
            public void onDeviceAction(BleDevice bleDevice) {
                // Fast repeated taps are ignored. The scan is stopped first, and the connect or
                // disconnect step runs 500 ms later on the main thread, posted through the rescan
                // button's view.
                if (ClickControl.isFastClick()) return;
                CarBleManager.getInstance().stopScan();
                rescanButton.postDelayed(() ->
                        toggleConnection(bleDevice), 500);
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        autoButton.setOnClickListener(this::onAutoClick);
    }

    private void onCloseClick(View view) {
        popupWindow.dismiss();
    }

    private void onRescanClick(View view) {
        startScan();
    }

    private void onAutoClick(View view) {
        if (ClickControl.isFastClick()) return;
        // The handshake is refused with a hint while a scan runs; otherwise the popup closes and
        // shakeHands is called with a fixed argument, marked as started by the user.
        if (CarBleManager.getInstance().isScanning()) {
            ToastUtils.showLong(R.string.hint_wait_scan);
            return;
        }
        dismiss();
        CarBleManager.getInstance().setFromUser(true);
        CarBleManager.getInstance().shakeHands("000000");
    }

    private void onSkipGps(View view, DialogInterface dialog, int i) {
        dialog.dismiss();
        showPopup(view);
    }

    /**
     * 显示BLE弹窗
     */
    private void showPopup(View view) {
        BluetoothAdapter bluetoothAdapter = BleManager.getInstance().getBluetoothAdapter();

        // The adapter is non-null here because show returned early without one; with Bluetooth off
        // only the enable request is sent and the popup is not opened.
        if (!bluetoothAdapter.isEnabled()) {
            Intent bleEnableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(bleEnableIntent, REQUEST_CODE_ENABLE_BT);
        } else {
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // A destroyed activity has no usable window, so in that case the popup is not
                    // shown and no scan starts.
                    if (activity != null && !activity.isDestroyed()) {
                        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, 0);
                        startScan();
                    }
                }
            }
        }
    }

    private void log(final String msg) {
        if (logEnabled) {
            LogUtils.e(TAG, msg, Thread.currentThread().getName());
        }
    }

    private void updateScanState(boolean scanning) {
        rescanButton.setText(activity.getString(scanning ? R.string.hint_search_ble : R.string.hint_re_search));
        progressBar.setVisibility(scanning ? View.VISIBLE : View.GONE);
    }

    /**
     * 扫描蓝牙
     */
    private void startScan() {
        // While connected no scan starts; the list is replaced with BleManager's connected
        // devices.
        if (CarBleManager.getInstance().isConnected()) {
            List<BleDevice> bleDevices = BleManager.getInstance().getAllConnectedDevice();
            adapter.setNewInstance(bleDevices);
            return;
        }
        CarBleManager.getInstance().setScanCallback(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                // Each new scan starts from an empty list, and the rescan text and progress bar
                // follow whether the scan started.
                adapter.setNewInstance(new ArrayList<>());
                updateScanState(success);
            }

            @Override
            public void onScanning(final BleDevice device) {
                // A device already in the list is not added twice.
                if (adapter.getData().contains(device)) {
                    return;
                }

                // 已绑定车辆的设备排在最前
                CarInfoBean.BluetoothBean blu = AppDataManager.getInstance().getBluetooth();
                // The saved MAC is compared with the device MAC ignoring case, both as given and
                // with colons removed. For example, a saved "AABBCCDDEEFF" matches a device
                // reporting "aa:bb:cc:dd:ee:ff". A match goes to index 0 and the list scrolls to
                // the top.
                if (blu != null && !StringUtils.isEmpty(blu.getMacAddress())) {
                    String mac = blu.getMacAddress();
                    String mac2 = device.getMac().replaceAll(":", "");
                    if (mac.equalsIgnoreCase(device.getMac())
                            || mac.equalsIgnoreCase(mac2)) {
                        adapter.addData(0, device);
                        recyclerView.scrollToPosition(0);
                        return;
                    }
                }
                adapter.addData(device);
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // The list is already built during scanning, so finishing only resets the button
                // text and hides the progress bar.
                updateScanState(false);
            }
        });
        CarBleManager.getInstance().startScan(false);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }

    /**
     * 检查设备MAC是否匹配
     */
    public boolean matchesMac(String mac, BleDevice bleDevice) {
        // An empty or null MAC never matches; otherwise the same two-form comparison as in the
        // scan callback applies.
        return !StringUtils.isEmpty(mac) && (mac.equalsIgnoreCase(bleDevice.getMac()) ||
                mac.equalsIgnoreCase(bleDevice.getMac().replaceAll(":", "")));
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void setListener(OnBleListener listener) {
        // The listener is held by CarBleManager, not by this popup.
        CarBleManager.getInstance().setBleListener(listener);
    }

    public void show(View view) {
        if (view == null) return;

        if (BleManager.getInstance().getBluetoothAdapter() == null) {
            ToastUtil.showToast("手机不支持");
            return;
        }

        // Retries init in case no activity was on top at construction; if it still fails, show
        // returns without any message.
        if (!initialized) init();
        if (!initialized) return;

        LocationManager locationManager
                = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, a non-cancelable alert offers skip, which goes on to showPopup, or opening
        // location settings, which leaves the popup closed.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            new AlertDialog.Builder(ActivityUtils.getTopActivity())
                    .setTitle(R.string.alert)
                    .setMessage(R.string.hint_open_gps_ble)
                    .setNegativeButton(R.string.skip, (dialog, i)
                            -> onSkipGps(view, dialog, i))
                    .setPositiveButton(R.string.open_gps, (dialog, i) ->
                            ActivityUtils.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                    .setCancelable(false)
                    .show();
        } else {
            showPopup(view);
        }
    }
}
