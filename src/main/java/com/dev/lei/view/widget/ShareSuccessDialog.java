/*
 * Shows a share-success notice; its back icon and its invite-again button both just close the
 * dialog.
 */
package com.dev.lei.view.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.lei.R;

/**
 * 分享成功提示框
 */
public class ShareSuccessDialog extends GravityDialog {

    public ShareSuccessDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_share_success);
        initViews();
    }

    private void initViews() {
        ImageView back = findViewById(R.id.iv_back);
        TextView button = findViewById(R.id.btn_invite_again);
        back.setOnClickListener((View v) -> onBackClick(v));
        button.setOnClickListener((View v) -> onInviteAgainClick(v));
    }

    private void onBackClick(View view) {
        dismiss();
    }

    /**
     * Does the same as the back icon: it only dismisses.
     */
    private void onInviteAgainClick(View view) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
