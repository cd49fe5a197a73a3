/*
 * Shows a title and a text in a centered dialog and lets the user copy that text to the clipboard
 * or hand it to an SMS composer. Subclasses implement onActionDone, which runs after either
 * action.
 */
package com.dev.lei.view.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;

public abstract class CopyPasswordDialog extends GravityDialog {
    public CopyPasswordDialog(Activity activity, String title, String desc) {
        super(activity);
        setContentView(R.layout.dialog_copy_password);
        bindViews(title, desc);
    }

    private void bindViews(String title, String desc) {
        TextView tvTltle = findViewById(R.id.tv_title);
        TextView tvDesc = findViewById(R.id.tv_desc);
        TextView btnCopy = findViewById(R.id.btn_copy);
        TextView btnShare = findViewById(R.id.btn_share);
        tvTltle.setText(title);
        tvDesc.setText(desc);
        btnCopy.setOnClickListener((view) -> onCopyClick(desc, view));
        btnShare.setOnClickListener((view) -> onShareClick(desc, view));
    }

    private void onCopyClick(String password, View view) {
        // The same desc string that is displayed goes to the clipboard under a fixed label, and
        // the dialog closes before onActionDone runs.
        ClipboardManager clipboardManager=(ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("临时密码",password);
        clipboardManager.setPrimaryClip(clipData);
        ToastUtils.showLong("复制成功");
        dismiss();
        onActionDone();
    }

    private void onShareClick(String password, View view) {
        // The text is passed as the message body with an empty phone number. Unlike copy, sharing
        // does not dismiss the dialog.
        PhoneUtils.sendSms("", password);
        onActionDone();
    }

    public abstract void onActionDone();
}
