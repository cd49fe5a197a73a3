/*
 * Loading dialog built through its Builder, which inflates the layout, shows the tip text only
 * when it is non-empty, and applies the cancel flags.
 */
package com.dev.lei.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;

/**
 * desc   :自定义进度条
 */

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Static, so it holds the tip view of the most recently created dialog, and setTip on any
     * instance writes to that view.
     */
    private static TextView tipView;

    public void setTip(String tip) {
        tipView.setText(tip);
    }

    public static class Builder {

        private Context context;
        private String tip;
        /**
         * Both flags default to false, so a dialog built without these setters cannot be cancelled
         * by back or by an outside touch.
         */
        private boolean cancelable;
        private boolean cancelOnTouchOutside;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call builds a new dialog with MyDialogStyle and repoints the shared tipView, so the
         * builder can be reused with different settings.
         */
        public LoadingDialog create() {
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            LoadingDialog dialog = new LoadingDialog(context, R.style.MyDialogStyle);
            tipView = layout.findViewById(R.id.tipTextView);
            tipView.setVisibility(StringUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
            tipView.setText(tip);
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            return dialog;
        }

        public Builder setCanceledOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTip(String tip) {
            this.tip = tip;
            return this;
        }
    }
}
