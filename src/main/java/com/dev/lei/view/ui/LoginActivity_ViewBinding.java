/*
 * Connects a LoginActivity to its layout. The constructor looks up each required view by id, casts
 * it into the activity's field, and attaches debounced listeners that call onViewClicked or
 * loginByWx. A missing id or wrong view type makes binding fail at once. The four clickable views
 * are also stored here so unbind() can detach their listeners. unbind() nulls every field and may
 * be called only once.
 */
package com.dev.lei.view.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.lei.R;
import com.dev.lei.view.zidingyiview.AutoClearEditText;

/**
 * Binds LoginActivity's phone, password and agreement views and its login, forget-password,
 * register and WeChat click handlers; unbind() undoes both.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept only for unbind(); the activity gets no field for this view.
   */
  private View viewTvLogin;

  private View viewTvForgetPwd;

  private View viewTvRegist;

  private View viewIvLoginWx;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Binds against the whole window decor, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", AutoClearEditText.class);
    // The password field is bound from R.id.et_code. If that id changes in the layout, it must
    // change here too.
    target.password = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'password'", AutoClearEditText.class);
    target.cb_agreement = Utils.findRequiredViewAsType(source, R.id.cb_agreement, "field 'cb_agreement'", CheckBox.class);
    target.tv_phone_error = Utils.findRequiredViewAsType(source, R.id.tv_phone_error, "field 'tv_phone_error'", TextView.class);
    target.v_line_error = Utils.findRequiredViewAsType(source, R.id.v_line_error, "field 'v_line_error'", View.class);
    target.iv_login_logo = Utils.findRequiredViewAsType(source, R.id.iv_login_logo, "field 'iv_login_logo'", ImageView.class);
    target.tv_login_logo = Utils.findRequiredViewAsType(source, R.id.tv_login_logo, "field 'tv_login_logo'", TextView.class);
    // Login, forget-password and register all call the same onViewClicked, which must tell them
    // apart by the id of the view passed in.
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'onViewClicked'");
    viewTvLogin = view;
    // DebouncingOnClickListener ignores clicks until the previous one has been handled, so a
    // double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "method 'onViewClicked'");
    viewTvForgetPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_regist, "method 'onViewClicked'");
    viewTvRegist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // WeChat login calls loginByWx, which receives no view argument.
    view = Utils.findRequiredView(source, R.id.iv_login_wx, "method 'loginByWx'");
    viewIvLoginWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginByWx();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // target is cleared on the first call, so a second unbind() throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_phone = null;
    target.password = null;
    target.cb_agreement = null;
    target.tv_phone_error = null;
    target.v_line_error = null;
    target.iv_login_logo = null;
    target.tv_login_logo = null;

    // Listeners are removed from the saved views so that, after unbind, these views no longer hold
    // the activity through their listeners.
    viewTvLogin.setOnClickListener(null);
    viewTvLogin = null;
    viewTvForgetPwd.setOnClickListener(null);
    viewTvForgetPwd = null;
    viewTvRegist.setOnClickListener(null);
    viewTvRegist = null;
    viewIvLoginWx.setOnClickListener(null);
    viewIvLoginWx = null;
  }
}
