/*
 * Shows a fixed help layout in a centered dialog that the back icon dismisses.
 */
package com.dev.lei.view.widget;

import android.app.Activity;
import android.view.View;

import com.dev.lei.R;

public class WifiLockQuestionDialog extends GravityDialog {
    public WifiLockQuestionDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_wifi_lock_question);
        bindViews();
    }

    private void bindViews() {
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        dismiss();
    }
}
