/*
 * ButterKnife binding for ChangePasswordActivity. The constructor looks up each required view by
 * id, casts it into the activity's fields and hooks tv_confirm to confirm(); unbind reverses this.
 * It keeps the target and the confirm view so unbind can clear both.
 */
package com.dev.lei.view.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.view.zidingyiview.AutoClearEditText;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  private View confirmView;

  @UiThread
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    // Searches from the window's decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
    target.et_old = Utils.findRequiredViewAsType(source, R.id.et_old, "field 'et_old'", AutoClearEditText.class);
    target.et_new = Utils.findRequiredViewAsType(source, R.id.et_new, "field 'et_new'", AutoClearEditText.class);
    target.et_new2 = Utils.findRequiredViewAsType(source, R.id.et_new2, "field 'et_new2'", AutoClearEditText.class);
    // The description string is what the error names if the view is absent from the layout.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'confirm'");
    confirmView = view;
    // The debouncing listener ignores further clicks until its posted re-enable runs, so a quick
    // double tap starts confirm once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // A null target means unbind already ran; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_bar = null;
    target.et_old = null;
    target.et_new = null;
    target.et_new2 = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
