/*
 * Binds the gesture login screen's text view, lock pattern view and forget button into the
 * activity's fields, and routes the button's clicks to forgetGesturePasswrod. The constructor does
 * all lookups up front, and unbind reverses them once.
 */
package com.dev.lei.view.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.lei.R;

import lockpattern.widget.LockPatternView;

public class GestureLoginActivity_ViewBinding implements Unbinder {
  private GestureLoginActivity target;

  /**
   * Kept separately so unbind can still detach the click listener after the activity's own field
   * is cleared.
   */
  private View forgetGestureBtnView;

  @UiThread
  public GestureLoginActivity_ViewBinding(GestureLoginActivity target) {
    // The window's decor view is the search root, so the ids are looked up across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GestureLoginActivity_ViewBinding(final GestureLoginActivity target, View source) {
    this.target = target;

    View view;
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv, "field 'messageTv'", TextView.class);
    target.lockPatternView = Utils.findRequiredViewAsType(source, R.id.lockPatternView, "field 'lockPatternView'", LockPatternView.class);
    // Throws if the id is missing; the description names both the field and the click method for
    // that error message.
    view = Utils.findRequiredView(source, R.id.forgetGestureBtn, "field 'forgetGestureBtn' and method 'forgetGesturePasswrod'");
    target.forgetGestureBtn = Utils.castView(view, R.id.forgetGestureBtn, "field 'forgetGestureBtn'", Button.class);
    forgetGestureBtnView = view;
    // The debouncing listener drops repeated taps that arrive in quick succession, so one burst
    // calls forgetGesturePasswrod once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forgetGesturePasswrod();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GestureLoginActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageTv = null;
    target.lockPatternView = null;
    target.forgetGestureBtn = null;

    forgetGestureBtnView.setOnClickListener(null);
    forgetGestureBtnView = null;
  }
}
