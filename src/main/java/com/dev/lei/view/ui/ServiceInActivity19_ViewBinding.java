/*
 * Attaches a ServiceInActivity19 to its layout. The name, phone and address inputs, the
 * RecyclerView and the title bar are looked up and stored in the activity. Time, service and
 * location are stored as TextViews and are also made clickable. All four click targets, submit
 * included, forward to the single onViewClicked through debounced listeners. unbind() clears the
 * fields and those listeners, and may be called only once.
 */
package com.dev.lei.view.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;

/**
 * Binds ServiceInActivity19's shop form and routes the time, submit, service and location
 * clicks to onViewClicked; unbind() undoes both.
 */
public class ServiceInActivity19_ViewBinding implements Unbinder {
  private ServiceInActivity19 target;

  /**
   * The views that also have an activity field (tv_time, tv_service, tv_location) are held twice:
   * cast in the activity and uncast here for unbind().
   */
  private View viewTvTime;

  private View viewTvSubmit;

  private View viewTvService;

  private View viewTvLocation;

  @UiThread
  public ServiceInActivity19_ViewBinding(ServiceInActivity19 target) {
    // Uses the window decor view as the source, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceInActivity19_ViewBinding(final ServiceInActivity19 target, View source) {
    this.target = target;

    View view;
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_address = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'et_address'", EditText.class);
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    // Finds the view once, then castView both stores it as tv_time and keeps it as the click
    // source. Binding fails if the layout holds a non-TextView under tv_time.
    view = Utils.findRequiredView(source, R.id.tv_time, "field 'tv_time' and method 'onViewClicked'");
    target.tv_time = Utils.castView(view, R.id.tv_time, "field 'tv_time'", TextView.class);
    viewTvTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Submit has no activity field, only a click handler; onViewClicked receives it by id.
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
    viewTvSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_service, "field 'tv_service' and method 'onViewClicked'");
    target.tv_service = Utils.castView(view, R.id.tv_service, "field 'tv_service'", TextView.class);
    viewTvService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_location, "field 'tv_location' and method 'onViewClicked'");
    target.tv_location = Utils.castView(view, R.id.tv_location, "field 'tv_location'", TextView.class);
    viewTvLocation = view;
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
    ServiceInActivity19 target = this.target;
    // A second unbind() throws because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here. A field added there must also be cleared
    // here.
    target.title_bar = null;
    target.et_name = null;
    target.et_phone = null;
    target.tv_time = null;
    target.tv_service = null;
    target.et_address = null;
    target.tv_location = null;
    target.rv_list = null;

    // The listeners capture target, so removing them lets the saved views stop referring to the
    // activity.
    viewTvTime.setOnClickListener(null);
    viewTvTime = null;
    viewTvSubmit.setOnClickListener(null);
    viewTvSubmit = null;
    viewTvService.setOnClickListener(null);
    viewTvService = null;
    viewTvLocation.setOnClickListener(null);
    viewTvLocation = null;
  }
}
