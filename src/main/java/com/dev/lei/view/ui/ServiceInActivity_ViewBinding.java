/*
 * Attaches a ServiceInActivity to its layout. Eleven views, including the shop name, mobile and
 * telephone inputs, begin-time and service-content texts, address input, location text, a GridView
 * and the title bar, are cast into the activity's fields. Four other views, the content, location
 * and time targets plus the tv_login button, get debounced listeners that all call onViewClicked.
 * unbind() reverses both and may run only once.
 */
package com.dev.lei.view.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;

/**
 * Binds ServiceInActivity's shop form and routes the content, location, time and submit clicks
 * to onViewClicked; unbind() undoes both.
 */
public class ServiceInActivity_ViewBinding implements Unbinder {
  private ServiceInActivity target;

  /**
   * Clicks come from ServiceContent, ShopLocation and ServiceTime. These ids are separate from the
   * serverContent, getShopAddress and begainTime text fields, so onViewClicked receives these
   * views rather than the fields.
   */
  private View viewServiceContent;

  private View viewShopLocation;

  private View viewServiceTime;

  private View viewTvLogin;

  @UiThread
  public ServiceInActivity_ViewBinding(ServiceInActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceInActivity_ViewBinding(final ServiceInActivity target, View source) {
    this.target = target;

    View view;
    target.msg = Utils.findRequiredViewAsType(source, R.id.msg, "field 'msg'", TextView.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
    target.ram1 = Utils.findRequiredViewAsType(source, R.id.ram1, "field 'ram1'", LinearLayout.class);
    // Several fields are bound from ids with different names: shopName to et_shopName, begainTime
    // to tv_beginTime, serverContent to tv_serverContent, getShopAddress to getShopLocation.
    // Change the id here whenever the layout's id changes.
    target.et_shopName = Utils.findRequiredViewAsType(source, R.id.shopName, "field 'et_shopName'", EditText.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", EditText.class);
    target.telephone = Utils.findRequiredViewAsType(source, R.id.telephone, "field 'telephone'", EditText.class);
    target.tv_beginTime = Utils.findRequiredViewAsType(source, R.id.begainTime, "field 'tv_beginTime'", TextView.class);
    target.tv_serverContent = Utils.findRequiredViewAsType(source, R.id.serverContent, "field 'tv_serverContent'", TextView.class);
    target.shopAddress = Utils.findRequiredViewAsType(source, R.id.shopAddress, "field 'shopAddress'", EditText.class);
    target.getShopLocation = Utils.findRequiredViewAsType(source, R.id.getShopAddress, "field 'getShopLocation'", TextView.class);
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
    // Only a click handler is bound for this view; the activity gets no field for it.
    view = Utils.findRequiredView(source, R.id.ServiceContent, "method 'onViewClicked'");
    viewServiceContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ShopLocation, "method 'onViewClicked'");
    viewShopLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ServiceTime, "method 'onViewClicked'");
    viewServiceTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Submit in this layout uses the tv_login id. onViewClicked must check for this id to
    // recognise it.
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'onViewClicked'");
    viewTvLogin = view;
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
    ServiceInActivity target = this.target;
    // target is nulled on the first call, so calling unbind() again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared here. Adding a field there means adding
    // its null here.
    target.msg = null;
    target.gridview = null;
    target.ram1 = null;
    target.et_shopName = null;
    target.mobile = null;
    target.telephone = null;
    target.tv_beginTime = null;
    target.tv_serverContent = null;
    target.shopAddress = null;
    target.getShopLocation = null;
    target.title_bar = null;

    // Each saved click view has its listener removed before its reference is dropped.
    viewServiceContent.setOnClickListener(null);
    viewServiceContent = null;
    viewShopLocation.setOnClickListener(null);
    viewShopLocation = null;
    viewServiceTime.setOnClickListener(null);
    viewServiceTime = null;
    viewTvLogin.setOnClickListener(null);
    viewTvLogin = null;
  }
}
