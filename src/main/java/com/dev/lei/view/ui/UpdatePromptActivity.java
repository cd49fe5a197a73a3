/*
 * Prompts for an app update described by an UpgradeVersion, passed in as a Serializable extra, and
 * tracks its download through broadcasts from UpdateService. Confirm starts the service with the
 * URL and disables the button. The inner receiver turns progress, failure and success broadcasts
 * into button text, and re-enables the button on failure or success. The receiver is registered in
 * initData and unregistered in onDestroy, so it only hears broadcasts while this screen exists.
 */
package com.dev.lei.view.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.UpgradeVersion;
import com.dev.lei.services.UpdateService;
import com.dev.lei.util.IntentUtils;

/**
 * 新版本提示。确认后由 UpdateService 下载安装包并显示进度；下载失败可改用浏览器下载。
 * 强制更新的版本不显示取消，返回键也不能关闭。
 */
public class UpdatePromptActivity extends BaseActivity {

    @BindView(R.id.tv_update_content)
    TextView mTvMsg;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;

    private UpgradeVersion version;
    private DownloadReceiver receiver;

    public static void start(Activity activity, UpgradeVersion version) {
        Intent intent = new Intent(activity, UpdatePromptActivity.class);
        intent.putExtra("key_intent", version);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_prompt;
    }

    @Override
    protected void initView() {
        // Must run before any mTv field is used, because the bound fields are null until then.
        ButterKnife.bind(this);
        // Every handler below reads version, so initView has to run before any click or key event.
        version = (UpgradeVersion) getIntent().getSerializableExtra("key_intent");
        mTvMsg.setText("v" + version.getVersion() + "\n" + (StringUtils.isEmpty(version.getRemark()) ? "" : version.getRemark()));
        // With cancel hidden here and back consumed in onKeyDown, a force update cannot be
        // dismissed from this screen.
        mTvCancel.setVisibility(version.isForce() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        receiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UpdateService.ACTION_UPDATE_PROGRESS);
        filter.addAction(UpdateService.ACTION_DOWNLOAD_FAILED);
        filter.addAction(UpdateService.ACTION_DOWNLOAD_SUCCESS);
        registerReceiver(receiver, filter);
    }

    @OnClick(R.id.tv_confirm)
    void confirm() {
        // Disabling the button stops a second tap from starting the service again;
        // DownloadReceiver re-enables it on failure or success.
        mTvConfirm.setEnabled(false);
        mTvConfirm.setText("下载中...");
        Intent intent = new Intent(this, UpdateService.class);
        intent.putExtra(UpdateService.KEY_URL, version.getUrl());
        startService(intent);
    }

    @OnClick(R.id.tv_cancel)
    void cancel() {
        finish();
    }

    /**
     * 应用内下载失败时用浏览器打开下载地址
     */
    @OnClick(R.id.tv_update_error)
    void updateError() {
        ActivityUtils.startActivity(IntentUtils.getExplorerIntent(version.getUrl()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The null check covers a back press that arrives before initView has set version.
        // Returning true consumes the key, so a force update stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && version != null && version.isForce()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because initData may not have run; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UpdateService.ACTION_UPDATE_PROGRESS.equals(action)) {
                // Falls back to 0 when the extra is missing, which shows "0%".
                int progress = intent.getIntExtra(UpdateService.KEY_PROGRESS, 0);
                mTvConfirm.setText("下载中:" + progress + "%");
            } else if (UpdateService.ACTION_DOWNLOAD_FAILED.equals(action)) {
                mTvConfirm.setEnabled(true);
                mTvConfirm.setText("下载失败,重试");
                // Once shown, the browser link stays visible, even if a later retry succeeds.
                findView(R.id.tv_update_error).setVisibility(View.VISIBLE);
            } else if (UpdateService.ACTION_DOWNLOAD_SUCCESS.equals(action)) {
                mTvConfirm.setEnabled(true);
                mTvConfirm.setText("立即更新");
            }
        }
    }
}
