/*
 * Used by ButterKnife to connect ServiceDetailActivity to its layout. The constructor looks up
 * each annotated view in the source view and assigns it to the activity's field. It also attaches
 * debounced click listeners to the three icon views, each forwarding to onViewClicked. unbind
 * reverses all of this: it clears the fields, detaches the listeners and drops the stored
 * references, and it may run only once per binding.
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
import com.dev.lei.view.widget.TitleBar;
import com.youth.banner.Banner;

public class ServiceDetailActivity_ViewBinding implements Unbinder {
  private ServiceDetailActivity target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners later.
   */
  private View addressView;

  private View telNumberView;

  private View phoneNumberView;

  @UiThread
  public ServiceDetailActivity_ViewBinding(ServiceDetailActivity target) {
    // Binds against the whole window by using the activity's decor view as the source.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceDetailActivity_ViewBinding(final ServiceDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if the id is missing or the view has another type; the quoted text
    // names the field in that error.
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
    target.tv_shop_name = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tv_shop_name'", TextView.class);
    target.tv_shopService = Utils.findRequiredViewAsType(source, R.id.tv_service_content, "field 'tv_shopService'", TextView.class);
    target.tv_serverTime = Utils.findRequiredViewAsType(source, R.id.tv_server_time, "field 'tv_serverTime'", TextView.class);
    target.tv_tel_number = Utils.findRequiredViewAsType(source, R.id.tv_tel_number, "field 'tv_tel_number'", TextView.class);
    target.tv_phone_number = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'tv_phone_number'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    view = Utils.findRequiredView(source, R.id.iv_address, "method 'onViewClicked'");
    addressView = view;
    // The debouncing listener drops rapid repeat taps, so one burst of clicks reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_tel_number, "method 'onViewClicked'");
    telNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_phone_number, "method 'onViewClicked'");
    phoneNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceDetailActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_bar = null;
    target.tv_shop_name = null;
    target.tv_shopService = null;
    target.tv_serverTime = null;
    target.tv_tel_number = null;
    target.tv_phone_number = null;
    target.tv_address = null;
    target.banner = null;

    // Detaching the listeners releases their hold on the activity through the captured target.
    addressView.setOnClickListener(null);
    addressView = null;
    telNumberView.setOnClickListener(null);
    telNumberView = null;
    phoneNumberView.setOnClickListener(null);
    phoneNumberView = null;
  }
}
