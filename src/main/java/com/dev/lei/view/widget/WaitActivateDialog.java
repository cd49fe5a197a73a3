/*
 * Shows a wait screen until a lock is activated, polling the server for the lock's state.
 * showForLock stores the lock address, shows the dialog and sends the first poll message. Each
 * poll calls getLockState and schedules the next one after pollInterval unless activation is seen.
 * WaitActivateListener is told when the dialog shows, when the lock activates and when the dialog
 * is dismissed.
 */
package com.dev.lei.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.mode.bean.LockState;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;

import java.util.List;

/**
 * 等待门锁激活弹窗
 */
public class WaitActivateDialog extends GravityDialog {

    private Button confirmButton;
    private TextView descView;

    private Handler handler;

    private final int pollMessage = 100;
    /**
     * Delay in milliseconds between one reply and the next query.
     */
    private int pollInterval = 3000;

    private String lockAddress = "";

    private WaitActivateListener dismissListener;

    public WaitActivateDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_wait_acitve);
        initViews();
    }

    @SuppressLint("HandlerLeak")
    private void initViews() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == pollMessage) {
                    // Removing any other queued poll keeps a single polling chain, so overlapping
                    // replies cannot multiply the queries.
                    handler.removeMessages(pollMessage);
                    queryLockState();
                }
            }
        };
        confirmButton = findViewById(R.id.btn_confirm);
        descView = findViewById(R.id.tv_desc);
        confirmButton.setOnClickListener((View v) -> onConfirmClick(v));
    }

    private void onConfirmClick(View view) {
        dismiss();
    }

    private void queryLockState() {
        // 查询门锁激活状态
        ApiClient.getInstance().getLockState(lockAddress, new ResultCallback<List<LockState>>() {

            @Override
            public void onSuccess(List<LockState> data, String message) {
                // A reply after the dialog closed or its handler was released does nothing.
                if (handler == null || !isShowing()) {
                    return;
                }
                // The lock counts as activated when the first entry's state is 3. Polling then
                // stops, but the dialog stays open until it is dismissed. An empty list or any
                // other state schedules another query 3000 ms later.
                if (data.size() > 0 && data.get(0).getState() == 3) {
                    if (dismissListener != null) {
                        dismissListener.onLockActivated();
                    }
                    handler.removeMessages(pollMessage);
                } else {
                    handler.sendEmptyMessageDelayed(pollMessage, pollInterval);
                }
            }

            @Override
            public void onError(int code, String message, Throwable error) {
                if (handler == null || !isShowing()) {
                    return;
                }
                // Errors retry on the same interval, so polling continues until activation,
                // dismissal or releaseHandler.
                handler.sendEmptyMessageDelayed(pollMessage, pollInterval);
            }
        });
    }

    @Override
    public void dismiss() {
        // Pending polls are cleared before closing, so no query starts after the dialog is gone.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Stops polling for good; replies that arrive afterwards return early on the null handler
     * check.
     */
    public void releaseHandler() {
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    public WaitActivateDialog setDismissListener(WaitActivateListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public void showActivate(String mac) {
        showForLock(mac, "请按门铃或9#或1#激活门锁(激活后会自动完成该指令)");
    }

    public void showForLock(String mac, String desc) {
        descView.setText(desc);
        this.lockAddress = mac;
        // The dialog must be showing before the first poll, because replies are ignored while
        // isShowing is false.
        super.show();
        handler.sendEmptyMessage(pollMessage);
        if (dismissListener != null) {
            dismissListener.onShow();
        }
    }


    public interface WaitActivateListener {
        void onShow();
        void onLockActivated();
        void onDismiss();
    }
}
