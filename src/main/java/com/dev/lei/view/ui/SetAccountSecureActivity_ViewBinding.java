/*
 * Binds the activity's title_bar field to the TitleBar with id title_bar, looked up under the
 * window's decor view unless another root view is given, and fails if that view is absent or of
 * another type. unbind clears the field once; a second call throws IllegalStateException.
 */
package com.dev.lei.view.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;

public class SetAccountSecureActivity_ViewBinding implements Unbinder {
  private SetAccountSecureActivity target;

  @UiThread
  public SetAccountSecureActivity_ViewBinding(SetAccountSecureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetAccountSecureActivity_ViewBinding(SetAccountSecureActivity target, View source) {
    this.target = target;

    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetAccountSecureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_bar = null;
  }
}
