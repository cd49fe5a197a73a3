/*
 * Runs the About screen, which shows version and transport status, dials the phone number and
 * opens the agreement and privacy pages. It also starts an upgrade check, deletes the account,
 * files a complaint and toggles a test-API flag. A DownloadReceiver listens for UpdateService
 * broadcasts and writes the download progress into the same status views. Views are looked up with
 * null checks because two different layouts can be inflated, and any of them may be missing. The
 * receiver registered in initData is unregistered in onDestroy.
 */
package com.dev.lei.view.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.operate.CarTcpClient;
import com.dev.lei.services.UpdateService;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.utils.AppInfo;
import com.dev.lei.view.widget.DeleteAccountDialog;
import com.dev.lei.view.widget.InputPasswordKeyBoardPop;
import com.dev.lei.view.widget.Label51;
import com.dev.lei.view.widget.TitleBar;
import com.tencent.bugly.beta.Beta;
import com.uuzuche.lib_zxing.DisplayUtil;

public class AboutActivity extends BaseActivity {
    private Label51 versionLabel;
    private Label51 apiLabel;
    private Label51 helpLabel;
    private Label51 deleteAccountLabel;
    private Label51 complaintLabel;
    private TextView progressText;
    private TextView phoneText;
    private TitleBar titleBar;
    private LinearLayout checkVersionLayout;
    private DownloadReceiver receiver;
    private View userAgreementView;
    private View privacyView;

    private TextView descText;
    /**
     * Counts taps on the help label; onHelpClicked resets it to zero every fifth tap.
     */
    private int clickCount = 0;
    private DeleteAccountDialog deleteAccountDialog;

    public static void start() {
        ActivityUtils.startActivity(new Intent(ActivityUtils.getTopActivity(), AboutActivity.class));
    }

    @Override
    protected int getLayoutId() {
        // The layout depends on the car type, so each view found in initView may be absent and is
        // null-checked before use.
        if (CarType.isCar19()) {
            return R.layout.activity_about_my_19;
        }
        return R.layout.activity_about_my;
    }

    @Override
    protected void initData() {
        // Uses titleBar, which is assigned in initView, so initView has to run before this.
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.about_us), true, null);
        // The status joins the version name, build tag plus suffix, and the transport with
        // hyphens. It ends in TCP when the TCP client is connected and in HTTP otherwise.
        showStatus(getVersionName() + "-" + AppInfo.getBuildTag() + AppInfo.getBuildSuffix() + "-"
                + (CarTcpClient.getInstance().isConnected() ? "TCP" : "HTTP"));

        registerDownloadReceiver();
    }

    @Override
    protected void initView() {
        helpLabel = findView(R.id.label_help);
        versionLabel = findView(R.id.label_version);
        apiLabel = findView(R.id.label_api);
        userAgreementView = findView(R.id.tv_fw);
        privacyView = findView(R.id.tv_ys);
        descText = findView(R.id.tv_desc);
        phoneText = findView(R.id.tv_phone);
        progressText = findView(R.id.tv_progress);
        checkVersionLayout = findView(R.id.check_version);
        deleteAccountLabel = findView(R.id.label_delete_account);
        complaintLabel=findView(R.id.label_complaint);
        titleBar = findView(R.id.title_bar);
        if (helpLabel != null) {
            // Shows the screen width and height in pixels, separated by a colon.
            helpLabel.setDesc(DisplayUtil.screenWidthPx + ":" + DisplayUtil.screenhightPx);
        }
        if (apiLabel != null) {
            apiLabel.setVisibility(View.GONE);
            // The switch starts from the stored test-API flag; since the label is set to GONE, the
            // user cannot reach it here.
            apiLabel.getSwitch().setChecked(SPUtils.getInstance().getBoolean("key_test_api"));
            apiLabel.getSwitch().setOnCheckedChangeListener(this::onApiSwitchChanged);
        }
        if (phoneText != null) {
            phoneText.setOnClickListener(this::onPhoneClicked);
        }
        if (userAgreementView != null) {
            userAgreementView.setOnClickListener(this::onUserAgreementClicked);
        }
        if (privacyView != null) {
            privacyView.setOnClickListener(this::onPrivacyClicked);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initListener() {
        if (helpLabel != null) {
            helpLabel.setOnClickListener(this::onHelpClicked);
        }
        if (versionLabel != null) {
            // The version label and the check-version layout both trigger the same upgrade check.
            versionLabel.setOnClickListener(view -> Beta.checkAppUpgrade());
        }
        if (checkVersionLayout != null) {
            checkVersionLayout.setOnClickListener(view -> Beta.checkAppUpgrade());
        }
        if (deleteAccountLabel != null) {
            deleteAccountLabel.setOnClickListener(this::showDeleteAccountDialog);
        }
        if (complaintLabel != null) {
            complaintLabel.setOnClickListener(view -> FeedbackActivity.start(true));
        }
    }

    // five taps on the help label open a password prompt for the test screen
    private void onHelpClicked(View view) {
        // On the fifth tap the counter resets and a password prompt opens, so taps 5, 10, 15 and
        // so on each open a new prompt.
        clickCount++;
        if (clickCount >= 5) {
            clickCount = 0;
            new InputPasswordKeyBoardPop(AboutActivity.this)
                    .setHint("请输入验证密码")
                    .setOnPasswordListener((InputPasswordKeyBoardPop pop, String password) -> {
                        // An empty entry shows a toast and returns without clearing the prompt.
                        if (password.isEmpty()) {
                            ToastUtils.showShort("请输入验证密码");
                            return;
                        }
                        // A non-empty entry is compared with a fixed string; a match opens
                        // TestAppActivity, and the prompt is cleared either way.
                        if ("YOUR_TEST_PASSWORD".equals(password)) {
                            TestAppActivity.start();
                        }
                        pop.clear();
                    }).handleTouch(helpLabel);
        }
    }

    private void showDeleteAccountDialog(View view) {
        // Built lazily and reused, so repeated taps show the same dialog instance.
        if (deleteAccountDialog == null) {
            deleteAccountDialog = new DeleteAccountDialog(this);
        }
        deleteAccountDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is null when initData never ran, so unregistering is skipped in that case.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (deleteAccountDialog != null) {
            deleteAccountDialog.closeDialog();
        }
    }

    private String getVersionName() {
        return "2.0.1" + ":5646";
    }

    /**
     * Saves the new flag, logs out, and after 1000 ms closes every activity and ends the process.
     * The change therefore always ends the app, whichever way the switch moved.
     */
    private void onApiSwitchChanged(CompoundButton v, boolean b) {
        SPUtils.getInstance().put("key_test_api", b);
        AppDataManager.getInstance().logout();
        apiLabel.postDelayed(() -> {
            ActivityUtils.finishAllActivities();
            System.exit(0);
        }, 1000);
    }

    private void onPhoneClicked(View v) {
        // The number shown in the text view is dialled after surrounding whitespace is trimmed.
        dialPhone(phoneText.getText().toString().trim());
    }

    private void onUserAgreementClicked(View v) {
        String title = getResources().getString(R.string.title_syxy);
        // The app id is formatted into the agreement URL template before the page opens.
        HtmlActivity.startFromTopActivity(title, String.format(ApiConfig.usageUrl, ApiConfig.getAppId()));
    }

    private void onPrivacyClicked(View v) {
        String title = getResources().getString(R.string.title_yszc);
        HtmlActivity.startFromTopActivity(title, String.format(ApiConfig.privacyUrl, ApiConfig.getAppId()));
    }

    public void dialPhone(String phone) {
        // Quick repeat taps are dropped so the dialer does not open twice.
        if (ClickControl.isFastClick()) {
            return;
        }
        PhoneUtils.dial(phone);
    }

    /**
     * Handles three UpdateService actions: progress, failure and success. Registered in initData
     * and unregistered in onDestroy.
     */
    private void registerDownloadReceiver() {
        receiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UpdateService.ACTION_UPDATE_PROGRESS);
        intentFilter.addAction(UpdateService.ACTION_DOWNLOAD_FAILED);
        intentFilter.addAction(UpdateService.ACTION_DOWNLOAD_SUCCESS);
        registerReceiver(receiver, intentFilter);
    }

    private class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UpdateService.ACTION_DOWNLOAD_SUCCESS.equals(action)) {
                if (checkVersionLayout != null) {
                    checkVersionLayout.setClickable(true);
                }
            } else if (UpdateService.ACTION_UPDATE_PROGRESS.equals(action)) {
                // A missing extra reads as 0. While progress arrives, the check-version layout is
                // made unclickable so a second check cannot start; success or failure makes it
                // clickable again.
                int progress = intent.getIntExtra("key_progress", 0);
                if (checkVersionLayout != null) {
                    checkVersionLayout.setClickable(false);
                }
                showStatus("下载中:" + progress + "%");
            } else if (UpdateService.ACTION_DOWNLOAD_FAILED.equals(action)) {
                if (checkVersionLayout != null) {
                    checkVersionLayout.setClickable(true);
                }
                showStatus("下载失败,重试");
            }
        }
    }

    /**
     * Writes the same text to whichever of the two status views the layout contains.
     */
    private void showStatus(String status) {
        if (versionLabel != null) {
            versionLabel.setDesc(status);
        }
        if (progressText != null) {
            progressText.setText(status);
        }
    }
}
