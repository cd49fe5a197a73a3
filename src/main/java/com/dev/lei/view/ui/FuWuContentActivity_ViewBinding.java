/*
 * Binds FuWuContentActivity to its layout: each checkbox is looked up and assigned, and each of
 * the six service rows is assigned to its field and given a listener that forwards taps to
 * onViewClicked. The row views are kept so unbind can remove their listeners after clearing the
 * activity's fields. The title bar is bound but gets no listener, and unbind may run only once.
 */
package com.dev.lei.view.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;

public class FuWuContentActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private FuWuContentActivity target;

    /**
     * Hold the six row views only so unbind can detach their click listeners.
     */
    private View maintainView;
    private View rescueView;
    private View washView;
    private View otherView;
    private View upKeepView;
    private View tyreServiceView;

    @UiThread
    public FuWuContentActivity_ViewBinding(FuWuContentActivity target) {
        // Searches the window's decor view, so the layout must already be set on the activity.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FuWuContentActivity_ViewBinding(final FuWuContentActivity target, View source) {
        this.target = target;

        View view;
        // Each find throws if the id is absent or the view has the wrong type, naming the quoted
        // field in the error, so every checkbox here must exist in the layout.
        target.MaintainCheckBox = Utils.findRequiredViewAsType(source, R.id.MaintainCheckBox, "field 'MaintainCheckBox'", CheckBox.class);
        // The row is found once, and the same view is cast into the field and given the listener.
        view = Utils.findRequiredView(source, R.id.rl_service, "field 'Maintain' and method 'onViewClicked'");
        target.Maintain = Utils.castView(view, R.id.rl_service, "field 'Maintain'", RelativeLayout.class);
        maintainView = view;
        // The debouncing listener filters rapid repeat taps before forwarding; it captures target,
        // keeping the activity reachable until unbind removes it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Rescue, wash, upkeep, tyre and other follow the same checkbox-then-row pattern as
        // maintain.
        target.RescueCheckBox = Utils.findRequiredViewAsType(source, R.id.RescueCheckBox, "field 'RescueCheckBox'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.rl_rescue, "field 'Rescue' and method 'onViewClicked'");
        target.Rescue = Utils.castView(view, R.id.rl_rescue, "field 'Rescue'", RelativeLayout.class);
        rescueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.WashCheckBox = Utils.findRequiredViewAsType(source, R.id.WashCheckBox, "field 'WashCheckBox'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.rl_car_wash, "field 'Wash' and method 'onViewClicked'");
        target.Wash = Utils.castView(view, R.id.rl_car_wash, "field 'Wash'", RelativeLayout.class);
        washView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.UpKeepCheckBox = Utils.findRequiredViewAsType(source, R.id.UpKeepCheckBox, "field 'UpKeepCheckBox'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.rl_upkeep, "field 'UpKeep' and method 'onViewClicked'");
        target.UpKeep = Utils.castView(view, R.id.rl_upkeep, "field 'UpKeep'", RelativeLayout.class);
        upKeepView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.TyreSerViceCheckBox = Utils.findRequiredViewAsType(source, R.id.TyreSerViceCheckBox, "field 'TyreSerViceCheckBox'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.rl_tyre_service, "field 'TyreSerVice' and method 'onViewClicked'");
        target.TyreSerVice = Utils.castView(view, R.id.rl_tyre_service, "field 'TyreSerVice'", RelativeLayout.class);
        tyreServiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.OtherCheckBox = Utils.findRequiredViewAsType(source, R.id.OtherCheckBox, "field 'OtherCheckBox'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.rl_other_service, "field 'Other' and method 'onViewClicked'");
        target.Other = Utils.castView(view, R.id.rl_other_service, "field 'Other'", RelativeLayout.class);
        otherView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The title bar is bound last and has no click binding, so unbind only nulls its field.
        target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FuWuContentActivity target = this.target;
        // A second unbind throws here because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.MaintainCheckBox = null;
        target.Maintain = null;
        target.RescueCheckBox = null;
        target.Rescue = null;
        target.WashCheckBox = null;
        target.Wash = null;
        target.UpKeepCheckBox = null;
        target.UpKeep = null;
        target.TyreSerViceCheckBox = null;
        target.TyreSerVice = null;
        target.OtherCheckBox = null;
        target.Other = null;
        target.title_bar = null;

        // Removing each listener releases the captured activity, and every view reference is then
        // nulled so the binding holds nothing.
        maintainView.setOnClickListener(null);
        maintainView = null;
        rescueView.setOnClickListener(null);
        rescueView = null;
        washView.setOnClickListener(null);
        washView = null;
        upKeepView.setOnClickListener(null);
        upKeepView = null;
        tyreServiceView.setOnClickListener(null);
        tyreServiceView = null;
        otherView.setOnClickListener(null);
        otherView = null;
    }
}
