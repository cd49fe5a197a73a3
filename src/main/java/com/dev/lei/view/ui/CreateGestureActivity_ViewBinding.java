/*
 * Binds CreateGestureActivity's annotated fields to views found under the given root. It wires the
 * reset button to resetLockPattern through a debouncing click listener. The one-argument
 * constructor uses the window's decor view as the root. unbind clears the fields and the button
 * listener. It can run only once, because a second call throws IllegalStateException.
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

import lockpattern.widget.LockPatternIndicator;
import lockpattern.widget.LockPatternView;

public class CreateGestureActivity_ViewBinding implements Unbinder {
  private CreateGestureActivity target;

  private View resetBtnView;

  @UiThread
  public CreateGestureActivity_ViewBinding(CreateGestureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateGestureActivity_ViewBinding(final CreateGestureActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup is required, so a layout missing one of these ids fails here at bind time
    // instead of leaving the field null.
    target.lockPatterIndicator = Utils.findRequiredViewAsType(source, R.id.lockPatterIndicator, "field 'lockPatterIndicator'", LockPatternIndicator.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv, "field 'messageTv'", TextView.class);
    target.lockPatternView = Utils.findRequiredViewAsType(source, R.id.lockPatternView, "field 'lockPatternView'", LockPatternView.class);
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.resetBtn, "method 'resetLockPattern'");
    // The button is kept so unbind can remove its listener later.
    resetBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetLockPattern();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateGestureActivity target = this.target;
    // target is nulled first, which is what makes a second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lockPatterIndicator = null;
    target.messageTv = null;
    target.lockPatternView = null;
    target.title_bar = null;

    resetBtnView.setOnClickListener(null);
    resetBtnView = null;
  }
}
