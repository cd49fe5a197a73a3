/*
 * Startup screen that makes the user accept a protocol, then runs notification and Bluetooth
 * permission checks before routing to the main screen, the login screen or a swipeable guide.
 * onCreate either initializes the SDKs at once, when the protocol flag is stored, or shows the
 * protocol dialog; accepting stores the flag and joins the same chain. The chain runs
 * checkNotificationPermission, then checkBluetoothPermission, then on API 31+ an explanation
 * dialog and requests for scan and then connect, then navigateAfterBluetooth and routeNextScreen.
 * Any Bluetooth denial finishes the activity. returnedFromSettings links openAppSettings to
 * onRestart so the chain resumes after the user returns from system settings.
 */
package com.dev.lei.view.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.LauncherBean;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.operate.ActivityLauncher;
import com.dev.lei.operate.LanguageManager;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.services.AppSdkInitializer;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.adapter.LauncherAdapter;
import com.dev.lei.view.widget.ProtocolDialog;

import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class LauncherActivity
        extends AppCompatActivity {
    /**
     * SharedPreferences flag for an accepted protocol; onCreate reads it and onProtocolResult
     * writes true.
     */
    private final String protocolKey = "key_protocol";
    /**
     * Only compared in onActivityResult, where a match resumes the Bluetooth check.
     */
    private static final int REQUEST_CODE_SETTINGS = 1000;
    LinearLayout pagerLayout;
    TextView startNowView;
    private Button skipButton;
    private RecyclerView recyclerView;
    /**
     * Set when the app settings screen is opened; onRestart consumes it once and resets it.
     */
    private boolean returnedFromSettings;
    /**
     * Lets setupPager build only once, so a second showGuide call cannot add another scroll
     * listener or rebuild the dots.
     */
    private boolean pagerInitialized = false;

    /**
     * One dot per guide page, built in setupPager; stays null until then.
     */
    private ImageView[] indicators;
    /**
     * Shows the skip button and the pager; on the car19 type the dot row is hidden, but paging
     * still works.
     */
    private void showGuide() {
        AppDataManager.getInstance().resetSession();
        this.skipButton.setVisibility(View.VISIBLE);
        this.skipButton.setOnClickListener(view -> LauncherActivity.this.onSkipClick(view));
        this.setupPager();
        if (CarType.isCar19()) {
            this.pagerLayout.setVisibility(View.GONE);
        }
    }

    private void checkNotificationPermission() {
        // When notifications are off, the dialog appears only if the saved alert time is at least
        // 604800000 ms (7 × 24 × 60 × 60 × 1000) old; both buttons lead on to the Bluetooth check.
        if (!NotificationUtils.areNotificationsEnabled()) {
            // Ask again at most once every seven days
            if (System.currentTimeMillis() - AppDataManager.getInstance().getAlertTime() >= 604800000) {
                new AlertDialog.Builder(this)
                        .setTitle(this.getString(R.string.msg_notice))
                        .setMessage(this.getString(R.string.hint_open_notice))
                        .setNegativeButton(this.getString(R.string.not_notice), (dialog, i) -> LauncherActivity.this.onNotificationDialogLater(dialog, i))
                        .setPositiveButton(R.string.set, (dialog, which) -> LauncherActivity.this.openAppSettings(dialog, which))
                        .setCancelable(false)
                        .create()
                        .show();
            } else {
                // Inside the waiting period the prompt is skipped and the chain continues without
                // asking.
                this.checkBluetoothPermission();
            }
        } else {
            this.checkBluetoothPermission();
        }
    }

    /**
     * Routing runs from the callback given to AppDataManager.notifyResult, not directly here.
     */
    private void navigateAfterBluetooth() {
        AppDataManager.getInstance().notifyResult(this::routeNextScreen);
    }

    private void checkBluetoothPermission() {
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions from API 31 on; older
        // versions go straight to routing.
        if (Build.VERSION.SDK_INT >= 31) {
            String[] permissions = {
                    "android.permission.BLUETOOTH_SCAN",
                    "android.permission.BLUETOOTH_CONNECT"
            };
            // An explanation dialog comes first, and its callback starts the scan request; connect
            // is asked only after scan is granted.
            OperateDialogs.getInstance()
                    .requestPermissionWithDialog(this, permissions,
                            this.getString(R.string.hint_permission_ble_30),
                            (dialog, which) -> LauncherActivity.this.proceedBluetoothRequest(dialog, which));
        } else {
            this.navigateAfterBluetooth();
        }
    }

    private void onNotificationDialogLater(DialogInterface dialog, int which) {
        // Saving the time here starts the seven-day wait before the notification prompt can appear
        // again.
        AppDataManager.getInstance().saveAlertTime(System.currentTimeMillis());
        this.checkBluetoothPermission();
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityUtils.startActivity(IntentUtils.getLaunchAppDetailsSettingsIntent(
                getPackageName()));
        // onRestart sees this flag when the user comes back and continues with the Bluetooth
        // check.
        this.returnedFromSettings = true;
    }

    private void setupPager() {
        if (pagerInitialized) return;
        pagerInitialized = true;

        List<LauncherBean> data = LauncherBean.getData();
        // A one-row horizontal grid combined with PagerSnapHelper shows one full guide page at a
        // time.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(layoutManager);

        BaseQuickAdapter adapter = new LauncherAdapter();
        adapter.setList(data);
        this.recyclerView.setAdapter(adapter);

        new PagerSnapHelper().attachToRecyclerView(this.recyclerView);

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only after the snap settles is the first visible position read; with 3 pages,
                // position 2 equals size - 1, so "start now" appears and is hidden again on pages
                // 0 and 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = layoutManager.findFirstVisibleItemPosition();
                    LauncherActivity.this.startNowView.setVisibility(
                            position == data.size() - 1 ? View.VISIBLE : View.GONE);
                    LauncherActivity.this.updateIndicator(position);
                }
            }
        });

        // Clears any dots already in the layout before one is added per page.
        this.pagerLayout.removeAllViews();
        this.indicators = new ImageView[data.size()];

        for (int i = 0; i < this.indicators.length; ++i) {
            ImageView indicator = new ImageView(this);

            // -2 is WRAP_CONTENT; each dot after the first gets a 10 px left gap.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.leftMargin = (i == 0) ? 0 : 10;
            indicator.setLayoutParams(params);

            indicators[i] = indicator;
            this.pagerLayout.addView(indicators[i]);

            // The first dot starts green to match page 0, which is shown first.
            indicator.setBackgroundResource(i == 0 ? R.drawable.doc_green : R.drawable.doc_white);
        }
    }

    /**
     * Paints the dot at position green and all others white; it does nothing while indicators is
     * still null.
     */
    private void updateIndicator(int position) {
        if (indicators != null) {
            for (int i = 0; i < this.indicators.length; ++i) {
                this.indicators[i].setBackgroundResource(i == position ? R.drawable.doc_green : R.drawable.doc_white);
            }
        }
    }

    /**
     * The configured flag is not read. A returning user goes to the main screen if logged in, or
     * else to login, and this activity finishes. On first install the language dialog may show, a
     * non-Chinese locale goes to login, and otherwise the guide is shown.
     */
    private void routeNextScreen(boolean configured) {
        if (!AppDataManager.getInstance().isFirstInstall()) {
            if (AppDataManager.getInstance().getUser().isLogin()) {
                ActivityLauncher.startMainActivity(this, true);
                this.finish();
            } else {
                ActivityUtils.startActivity(LoginActivity.class);
                this.finish();
            }
        } else {
            if (!SPUtils.getInstance().getBoolean("key_need_select_language") && ApiConfig.isSpecialCarType()) {
                // Returns without finishing, so the activity stays on screen behind the language
                // dialog, whose callback does nothing.
                LanguageManager.getInstance().showLanguageDialog(view -> {});
                return;
            }
            if (ApiConfig.isNonChineseLocale()) {
                ActivityUtils.startActivity(LoginActivity.class);
                this.finish();
            } else {
                showGuide();
            }
        }
    }

    private void proceedBluetoothRequest(DialogInterface dialog, int which) {
        // The dialog arguments are not used; this only starts the scan permission request.
        LauncherActivityPermissions.checkAndRequestBluetoothScan(this);
    }

    private void onProtocolResult(ProtocolDialog dialog, boolean isNext) {
        dialog.dismiss();
        // Accepting initializes the SDKs, stores the flag so the dialog is skipped on later
        // launches, and continues the permission chain; declining closes the activity.
        if (isNext) {
            AppSdkInitializer.initSdks(this.getApplication());
            SPUtils.getInstance().put(this.protocolKey, true);
            this.checkNotificationPermission();
        } else {
            this.finish();
        }
    }

    private void showProtocolDialog() {
        ProtocolDialog dialog = new ProtocolDialog(this);
        dialog.show();
        // The result arrives only through the user's choice, so the listener is attached after
        // show.
        dialog.setOnResultListener((isNext) -> this.onProtocolResult(dialog,isNext));
    }

    private void onStartNowClick(View view) {
        // Clearing first install means the next launch routes by login state and skips the guide;
        // onSkipClick does the same.
        AppDataManager.getInstance().setFirstInstall(false);
        ActivityUtils.startActivity(LoginActivity.class);
        this.finish();
    }

    private void onSkipClick(View view) {
        AppDataManager.getInstance().setFirstInstall(false);
        ActivityUtils.startActivity(LoginActivity.class);
        this.finish();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SETTINGS) {
            this.checkBluetoothPermission();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_guide2);

        this.pagerLayout = this.findViewById(R.id.ll_pager);
        this.startNowView = this.findViewById(R.id.tv_start_now);
        this.skipButton = this.findViewById(R.id.skip);
        this.recyclerView = this.findViewById(R.id.rv);

        if (SPUtils.getInstance().getBoolean(this.protocolKey, false)) {
            AppSdkInitializer.initSdks(this.getApplication());
            this.checkNotificationPermission();
        } else {
            // The 300 ms delay is posted on a view, so the dialog opens after the layout has been
            // attached.
            this.pagerLayout.postDelayed(
                    () -> LauncherActivity.this.showProtocolDialog(), 300);
        }

        this.startNowView.setOnClickListener(view -> LauncherActivity.this.onStartNowClick(view));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper dispatches the result to the annotated granted, denied and never-ask-again
        // methods below.
        LauncherActivityPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.returnedFromSettings) {
            this.returnedFromSettings = false;
            // Saving the time also restarts the seven-day wait, so coming back without turning
            // notifications on does not prompt again at once.
            AppDataManager.getInstance().saveAlertTime(System.currentTimeMillis());
            this.checkBluetoothPermission();
        }
    }

    /**
     * Every denial or never-ask-again for either Bluetooth permission ends the launcher without
     * routing.
     */
    @OnPermissionDenied({"android.permission.BLUETOOTH_CONNECT"})
    public void onBluetoothConnectDenied() {
        this.finish();
    }

    @OnPermissionDenied({"android.permission.BLUETOOTH_SCAN"})
    public void onBluetoothScanDenied() {
        this.finish();
    }


    @OnNeverAskAgain({"android.permission.BLUETOOTH_CONNECT"})
    public void onBluetoothConnectNeverAskAgain() {
        this.finish();
    }

    @OnNeverAskAgain({"android.permission.BLUETOOTH_SCAN"})
    public void onBluetoothScanNeverAskAgain() {
        this.finish();
    }

    @NeedsPermission({"android.permission.BLUETOOTH_SCAN"})
    public void onBluetoothScanGranted() {
        // Scan granted leads to the connect request; once connect is granted too, routing
        // proceeds.
        LauncherActivityPermissions.checkAndRequestBluetoothConnect(this);
    }

    @NeedsPermission({"android.permission.BLUETOOTH_CONNECT"})
    public void onBluetoothConnectGranted() {
        this.navigateAfterBluetooth();
    }


}
