/*
 * Fills `MessageOpenActivity`'s tab layout, pager and title bar fields by view id. ButterKnife's
 * `findRequiredViewAsType` throws when a view is missing or has the wrong type. `unbind` clears
 * those fields and the stored target, so a second `unbind` throws `IllegalStateException`.
 */
package com.dev.lei.view.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;

public class MessageOpenActivity_ViewBinding implements Unbinder {
  private MessageOpenActivity target;

  @UiThread
  public MessageOpenActivity_ViewBinding(MessageOpenActivity target) {
    // Looks the views up under the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageOpenActivity_ViewBinding(MessageOpenActivity target, View source) {
    this.target = target;

    target.xtab = Utils.findRequiredViewAsType(source, R.id.xtab, "field 'xtab'", XTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageOpenActivity target = this.target;
    // The stored target is null only after an earlier `unbind`.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes any later `unbind` fail at the check above.
    this.target = null;

    target.xtab = null;
    target.viewPager = null;
    target.title_bar = null;
  }
}
