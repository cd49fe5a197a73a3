/*
 * Binds a BuyDeviceActivity's title bar, four text inputs and a text view to its fields, and sends
 * clicks on the submit view to its submitInfo method. Each lookup goes through the required-view
 * helpers, so a view missing from the layout fails binding at once. unbind nulls those fields and
 * removes the click listener, and it may run only once per binding.
 */
package com.dev.lei.view.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;

public class BuyDeviceActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null marks the bindings as cleared.
   */
  private BuyDeviceActivity target;

  /**
   * Kept so unbind can detach the click listener it set.
   */
  private View submitView;

  @UiThread
  public BuyDeviceActivity_ViewBinding(BuyDeviceActivity target) {
    // Searches from the window's decor view, so the activity's whole content is the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyDeviceActivity_ViewBinding(final BuyDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_city = Utils.findRequiredViewAsType(source, R.id.et_city, "field 'et_city'", EditText.class);
    target.et_car_type = Utils.findRequiredViewAsType(source, R.id.et_car_type, "field 'et_car_type'", EditText.class);
    target.tv_title_3_text = Utils.findRequiredViewAsType(source, R.id.tv_title_3_text, "field 'tv_title_3_text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'submitInfo'");
    submitView = view;
    // The debouncing listener drops a click that comes too soon after the last one, so fast
    // repeated taps reach submitInfo once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitInfo(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyDeviceActivity target = this.target;
    // A second unbind finds target null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_bar = null;
    target.et_name = null;
    target.et_phone = null;
    target.et_city = null;
    target.et_car_type = null;
    target.tv_title_3_text = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
