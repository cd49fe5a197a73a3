/*
 * Places a dialog's window at a chosen gravity and keeps a reference to the owning activity. The
 * shorter constructors delegate to the three-argument one with the default dialog theme, and the
 * one-argument form also uses center gravity.
 */
package com.dev.lei.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dev.lei.R;

/**
 * This class represents generic dialog which gravity can be set
 */
public abstract class GravityDialog extends Dialog {
    protected Activity activity;

    public GravityDialog(Activity activity) {
        this(activity, R.style.dialog, Gravity.CENTER);
    }

    public void dismissSafely() {
        // Dismisses and clears the activity only when the dialog is showing. Otherwise nothing
        // changes and the activity stays set.
        if (isShowing()) {
            dismiss();
            activity = null;
        }
    }

    public GravityDialog(Activity activity, int gravity) {
        this(activity, R.style.dialog, gravity);
    }

    public GravityDialog(Activity activity, int theme, int gravity) {
        super(activity, theme);
        this.activity = activity;

        Window window = getWindow();
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        localLayoutParams.gravity = gravity;
        window.setAttributes(localLayoutParams);
    }
}
