/*
 * Binds CarRenewActivity's six fields from a root view and attaches debouncing click listeners to
 * the confirm and tv_query_summary views, both forwarding to target.onViewClicked. Neither click
 * view is stored on the activity; they are kept here only so unbind can remove their listeners
 * after nulling the fields.
 */
package com.dev.lei.view.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.lei.R;
import com.dev.lei.view.widget.ErrorPager;
import com.dev.lei.view.widget.TitleBar;

/**
 * Binds CarRenewActivity's plate, expiry and payment lists and routes the confirm and
 * summary clicks to onViewClicked; unbind() undoes both.
 */
public class CarRenewActivity_ViewBinding implements Unbinder {
  private CarRenewActivity target;

  private View viewConfirm;

  private View viewTvQuerySummary;

  @UiThread
  public CarRenewActivity_ViewBinding(CarRenewActivity target) {
    // Looks up views under the window's decor view, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CarRenewActivity_ViewBinding(final CarRenewActivity target, View source) {
    this.target = target;

    View view;
    // The field tvPlateNo is bound to the id tvpalteNo; renaming either side in the layout breaks
    // the lookup with IllegalStateException.
    target.tvPlateNo = Utils.findRequiredViewAsType(source, R.id.tvpalteNo, "field 'tvPlateNo'", TextView.class);
    target.dateTimeout = Utils.findRequiredViewAsType(source, R.id.dateTimeout, "field 'dateTimeout'", TextView.class);
    target.error_page = Utils.findRequiredViewAsType(source, R.id.error_page, "field 'error_page'", ErrorPager.class);
    target.rv_pay_item = Utils.findRequiredViewAsType(source, R.id.rv_pay_item, "field 'rv_pay_item'", RecyclerView.class);
    target.rv_pay_type = Utils.findRequiredViewAsType(source, R.id.rv_pay_type, "field 'rv_pay_type'", RecyclerView.class);
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
    // confirm has no field; the listener alone routes it to onViewClicked.
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onViewClicked'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_query_summary, "method 'onViewClicked'");
    viewTvQuerySummary = view;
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
    CarRenewActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPlateNo = null;
    target.dateTimeout = null;
    target.error_page = null;
    target.rv_pay_item = null;
    target.rv_pay_type = null;
    target.title_bar = null;

    // Listeners are removed after the fields, so the views stop forwarding clicks to the released
    // activity.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewTvQuerySummary.setOnClickListener(null);
    viewTvQuerySummary = null;
  }
}
