/*
 * Connects FeedbackActivity to its layout: each annotated field is looked up from a root view and
 * assigned, and each clickable row and the submit button gets a listener that forwards to
 * onViewClicked. The views that got listeners are kept so unbind can detach them, and unbind then
 * clears the activity's fields and the back-reference. A binding can be unbound only once; a
 * second unbind throws.
 */
package com.dev.lei.view.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;

public class FeedbackActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the binding as already released.
     */
    private FeedbackActivity target;

    /**
     * References to the views that carry click listeners, kept only so unbind can remove those
     * listeners; submit has no field on the activity, so submitView is its only handle.
     */
    private View complainView;
    private View suggestView;
    private View hardwareView;
    private View softwareView;
    private View reportView;
    private View joinView;
    private View submitView;

    @UiThread
    public FeedbackActivity_ViewBinding(FeedbackActivity target) {
        // Uses the window's decor view as the search root, so the activity's content must already
        // be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from the layout or the view is not of the given
        // type, and the quoted description names the field or method in that error.
        target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
        target.iv_software = Utils.findRequiredViewAsType(source, R.id.iv_software, "field 'iv_software'", ImageView.class);
        target.iv_hardware = Utils.findRequiredViewAsType(source, R.id.iv_hardware, "field 'iv_hardware'", ImageView.class);
        target.iv_suggest = Utils.findRequiredViewAsType(source, R.id.iv_suggest, "field 'iv_suggest'", ImageView.class);
        target.iv_join = Utils.findRequiredViewAsType(source, R.id.iv_join, "field 'iv_join'", ImageView.class);
        // A row bound to both a field and the click handler is found once, cast for the field and
        // reused for the listener, so one view instance serves both.
        view = Utils.findRequiredView(source, R.id.ll_join, "field 'll_join' and method 'onViewClicked'");
        target.ll_join = Utils.castView(view, R.id.ll_join, "field 'll_join'", LinearLayout.class);
        joinView = view;
        // The debouncing listener filters rapid repeat taps before forwarding; the anonymous class
        // captures target, so the listener keeps the activity reachable until unbind detaches it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_report, "field 'll_report' and method 'onViewClicked'");
        target.ll_report = Utils.castView(view, R.id.ll_report, "field 'll_report'", LinearLayout.class);
        reportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_software, "field 'll_software' and method 'onViewClicked'");
        target.ll_software = Utils.castView(view, R.id.ll_software, "field 'll_software'", LinearLayout.class);
        softwareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_hardware, "field 'll_hardware' and method 'onViewClicked'");
        target.ll_hardware = Utils.castView(view, R.id.ll_hardware, "field 'll_hardware'", LinearLayout.class);
        hardwareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_suggest, "field 'll_suggest' and method 'onViewClicked'");
        target.ll_suggest = Utils.castView(view, R.id.ll_suggest, "field 'll_suggest'", LinearLayout.class);
        suggestView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_complain, "field 'll_complain' and method 'onViewClicked'");
        target.ll_complain = Utils.castView(view, R.id.ll_complain, "field 'll_complain'", LinearLayout.class);
        complainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.iv_cd_report = Utils.findRequiredViewAsType(source, R.id.iv_cd_report, "field 'iv_cd_report'", ImageView.class);
        target.iv_cd_complain = Utils.findRequiredViewAsType(source, R.id.iv_cd_complain, "field 'iv_cd_complain'", ImageView.class);
        target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
        // Submit is looked up only for the click handler, so its description names just the
        // method.
        view = Utils.findRequiredView(source, R.id.submit, "method 'onViewClicked'");
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackActivity target = this.target;
        // Guards against a second unbind; target is cleared before anything else so this check
        // fails on any later call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title_bar = null;
        target.iv_software = null;
        target.iv_hardware = null;
        target.iv_suggest = null;
        target.iv_join = null;
        target.ll_join = null;
        target.ll_report = null;
        target.ll_software = null;
        target.ll_hardware = null;
        target.ll_suggest = null;
        target.ll_complain = null;
        target.iv_cd_report = null;
        target.iv_cd_complain = null;
        target.et_content = null;

        // Detaching each listener drops the anonymous class's hold on the activity, and nulling
        // the view field afterwards leaves the binding holding no views.
        joinView.setOnClickListener(null);
        joinView = null;
        reportView.setOnClickListener(null);
        reportView = null;
        softwareView.setOnClickListener(null);
        softwareView = null;
        hardwareView.setOnClickListener(null);
        hardwareView = null;
        suggestView.setOnClickListener(null);
        suggestView = null;
        complainView.setOnClickListener(null);
        complainView = null;
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
