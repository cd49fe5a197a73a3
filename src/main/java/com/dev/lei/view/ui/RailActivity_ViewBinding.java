/*
 * Fills RailActivity's title bar and map view fields from its layout and fails if either view is
 * missing or has the wrong type. The one-argument constructor searches the window's decor view.
 * unbind clears both fields and the target, and calling it a second time throws
 * IllegalStateException.
 */
package com.dev.lei.view.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;

public class RailActivity_ViewBinding implements Unbinder {
  private RailActivity target;

  @UiThread
  public RailActivity_ViewBinding(RailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RailActivity_ViewBinding(RailActivity target, View source) {
    this.target = target;

    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.tracing_mapView, "field 'mapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_bar = null;
    target.mapView = null;
  }
}
