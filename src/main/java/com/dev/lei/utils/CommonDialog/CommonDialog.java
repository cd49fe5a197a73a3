/*
 * Wraps an Android Dialog whose content view, texts, images, click listeners, gravity, size and
 * animation are collected by the nested Builder into a DialogController.DialogParams and applied
 * in one pass on create(). The Builder's setters only record values. create() builds the dialog
 * with the themed constructor and lets DialogParams.apply inflate or attach the content through a
 * DialogViewHolder and configure the window. It then wires the cancel, dismiss and key listeners.
 * After creation, the dialog's own accessors forward to its DialogController, which forwards to
 * that view holder.
 */
package com.dev.lei.utils.CommonDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.dev.lei.R;

import java.lang.ref.WeakReference;

public class CommonDialog extends Dialog implements DialogInterface {

    /**
     * Set only by the (Context, int) constructor; every accessor below delegates to it, and its
     * view holder exists only after DialogParams.apply has run inside Builder.create.
     */
    private DialogController controller;

    public CommonDialog(Context context) {
        super(context);
    }

    private <T extends View> T findView(int id) {
        return controller.findView(id);
    }

    public View getContentView() {
        return controller.getContentView();
    }

    public void setClickListener(int id, View.OnClickListener listener) {
        controller.setClickListener(id, listener);
    }

    public void setText(int id, CharSequence text) {
        controller.setText(id, text);
    }

    /**
     * Builder.create uses this constructor; the window from getWindow() is handed to the
     * controller so that DialogParams.apply can later set gravity, animation and size on it.
     */
    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        controller = new DialogController(this, getWindow());
    }

    public CommonDialog(Context context, boolean flag, OnCancelListener cancelListener) {
        super(context, flag, cancelListener);
    }

    /**
     * Fluent builder: each setter stores a value into params and returns this so calls chain, and
     * nothing touches a dialog until create() or show() runs.
     */
    public static class Builder {
        private final DialogController.DialogParams params;

        public Builder(Context context) {
            // Falls back to the R.style.dialog theme.
            this(context, R.style.dialog);
        }

        public Builder setAnimation(int animationRes) {
            params.animation = animationRes;
            return this;
        }

        public Builder useDefaultAnimation(){
            params.animation = R.style.default_animation;
            return this;
        }

        /**
         * Params are applied before the cancel flags and listeners, and apply throws
         * IllegalArgumentException when neither setViewLayout nor setView supplied content. A
         * cancelable dialog is additionally made to cancel on a touch outside it.
         */
        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(params.context, params.theme);
            params.apply(dialog.controller);
            dialog.setCancelable(params.cancelable);
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(params.onCancelListener);
            dialog.setOnDismissListener(params.onDismissListener);
            // The key listener is only set when one was given, whereas the cancel and dismiss
            // listeners are set even when they are null.
            if(params.onKeyListener != null) {
                dialog.setOnKeyListener(params.onKeyListener);
            }
            return dialog;
        }


        /**
         * Gravity becomes BOTTOM whatever the flag is; only the slide animation depends on it, and
         * when true it overwrites any animation chosen earlier.
         */
        public Builder setFromBottom(boolean isAnimation) {
            if (isAnimation) {
                params.animation = R.style.dialog_from_bottom;
            }
            params.gravity = Gravity.BOTTOM;
            return this;
        }


        public Builder setGravityTop(){
            params.gravity =Gravity.TOP;
            return this;
        }

        public Builder setFullWidth(){

            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        /**
         * setViewLayout and setView clear each other, so whichever is called last decides the
         * content; a viewRes of 0 means no layout.
         */
        public Builder setViewLayout(int viewId) {
            params.view = null;
            params.viewRes = viewId;
            return this;
        }


        public Builder setView(View view) {
            params.view = view;
            params.viewRes = 0;
            return this;
        }


        public Builder setOnCancelListener(OnCancelListener cancelListener) {
            params.onCancelListener = cancelListener;
            return this;
        }


        /**
         * Only a weak reference is stored, so the caller must keep the listener strongly reachable
         * until create() runs, or apply will read null from it.
         */
        public Builder putClickListener(int viewId, WeakReference<View.OnClickListener> listener) {
            params.clickListeners.put(viewId,listener);
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            params.onDismissListener = listener;
            return this;
        }

        public Builder setOnKeyListener(OnKeyListener listener){
            params.onKeyListener = listener;
            return this;
        }

        public Builder putImageResource(int viewId, int drawableId) {
            params.imageResources.put(viewId,drawableId);
            return this;
        }

        public Builder putText(int viewId, CharSequence text) {
            params.texts.put(viewId, text);
            return this;
        }

        /**
         * Both values go straight into the window's WindowManager.LayoutParams, so either pixel
         * sizes or the MATCH_PARENT and WRAP_CONTENT constants work.
         */
        public Builder setSize(int width, int height) {
            params.width = width;
            params.height = height;
            return this;
        }

        /**
         * Builds a fresh dialog on each call, so calling show() twice on one Builder produces two
         * dialogs.
         */
        public CommonDialog show(){
            CommonDialog dialog = create();
            dialog.show();
            return dialog;
        }

        public Builder(Context context, int theme) {
            params = new DialogController.DialogParams(context, theme);
        }

    }
}
