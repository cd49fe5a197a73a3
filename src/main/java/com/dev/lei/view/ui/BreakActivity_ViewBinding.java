/*
 * Binds BreakActivity's list, title bar and error page from a view tree. Each view is required and
 * type-checked, and the field name appears in the error if one is absent. The one-argument
 * constructor searches the window's decor view. unbind() nulls all three fields and throws
 * IllegalStateException if called a second time.
 */
package com.dev.lei.view.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dev.lei.R;
import com.dev.lei.view.widget.ErrorPager;
import com.dev.lei.view.widget.TitleBar;

public class BreakActivity_ViewBinding implements Unbinder {
  private BreakActivity target;

  @UiThread
  public BreakActivity_ViewBinding(BreakActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BreakActivity_ViewBinding(BreakActivity target, View source) {
    this.target = target;

    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
    target.error_page = Utils.findRequiredViewAsType(source, R.id.error_page, "field 'error_page'", ErrorPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BreakActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.title_bar = null;
    target.error_page = null;
  }
}
