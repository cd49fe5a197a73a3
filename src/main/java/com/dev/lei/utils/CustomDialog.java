/*
 * Builds a centered dialog from an inflated layout through a fluent Builder. The Builder holds the
 * content view, pixel size, outside-touch flag and an optional theme; build copies them into the
 * dialog, and onCreate applies them when the dialog is first created, setting the content view and
 * then resizing the window.
 */
package com.dev.lei.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class CustomDialog extends Dialog {
    /**
     * Copied from the Builder at construction; the dialog has no setters for them, so they are
     * fixed once built.
     */
    private View contentView;
    private int height;
    private int width;
    private boolean cancelOnTouchOutside;
    private Context context;

    public View getContentView() {
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        // 调整dialog背景大小
        Window window = getWindow();
        // Size is applied after the content view is set, writing height and width straight into
        // the window's layout params; a size never set on the Builder is written as 0.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.height = height;
        params.width = width;
        window.setAttributes(params);
    }

    /**
     * Used when a theme was chosen; the other constructor takes the platform's default dialog
     * theme.
     */
    private CustomDialog(Builder builder, int themeReId) {
        super(builder.context, themeReId);
        this.context = builder.context;
        this.height = builder.height;
        this.width = builder.width;
        this.cancelOnTouchOutside = builder.cancelOnTouchOutside;
        this.contentView = builder.contentView;
    }

    private CustomDialog(Builder builder) {
        super(builder.context);
        this.context = builder.context;
        this.height = builder.height;
        this.width = builder.width;
        this.cancelOnTouchOutside = builder.cancelOnTouchOutside;
        this.contentView = builder.contentView;
    }

    public static final class Builder {
        private View contentView;
        private Context context;
        private int height;
        private int width;
        private boolean cancelOnTouchOutside;
        /**
         * -1 means no theme was chosen, which build checks to pick the constructor.
         */
        private int themeResId = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.cancelOnTouchOutside = cancel;
            return this;
        }

        /**
         * Takes raw pixels or a layout constant such as MATCH_PARENT, which onCreate passes to the
         * window unchanged.
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * Call setContentLayout first. Until then contentView is null and this throws. The same
         * applies to hideView and setText.
         */
        public Builder setClickListener(int layoutResId, View.OnClickListener listener) {
            contentView.findViewById(layoutResId).setOnClickListener(listener);
            return this;
        }

        public Builder hideView(int layoutResId) {
            contentView.findViewById(layoutResId).setVisibility(View.GONE);
            return this;
        }

        public Builder setThemeResId(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public Builder setContentLayout(int layoutId) {
            // Inflated with no parent, so the root view's own layout size attributes are not
            // applied and the window size comes from width and height. Calling again replaces the
            // view, dropping listeners and text set on the earlier one.
            contentView = LayoutInflater.from(context).inflate(layoutId, null);

            return this;
        }

        public Builder setText(int viewId, int textId) {
            TextView textView = contentView.findViewById(viewId);
            // textId is a string resource id, not literal text.
            textView.setText(textId);
            return this;
        }

        public Builder setWidthDimenRes(int widthDimenRes) {
            // Resolves a dimension resource to whole pixels, truncating any fraction.
            width = context.getResources().getDimensionPixelOffset(widthDimenRes);
            return this;
        }

        public Builder setHeightDimenRes(int heightDimenRes) {
            height = context.getResources().getDimensionPixelOffset(heightDimenRes);
            return this;
        }

        public Builder setHeightDp(int dp) {
            // Converts dp to pixels through DisplayUtils using the Builder's context.
            height = DisplayUtils.dpToPx(context, dp);
            return this;
        }

        public Builder setWidthDp(int dp) {
            width = DisplayUtils.dpToPx(context, dp);
            return this;
        }


        /**
         * Each call makes a new dialog, and all of them share the same content view.
         */
        public CustomDialog build() {
            if (themeResId != -1) {
                return new CustomDialog(this, themeResId);
            }
            return new CustomDialog(this);
        }
    }
}
