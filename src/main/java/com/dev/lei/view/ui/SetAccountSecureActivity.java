/*
 * Shows the account security menu and sends each row to its own target: the gesture lock, password
 * change, phone change, login records, the system app-details page, or a download of the BLE
 * command file. initView looks up the rows and hides or shows some of them by car type, and
 * initListener wires the clicks. The download runs outside the UI flow and posts its result back
 * through the application's main handler before touching views. onResume and onPause report page
 * start and page end to MobclickAgent under pageName, as a pair.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.app.MainApplication;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.net.DownloadListener;
import com.dev.lei.net.FileDownloader;
import com.dev.lei.operate.BleCommandConfig;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.Label51;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SetAccountSecureActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar title_bar;

    private Label51 labelGesture;
    private Label51 labelPassword;
    private Label51 labelChangePhone;
    private Label51 labelLoginDevice;
    private Label51 labelPermission;
    private Label51 labelBleConfig;

    private void startGestureSettings(View v) {
        startActivity(new Intent(this, SetGestureActivity.class));
    }

    private void startChangePassword(View v) {
        startActivity(new Intent(this, ChangePasswordActivity.class));
    }

    private void startChangePhone(View v) {
        startActivity(new Intent(this, ChangePhoneActivity.class));
    }

    /**
     * Opens the system details page for this app's package, where the user manages its
     * permissions; the row that leads here is hidden for car24.
     */
    private void openAppSettings(View v) {
        ActivityUtils.startActivity(IntentUtils.getLaunchAppDetailsSettingsIntent(getPackageName()));
    }

    /**
     * The file is saved in the app's internal files directory, where BleCommandConfig reads it
     * through loadFile. The loading indicator shown here is cleared by both outcome handlers.
     */
    private void downloadBleConfig(View v) {
        String parentPath = getFilesDir().getAbsolutePath();
        showLoading(true);
        FileDownloader.getInstance().download("https://file.vendor.example/app/upgrade/ble_cmd.txt", parentPath, new DownloadListener() {
            @Override
            public void onProgress(int progress) {
            }

            private void onDownloadFailed() {
                showLoading(false);
                ToastUtils.showShort("更新失败");
            }

            private void onDownloadSuccess() {
                // The posted task may run after the screen has closed; returning early then keeps
                // a dead activity's views and dialog untouched.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                showLoading(false);
                ToastUtils.showShort("更新成功");
                // The reload must come before getFileDate so the row shows the date of the file
                // just fetched.
                BleCommandConfig.getInstance().loadFile();
                labelBleConfig.setDesc(BleCommandConfig.getInstance().getFileDate());
            }

            @Override
            public void onFailure() {
                // Download callbacks may arrive off the main thread, so both outcomes are posted
                // to the main handler before they touch views or toasts.
                MainApplication.mainHandler.post(() -> onDownloadFailed());
            }

            @Override
            public void onSuccess(File result) {
                MainApplication.mainHandler.post(() -> onDownloadSuccess());
            }
        });
    }

    /**
     * Starts from whatever activity is on top, so callers need no Context of their own.
     */
    public static void start() {
        ActivityUtils.startActivity(new Intent(ActivityUtils.getTopActivity(), SetAccountSecureActivity.class));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_secure;
    }

    @Override
    protected void initView() {
        title_bar = findView(R.id.title_bar);
        labelGesture = findView(R.id.label_gesture);
        labelPassword = findView(R.id.label_password);
        labelChangePhone = findView(R.id.label_change_phone);
        labelLoginDevice = findView(R.id.label_login_device);
        labelPermission = findView(R.id.label_permission);
        labelBleConfig = findView(R.id.l_ble_config);

        TitleBarUtil.setTitleBar(title_bar, getString(R.string.account_secure), true, null);
        // Car-type checks only hide rows or reveal the BLE row; this code makes the config row
        // visible only for car8.
        if (CarType.isCar24()) {
            labelPermission.setVisibility(View.GONE);
        }
        if (CarType.isCar19()) {
            labelLoginDevice.setVisibility(View.GONE);
        }
        // The description is filled even when the row stays hidden, so it is already current if
        // the row is shown.
        labelBleConfig.setDesc(BleCommandConfig.getInstance().getFileDate());
        if (CarType.isCar8()) {
            labelBleConfig.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        labelGesture.setOnClickListener(v -> startGestureSettings(v));
        labelPassword.setOnClickListener(v -> startChangePassword(v));
        labelChangePhone.setOnClickListener(v -> startChangePhone(v));
        labelLoginDevice.setOnClickListener(v -> ActivityUtils.startActivity(LoginRecordActivity.class));
        labelPermission.setOnClickListener(v -> openAppSettings(v));
        labelBleConfig.setOnClickListener(v -> downloadBleConfig(v));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

}
