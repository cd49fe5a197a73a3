/*
 * Attaches a TerminalOperateActivity to its layout. The tips text, code input and its container,
 * title bar, three SwitchButtons, the precision and distance texts, and the BLE settings container
 * go into the activity's fields. The scan icon and submit button are stored as fields too, and get
 * debounced listeners that call onClickScan and onClickSubmit. unbind() nulls all twelve fields,
 * removes both listeners, and throws if called twice.
 */
package com.dev.lei.view.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * Binds TerminalOperateActivity's code entry and BLE setting views and its scan and submit
 * click handlers; unbind() undoes both.
 */
public class TerminalOperateActivity_ViewBinding implements Unbinder {
  private TerminalOperateActivity target;

  /**
   * Uncast copies of iv_scan and bt_submit, kept so unbind() can clear the listeners after the
   * activity's fields are already null.
   */
  private View viewIvScan;

  private View viewBtSubmit;

  @UiThread
  public TerminalOperateActivity_ViewBinding(TerminalOperateActivity target) {
    // Binds against the window decor, so the activity's layout must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TerminalOperateActivity_ViewBinding(final TerminalOperateActivity target, View source) {
    this.target = target;

    View view;
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
    target.et_getcode = Utils.findRequiredViewAsType(source, R.id.et_getcode, "field 'et_getcode'", EditText.class);
    // The field lin_getCode comes from the id lin_getcode; the letter case differs between the
    // two.
    target.lin_getCode = Utils.findRequiredViewAsType(source, R.id.lin_getcode, "field 'lin_getCode'", LinearLayout.class);
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
    // These three must be SwitchButton views in the layout; any other type under these ids makes
    // the cast check fail at bind time.
    target.sb_ble_auto_connect = Utils.findRequiredViewAsType(source, R.id.sb_ble_auto_connect, "field 'sb_ble_auto_connect'", SwitchButton.class);
    target.sb_ble_auto_door = Utils.findRequiredViewAsType(source, R.id.sb_ble_auto_door, "field 'sb_ble_auto_door'", SwitchButton.class);
    target.sb_set_yiy = Utils.findRequiredViewAsType(source, R.id.sb_set_yiy, "field 'sb_set_yiy'", SwitchButton.class);
    target.tv_ble_precision = Utils.findRequiredViewAsType(source, R.id.tv_ble_precision, "field 'tv_ble_precision'", TextView.class);
    target.ll_ble_set = Utils.findRequiredViewAsType(source, R.id.ll_ble_set, "field 'll_ble_set'", LinearLayout.class);
    target.tv_set_ble_distance = Utils.findRequiredViewAsType(source, R.id.tv_set_ble_distance, "field 'tv_set_ble_distance'", TextView.class);
    // One lookup serves both the iv_scan field and the scan click. Binding fails if the view under
    // iv_scan is not an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_scan, "field 'iv_scan' and method 'onClickScan'");
    target.iv_scan = Utils.castView(view, R.id.iv_scan, "field 'iv_scan'", ImageView.class);
    viewIvScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickScan(p0);
      }
    });
    // Submit passes the clicked view to onClickSubmit, and a fast second tap is dropped by the
    // debouncing listener.
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'bt_submit' and method 'onClickSubmit'");
    target.bt_submit = Utils.castView(view, R.id.bt_submit, "field 'bt_submit'", Button.class);
    viewBtSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSubmit(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TerminalOperateActivity target = this.target;
    // A second unbind() throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_tips = null;
    target.et_getcode = null;
    target.iv_scan = null;
    target.lin_getCode = null;
    target.bt_submit = null;
    target.title_bar = null;
    target.sb_ble_auto_connect = null;
    target.sb_ble_auto_door = null;
    target.sb_set_yiy = null;
    target.tv_ble_precision = null;
    target.ll_ble_set = null;
    target.tv_set_ble_distance = null;

    // Listener removal uses the saved views, since target.iv_scan and target.bt_submit were nulled
    // just above.
    viewIvScan.setOnClickListener(null);
    viewIvScan = null;
    viewBtSubmit.setOnClickListener(null);
    viewBtSubmit = null;
  }
}
