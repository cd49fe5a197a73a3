/*
 * Fills ChangeCarInfoActivity's view fields from a root view and sends clicks from six views
 * (iv_scan, btSend, rl_car_type, rl_car_xl, rl_car_brand and rl_auto_door) to target.onViewClicked
 * through debouncing listeners. Three of them are also fields on the activity; the other three
 * exist only as listener hosts. All six are held here so that unbind can detach them after the
 * fields are nulled, and a second unbind throws.
 */
package com.dev.lei.view.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;

/**
 * Binds ChangeCarInfoActivity's car info fields and routes its row, scan and send clicks to
 * onViewClicked; unbind() undoes both.
 */
public class ChangeCarInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null check in unbind relies on this.
   */
  private ChangeCarInfoActivity target;

  /**
   * Kept only so unbind can clear the listener; the same view is also assigned to target.iv_scan.
   */
  private View viewIvScan;

  private View viewBtSend;

  private View viewRlCarType;

  private View viewRlCarXl;

  private View viewRlCarBrand;

  private View viewRlAutoDoor;

  @UiThread
  public ChangeCarInfoActivity_ViewBinding(ChangeCarInfoActivity target) {
    // The decor view root holds the layout only once the activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeCarInfoActivity_ViewBinding(final ChangeCarInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException if the id is absent or the view is not of
    // the given class, naming the field in the message.
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
    target.tv_getBrand1 = Utils.findRequiredViewAsType(source, R.id.tv_select_brand, "field 'tv_getBrand1'", TextView.class);
    target.tv_getBrand2 = Utils.findRequiredViewAsType(source, R.id.tv_select_car_xl, "field 'tv_getBrand2'", TextView.class);
    target.tv_getBrand3 = Utils.findRequiredViewAsType(source, R.id.tv_select_car_type, "field 'tv_getBrand3'", TextView.class);
    target.wenzi = Utils.findRequiredViewAsType(source, R.id.tv_car_number, "field 'wenzi'", TextView.class);
    target.etPlateNum = Utils.findRequiredViewAsType(source, R.id.et_car_number, "field 'etPlateNum'", EditText.class);
    target.et_EngineNm = Utils.findRequiredViewAsType(source, R.id.et_engine_number, "field 'et_EngineNm'", EditText.class);
    target.et_VinNm = Utils.findRequiredViewAsType(source, R.id.etVinNo, "field 'et_VinNm'", EditText.class);
    target.CheckedAutoDoorTv = Utils.findRequiredViewAsType(source, R.id.tv_select_auto_door, "field 'CheckedAutoDoorTv'", TextView.class);
    // iv_scan must be an ImageView; castView checks this once, and the same view then gets the
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_scan, "field 'iv_scan' and method 'onViewClicked'");
    target.iv_scan = Utils.castView(view, R.id.iv_scan, "field 'iv_scan'", ImageView.class);
    viewIvScan = view;
    // After one accepted click, further clicks on debounced views are ignored until the main
    // thread moves on, so a double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btSend, "field 'tv_send' and method 'onViewClicked'");
    target.tv_send = Utils.castView(view, R.id.btSend, "field 'tv_send'", TextView.class);
    viewBtSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rl_car_type, rl_car_xl and rl_car_brand are click-only rows with no activity field.
    view = Utils.findRequiredView(source, R.id.rl_car_type, "method 'onViewClicked'");
    viewRlCarType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_car_xl, "method 'onViewClicked'");
    viewRlCarXl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_car_brand, "method 'onViewClicked'");
    viewRlCarBrand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rl_auto_door must be a RelativeLayout, since it is assigned to CheckedAutoDoor.
    view = Utils.findRequiredView(source, R.id.rl_auto_door, "field 'CheckedAutoDoor' and method 'onViewClicked'");
    target.CheckedAutoDoor = Utils.castView(view, R.id.rl_auto_door, "field 'CheckedAutoDoor'", RelativeLayout.class);
    viewRlAutoDoor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeCarInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is cleared before the fields, a repeated call stops at the check above.
    this.target = null;

    target.title_bar = null;
    target.tv_getBrand1 = null;
    target.tv_getBrand2 = null;
    target.tv_getBrand3 = null;
    target.tv_send = null;
    target.wenzi = null;
    target.etPlateNum = null;
    target.et_EngineNm = null;
    target.et_VinNm = null;
    target.CheckedAutoDoor = null;
    target.CheckedAutoDoorTv = null;
    target.iv_scan = null;

    // Removing the listeners drops the reference to the activity that each one holds through
    // target.
    viewIvScan.setOnClickListener(null);
    viewIvScan = null;
    viewBtSend.setOnClickListener(null);
    viewBtSend = null;
    viewRlCarType.setOnClickListener(null);
    viewRlCarType = null;
    viewRlCarXl.setOnClickListener(null);
    viewRlCarXl = null;
    viewRlCarBrand.setOnClickListener(null);
    viewRlCarBrand = null;
    viewRlAutoDoor.setOnClickListener(null);
    viewRlAutoDoor = null;
  }
}
