/*
 * Binds the update-prompt screen's views and clicks. The constructor looks up the message, confirm
 * and cancel text views by id and stores them in the activity's fields. It also wires confirm,
 * cancel and the update-error view to the activity's confirm, cancel and updateError methods
 * through debouncing click listeners. The three clicked views are kept here so unbind can detach
 * their listeners later. unbind clears the activity's fields and the listeners, and a second call
 * throws.
 */
package com.dev.lei.view.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.lei.R;

public class UpdatePromptActivity_ViewBinding implements Unbinder {
    private UpdatePromptActivity target;

    private View viewConfirm;
    private View viewCancel;
    private View viewUpdateError;

    @UiThread
    public UpdatePromptActivity_ViewBinding(UpdatePromptActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's content view must
        // already be set before this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpdatePromptActivity_ViewBinding(final UpdatePromptActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view is not a TextView; the
        // quoted text names the field in that error.
        target.mTvMsg = Utils.findRequiredViewAsType(source, R.id.tv_update_content, "field 'mTvMsg'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'confirm'");
        target.mTvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
        viewConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirm();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'cancel'");
        target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });
        // This view is only clicked and never stored on the activity, so unbind clears just its
        // listener.
        view = Utils.findRequiredView(source, R.id.tv_update_error, "method 'updateError'");
        viewUpdateError = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.updateError();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdatePromptActivity target = this.target;
        // Nulling target first makes a repeated unbind fail at once instead of touching views
        // whose fields are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvMsg = null;
        target.mTvConfirm = null;
        target.mTvCancel = null;

        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewUpdateError.setOnClickListener(null);
        viewUpdateError = null;
    }
}
