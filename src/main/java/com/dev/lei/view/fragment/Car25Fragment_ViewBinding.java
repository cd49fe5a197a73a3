/*
 * The constructor looks up each listed view of Car25Fragment inside the given root and assigns it
 * to the matching fragment field. It then attaches a debounced click on ll_tq that calls openAir.
 * The constructor needs the already inflated root, and every field is valid only between
 * construction and unbind(). unbind() can run once: it clears the fields and the click listener.
 */
package com.dev.lei.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.lei.R;

/**
 * Binds Car25Fragment's control and status views inside the fragment's root view and its
 * air-control click handler; unbind() undoes both.
 */
public class Car25Fragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind(). Being null afterwards marks this binding as used up.
   */
  private Car25Fragment target;

  /**
   * Kept only so unbind() can remove the click listener from the ll_tq view.
   */
  private View viewLlTq;

  @UiThread
  public Car25Fragment_ViewBinding(final Car25Fragment target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType throws IllegalStateException when the id is absent from source
    // or has another type. The quoted description names the field in that message, so a layout
    // missing any of these views fails here rather than later with a null field.
    target.tv_car_number = Utils.findRequiredViewAsType(source, R.id.tv_car_number, "field 'tv_car_number'", TextView.class);
    target.tv_close_simulator = Utils.findRequiredViewAsType(source, R.id.tv_close_simulator, "field 'tv_close_simulator'", TextView.class);
    target.btn_engine = Utils.findRequiredViewAsType(source, R.id.btn_engine, "field 'btn_engine'", TextView.class);
    target.lock_status = Utils.findRequiredViewAsType(source, R.id.lock_status, "field 'lock_status'", TextView.class);
    target.btn_unlock = Utils.findRequiredViewAsType(source, R.id.btn_unlock, "field 'btn_unlock'", TextView.class);
    target.btn_lock = Utils.findRequiredViewAsType(source, R.id.btn_lock, "field 'btn_lock'", TextView.class);
    target.iv_engine_anim = Utils.findRequiredViewAsType(source, R.id.iv_engine_anim, "field 'iv_engine_anim'", ImageView.class);
    target.btn_trunk = Utils.findRequiredViewAsType(source, R.id.btn_trunk, "field 'btn_trunk'", TextView.class);
    target.btn_find = Utils.findRequiredViewAsType(source, R.id.btn_find, "field 'btn_find'", TextView.class);
    target.btn_ble = Utils.findRequiredViewAsType(source, R.id.btn_ble, "field 'btn_ble'", TextView.class);
    target.tv_speed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tv_speed'", TextView.class);
    target.tv_light = Utils.findRequiredViewAsType(source, R.id.tv_light, "field 'tv_light'", TextView.class);
    target.tv_mileage = Utils.findRequiredViewAsType(source, R.id.tv_mileage, "field 'tv_mileage'", TextView.class);
    target.tv_temp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tv_temp'", TextView.class);
    target.tv_dy = Utils.findRequiredViewAsType(source, R.id.tv_dy, "field 'tv_dy'", TextView.class);
    target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    target.tv_net = Utils.findRequiredViewAsType(source, R.id.tv_net, "field 'tv_net'", TextView.class);
    target.tv_gps = Utils.findRequiredViewAsType(source, R.id.tv_gps, "field 'tv_gps'", TextView.class);
    target.iv_net_status = Utils.findRequiredViewAsType(source, R.id.iv_net_status, "field 'iv_net_status'", ImageView.class);
    target.iv_gps_status = Utils.findRequiredViewAsType(source, R.id.iv_gps_status, "field 'iv_gps_status'", ImageView.class);
    target.tv_trunk = Utils.findRequiredViewAsType(source, R.id.tv_trunk, "field 'tv_trunk'", TextView.class);
    target.tv_door_l1 = Utils.findRequiredViewAsType(source, R.id.tv_door_l1, "field 'tv_door_l1'", TextView.class);
    target.tv_door_l2 = Utils.findRequiredViewAsType(source, R.id.tv_door_l2, "field 'tv_door_l2'", TextView.class);
    target.tv_door_r1 = Utils.findRequiredViewAsType(source, R.id.tv_door_r1, "field 'tv_door_r1'", TextView.class);
    target.tv_door_r2 = Utils.findRequiredViewAsType(source, R.id.tv_door_r2, "field 'tv_door_r2'", TextView.class);
    // Only a plain View is needed here, because the element serves just as a click target and is
    // not stored in a fragment field.
    view = Utils.findRequiredView(source, R.id.ll_tq, "method 'openAir'");
    viewLlTq = view;
    // DebouncingOnClickListener ignores further clicks on bound views until the main thread runs
    // its posted re-enable step, so a quick double tap calls openAir once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openAir(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Car25Fragment target = this.target;
    // A second call finds target already null and throws, so each binding can be undone only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view hierarchy.
    target.tv_car_number = null;
    target.tv_close_simulator = null;
    target.btn_engine = null;
    target.lock_status = null;
    target.btn_unlock = null;
    target.btn_lock = null;
    target.iv_engine_anim = null;
    target.btn_trunk = null;
    target.btn_find = null;
    target.btn_ble = null;
    target.tv_speed = null;
    target.tv_light = null;
    target.tv_mileage = null;
    target.tv_temp = null;
    target.tv_dy = null;
    target.tv_start_time = null;
    target.tv_net = null;
    target.tv_gps = null;
    target.iv_net_status = null;
    target.iv_gps_status = null;
    target.tv_trunk = null;
    target.tv_door_l1 = null;
    target.tv_door_l2 = null;
    target.tv_door_r1 = null;
    target.tv_door_r2 = null;

    // Removing the listener also drops the anonymous listener's reference back to the fragment.
    viewLlTq.setOnClickListener(null);
    viewLlTq = null;
  }
}
