/*
 * Binds BrandPickActivity's list and side bar fields from a view tree, failing with the field name
 * when a view is missing or of another type. The one-argument constructor looks them up in the
 * window's decor view. unbind() clears both fields and may run only once; a second call throws
 * IllegalStateException.
 */
package com.dev.lei.view.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dev.lei.R;
import com.gjiazhe.wavesidebar.WaveSideBar;

public class BrandPickActivity_ViewBinding implements Unbinder {
  private BrandPickActivity target;

  @UiThread
  public BrandPickActivity_ViewBinding(BrandPickActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BrandPickActivity_ViewBinding(BrandPickActivity target, View source) {
    this.target = target;

    target.ListView = Utils.findRequiredViewAsType(source, R.id.lv_car_list, "field 'ListView'", RecyclerView.class);
    target.side_bar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'side_bar'", WaveSideBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrandPickActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ListView = null;
    target.side_bar = null;
  }
}
