/*
 * Lets the user pick a lock or unlock delay in seconds on a seek bar and passes it to a listener.
 * setLockState switches the title and the flag that is reported with the value. Confirm reports
 * the seek bar progress and the flag but does not close the dialog, so the listener decides that;
 * cancel only dismisses.
 */
package com.dev.lei.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dev.lei.R;
import com.xw.repo.BubbleSeekBar;

public class LockTimeDialog extends GravityDialog {

    public interface OnLockTimeListener {
        void onLockTimeSet(boolean isLockType, int lockTime);
    }

    private TextView titleText;
    private OnLockTimeListener lockTimeListener;
    /**
     * Defaults to false, so without a call to setLockState the listener is told unlock mode.
     */
    private boolean locked = false;

    public LockTimeDialog(Activity context) {
        super(context);
        setContentView(R.layout.dialog_lock_time);
        initViews();
    }

    @SuppressLint("HandlerLeak")
    private void initViews() {
        titleText = findViewById(R.id.tv_title);
        TextView cancelBtn = findViewById(R.id.tv_cancel);
        TextView confirmBtn = findViewById(R.id.tv_confirm);
        BubbleSeekBar differentView = findViewById(R.id.sb_lock_time);

        cancelBtn.setOnClickListener(v -> {
            onCancelClick(v);
        });
        confirmBtn.setOnClickListener(v -> {
            onConfirmClick(differentView, v);
        });
    }
    private void onCancelClick(View v) {
        dismiss();
    }
    private void onConfirmClick(BubbleSeekBar seekBar, View v) {
        // Progress is passed as is, in the seek bar's own range, with no conversion.
        int lockTime = seekBar.getProgress();
        if (lockTimeListener != null) {
            lockTimeListener.onLockTimeSet(locked, lockTime);
        }
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setOnLockTimeListener(OnLockTimeListener lockTimeListener) {
        this.lockTimeListener = lockTimeListener;
    }
    /**
     * Needs the views created in the constructor. Call it before show so the title matches the
     * reported flag.
     */
    public void setLockState(boolean isLockState) {
        this.locked = isLockState;
        titleText.setText(isLockState ? "设置关锁时间(秒)" : "设置开锁时间(秒)");
    }
    @Override
    public void show() {
        super.show();
    }
}
