/*
 * Shows a 300 dp high popup of BLE devices found through BleController, from which the user
 * connects to or disconnects a device. show checks for a Bluetooth adapter and GPS. showPopup then
 * either asks the system to turn Bluetooth on or toggles the window, and starts a scan each time
 * the window opens. The device list is filled only when a scan finishes, replacing earlier
 * results. A device is connected directly when the saved password-checked flag is set; otherwise
 * the password dialog collects and saves a password first.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.dev.lei.R;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.RssiUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.utils.DisplayUtils;
import com.dev.lei.view.adapter.CommonListAdapter;
import com.dev.lei.view.adapter.ViewHolder2;
import com.dev.lei.view.widget.VerifyPasswordDialog;
import com.dev.lei.view.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * BLE搜索对话框
 */
public class BleListPopup {
    public static final String TAG = "BLEPopQB";
    /**
     * Request code for the system prompt that asks to turn Bluetooth on.
     */
    private static final int REQUEST_CODE_ENABLE_BT = 2;
    private PopupWindow popupWindow;
    private Activity activity;
    private ListView listView;
    private CommonListAdapter<BleDevice> adapter;
    private Button rescanButton;
    private ProgressBar progressBar;
    private boolean logEnabled = true;
    /**
     * Built once on first use and reused for every device; only its confirm action is rebound each
     * time it is shown.
     */
    private VerifyPasswordDialog passwordDialog;
    /**
     * Same list object the adapter displays, so scan results are copied into it in place and the
     * adapter is notified.
     */
    private List<BleDevice> devices = new ArrayList<>();

    public BleListPopup(Activity activity) {
        init(activity);
    }

    private void init(Activity activity) {
        this.activity = activity;
        View contentView = View.inflate(activity, R.layout.pop_ble_list, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(activity, 300f));
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        // A background drawable together with outside touchability lets a touch outside the popup
        // dismiss it, and focusable lets it take key events such as back.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        listView = contentView.findViewById(R.id.listView);
        progressBar = contentView.findViewById(R.id.pb_progress);
        rescanButton = contentView.findViewById(R.id.btn_rescan);
        rescanButton.setOnClickListener(this::onRescanClick);

        adapter = new CommonListAdapter<BleDevice>(activity, devices, R.layout.item_ble) {
            private void updateRssiText(TextView textView, View v) {
                textView.setText(CarBleManager.getAutoDoorRssi(AppDataManager.getCurrentCarId()) + "信号值:" + RssiUtil.mAvg);
                textView.postDelayed(() -> textView.performClick(), 1000);
            }

            // Fast repeated taps are ignored, and any scan is cancelled before acting. If
            // BleController reports a connection, the tap disconnects no matter which row was
            // tapped; otherwise it connects, or asks for a password first.
            private void onDeviceClick(BleDevice bleDevice, View v) {
                if (ClickControl.isFastClick()) return;
                BleController.getInstance().cancelScan();
                if (BleController.getInstance().isConnected()) {
                    BleController.getInstance().disconnect();
                } else {
                    if (BleController.getInstance().isPasswordChecked()) {
                        BleController.getInstance().connect(bleDevice, true);
                    } else {
                        showPasswordDialog(bleDevice);
                    }
                }
            }

            @Override
            public void convert(ViewHolder2 holder, BleDevice bleDevice, int position) {
                // Connection state comes from BleManager for this exact device and sets both the
                // label and its color.
                boolean isConnected = BleManager.getInstance().isConnected(bleDevice);
                TextView textView = holder.findView(R.id.tv_ble_name);
                TextView connectView = holder.findView(R.id.tv_connect);
                TextView rss = holder.findView(R.id.tv_rssi);
                textView.setText(bleDevice.getName());
                connectView.setTextColor(ContextCompat.getColor(Utils.getApp(), isConnected ? R.color.btn_style_color_sel : R.color.buy_text_color));
                connectView.setText(isConnected ? R.string.disconnect : R.string.connect);
                rss.setVisibility(View.GONE);
                rss.setVisibility(View.GONE);
                rss.setEnabled(false);
                rss.removeCallbacks(null);
                // The click handler is set on every bind, because rows are reused for other
                // devices.
                holder.getItemView().setOnClickListener(v ->
                        onDeviceClick(bleDevice, v));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
        });
    }

    private void onRescanClick(View view) {
        startScan();
    }

    /**
     * Skipping GPS still opens the popup; only the open-GPS choice leaves it closed.
     */
    private void onSkipGps(View view, DialogInterface dialog, int i) {
        dialog.dismiss();
        showPopup(view);
    }

    /**
     * An empty entry shows a hint and leaves the dialog open; otherwise the password is saved
     * before connecting, and the dialog then closes.
     */
    private void onPasswordConfirm(BleDevice bleDevice, View v) {
        String password = passwordDialog.getInputText();
        if (StringUtils.isEmpty(password)) {
            ToastUtils.showLong(R.string.hint_input_password);
            return;
        }
        BleController.getInstance().savePassword(password);
        BleController.getInstance().connect(bleDevice, true);
        passwordDialog.dismiss();
    }

    /**
     * 显示BLE弹窗
     */
    private void showPopup(View view) {
        BluetoothAdapter bluetoothAdapter = BleManager.getInstance().getBluetoothAdapter();

        // The adapter is non-null here because show returned early without one. With Bluetooth
        // off, only the enable request is sent and the popup stays closed, so show must be called
        // again afterwards.
        if (!bluetoothAdapter.isEnabled()) {
            Intent bleEnableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(bleEnableIntent, REQUEST_CODE_ENABLE_BT);
        } else {
            if (popupWindow != null) {
                // Calling this while the popup is open closes it instead, so it acts as a toggle.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, 0);
                    startScan();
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
     * Installs this popup's scan callback on BleController before calling connectAndSend with
     * empty arguments, so the callback is already registered when that call runs.
     */
    private void startScan() {
        BleController.getInstance().setExternalScanCallback(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                progressBar.setVisibility(success ? View.VISIBLE : View.GONE);
            }

            // Devices found during the scan are not shown one by one; the list only changes in
            // onScanFinished.
            @Override
            public void onScanning(final BleDevice device) {
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // Earlier results are dropped, so the list shows exactly the last finished scan,
                // and the progress bar is hidden.
                devices.clear();
                devices.addAll(scanResultList);
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }
        });
        BleController.getInstance().connectAndSend("", "", false);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void show(View view) {
        // A null anchor view is ignored; without a Bluetooth adapter a toast reports the phone as
        // unsupported and nothing opens.
        if (view == null) return;

        if (BleManager.getInstance().getBluetoothAdapter() == null) {
            ToastUtil.showToast("手机不支持");
            return;
        }

        LocationManager locationManager
                = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, a non-cancelable alert makes the user choose: skip goes on to showPopup,
        // while opening location settings leaves the popup closed.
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

    public void showPasswordDialog(BleDevice bleDevice) {
        // The dialog is created with the top activity on first use and set up for a six-digit
        // password only once.
        if (passwordDialog == null) {
            passwordDialog = new VerifyPasswordDialog(ActivityUtils.getTopActivity());
            passwordDialog.setupSixDigitPassword();
        }
        // The checkbox shows the saved flag and writes any change straight back to BleController.
        passwordDialog.getCheckBox().setChecked(BleController.getInstance().isPasswordChecked());
        passwordDialog.getCheckBox().setOnCheckedChangeListener((buttonView, isChecked) ->
                BleController.getInstance().savePasswordChecked(isChecked));
        // The confirm action is rebound to this device on every call, so confirming always
        // connects the device passed in most recently.
        passwordDialog.setConfirmListener(v ->
                onPasswordConfirm(bleDevice, v));
        if (!passwordDialog.isShowing()) {
            passwordDialog.show();
        }
    }
}
