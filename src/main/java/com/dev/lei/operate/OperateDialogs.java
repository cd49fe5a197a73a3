/*
 * Single shared holder for the app's modal UI: message and confirm alerts, activation prompts,
 * permission and GPS prompts, a map chooser, a general loading dialog and a separate task-loading
 * dialog with a timeout. It keeps one reference per kind of dialog, and most show methods call
 * dismissAll first, so a new prompt replaces any open custom, alert, loading or map dialog.
 * Dialogs are built on the current top activity, or on a passed activity after checking that it is
 * not finishing. Task loading runs on its own: showTaskLoading records a task key and posts a
 * delayed timeout to a main-thread Handler. It ends when checkTaskResult gets a reply containing
 * that key, when the user dismisses it, or on timeout, and while it runs showLoading refuses to
 * show.
 */
package com.dev.lei.operate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.mode.bean.MapBean;
import com.dev.lei.mode.bean.SimulateMode;
import com.dev.lei.util.ClickControl;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.utils.CustomDialog;
import com.dev.lei.view.adapter.CommonListAdapter;
import com.dev.lei.view.adapter.ViewHolder2;
import com.dev.lei.view.ui.AddCarActivity;
import com.dev.lei.view.ui.AddOrEditDoorActivity;
import com.dev.lei.view.ui.AddWifiLockActivity;
import com.dev.lei.view.ui.BuyDeviceActivity;
import com.dev.lei.view.ui.CarTerminalActivity;
import com.dev.lei.view.ui.HtmlActivity2;
import com.dev.lei.view.ui.QuickBindActivity;
import com.dev.lei.view.ui.TerminalOperateActivity;
import com.dev.lei.view.widget.BottomListDialog;
import com.dev.lei.view.widget.LoadingDialog;

import java.util.List;

import lockpattern.util.MapUtil;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.PermissionUtils;

public class OperateDialogs {

  /**
   * Created on the first getInstance call and kept for the life of the process.
   */
  private static OperateDialogs instance;

  /**
   * Map chooser from showMapChooser; set back to null once a map app is picked.
   */
  private com.dev.lei.view.widget.BottomListDialog mapDialog;
  private LoadingDialog loadingDialog;
  /**
   * Task-loading dialog, kept apart from loadingDialog and not closed by dismissAll, so ordinary
   * prompts do not end a running task indicator.
   */
  private LoadingDialog taskDialog;
  private CustomDialog customDialog;
  private AlertDialog alertDialog;
  /**
   * Whether the current task goes over Bluetooth; it picks which message the timeout toast shows.
   */
  private boolean bluetooth = false;
  View.OnClickListener buyDeviceClick = v -> onBuyDeviceClick(v);
  View.OnClickListener addCarClick = v -> onAddCarClick(v);
  View.OnClickListener simulateClick = v -> onSimulateClick(v);

  /**
   * Opens the terminal screen for the current car with argument 2. With no current car the click
   * does nothing and the dialog stays open.
   */
  DialogInterface.OnClickListener unbindGpsClick = (dialog, which) -> {
    CarInfoBean carInfo = AppDataManager.getInstance().getCurrentCar();
    if (carInfo==null){
      return;
    }
    TerminalOperateActivity.start(carInfo, 2);
    dialog.dismiss();
  };

  /**
   * Opens terminal binding for the current car; like the unbind listeners, it leaves the dialog
   * open when there is no current car.
   */
  DialogInterface.OnClickListener bindGpsClick = (dialog, which) -> {
    CarInfoBean carInfo = AppDataManager.getInstance().getCurrentCar();
    if (carInfo==null){
      return;
    }
    CarTerminalActivity.start(carInfo);
    dialog.dismiss();
  };

  /**
   * Same as unbindGpsClick but passes 1.
   */
  DialogInterface.OnClickListener unbindBleClick = (dialog, which) -> {
    CarInfoBean carInfo = AppDataManager.getInstance().getCurrentCar();
    if (carInfo==null){
      return;
    }
    TerminalOperateActivity.start(carInfo, 1);
    dialog.dismiss();
  };

  View.OnClickListener mallClick = v -> onMallClick(v);
  View.OnClickListener addDoorClick = v -> onAddDoorClick(v);
  /**
   * Ignores rapid repeat taps and stays open when no current door is stored; otherwise it closes
   * the dialog and then opens the lock screen for that door.
   */
  DialogInterface.OnClickListener addWifiLockClick = (dialog, which) -> {
    if (ClickControl.isFastClick()){
      return;
    }
    DoorInfoBean doorInfo = DoorManager.getInstance().loadCurrentDoor();
    if (doorInfo==null){
      return;
    }
    dialog.dismiss();
    AddWifiLockActivity.start(doorInfo.getDoorId());
  };

  /**
   * Dismisses only a dialog that is showing; any exception from dismiss is printed and ignored.
   */
  private void dismissDialog(Dialog dialog){
    try {
      if (dialog!=null&&dialog.isShowing()){
        dialog.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Closes the custom, alert, loading and map dialogs but leaves taskDialog open.
   */
  private void dismissAll(){
    dismissDialog(customDialog);
    dismissDialog(alertDialog);
    dismissDialog(loadingDialog);
    dismissDialog(mapDialog);
  }

  /**
   * Returns a loading dialog tied to the current top activity, or null when there is none or it is
   * finishing or destroyed. The passed dialog is reused only when its owner activity is that top
   * activity; otherwise it is dismissed if showing and replaced by a new one.
   */
  private LoadingDialog ensureLoadingDialog(LoadingDialog dialog){
    Activity topActivity = ActivityUtils.getTopActivity();
    if (topActivity ==null|| topActivity.isFinishing()|| topActivity.isDestroyed()){
      return null;
    }
    if (dialog==null){
      dialog = new LoadingDialog.Builder(topActivity).create();
    }
    if (dialog.getOwnerActivity()!= topActivity){
      if (dialog.isShowing()){
        dialog.dismiss();
      }
      dialog = new LoadingDialog.Builder(topActivity).create();
    }
    return dialog;
  }

  private OperateDialogs() {
  }

  public static OperateDialogs getInstance() {
    if (instance == null) {
      instance = new OperateDialogs();
    }
    return instance;
  }

  /**
   * Routes by car type to a web page, a dealer-phone toast or the built-in purchase screen, then
   * closes the activation dialog.
   */
  private void onBuyDeviceClick(View v) {
    if (CarType.isCar22()) {
      HtmlActivity2.start("购买设备", "http://app.carshop.example/mobile/goods/goodsInfo/id/328");
    } else if (CarType.isCar19()) {
      HtmlActivity2.start(Utils.getApp().getString(R.string.app_name), "http://m.mall.example");
    } else if (CarType.isCar24()||CarType.isCar30()) {
      ToastUtils.showLong("请联系经销商:"+Utils.getApp().getString(R.string.def_phone));
    } else {
      ActivityUtils.startActivity(BuyDeviceActivity.class);
    }
    if (customDialog != null) {
      customDialog.dismiss();
    }
  }

  private void onAddCarClick(View v) {
    if (customDialog != null) {
      customDialog.dismiss();
    }
    // These five car types use the quick bind flow; all others use the full add-car screen.
    if (CarType.isCar8()||CarType.isCar4()||CarType.isCar15()||CarType.isCar13()||CarType.isCar18()){
      QuickBindActivity.start();
    }else{
      ActivityUtils.startActivity(AddCarActivity.class);
    }
  }

  private void onSimulateClick(View v) {
    if (customDialog != null) {
      customDialog.dismiss();
    }
    // Posts a SimulateMode event on the default EventBus for its subscribers to handle.
    EventBus.getDefault().post(new SimulateMode());
  }

  private void onMallClick(View v) {
    // The fast-click guard stops a double tap from opening the page twice.
    if (ClickControl.isFastClick()){
      return;
    }
    dismissAll();
    HtmlActivity2.start("商城", "http://m.mall.example");
  }

  private void onAddDoorClick(View v) {
    if (ClickControl.isFastClick()){
      return;
    }
    dismissAll();
    AddOrEditDoorActivity.startAddDoor(null);
  }

  /**
   * Cancels pending timeouts, drops the handler, closes the dialogs dismissAll covers and clears
   * three of their references; the taskDialog and mapDialog references are kept.
   */
  public void release() {
    handler.removeCallbacksAndMessages(null);
    // After this, onLoadingDismiss skips the handler, and the handler call in dismissTaskLoading
    // throws inside its try, which still resets taskLoading.
    handler = null;
    dismissAll();
    if (customDialog != null) {
      customDialog = null;
    }
    if (alertDialog != null) {
      alertDialog = null;
    }
    if (loadingDialog != null) {
      loadingDialog = null;
    }
  }

  public void showMessageRes(int msgId) {
    showMessage(Utils.getApp().getString(msgId));
  }

  public void showMessage(String msg) {
    // A single confirm button that only closes the dialog.
    showMessageWithListener(msg, (dialog, which) -> dialog.dismiss());
  }

  public void showMessageWithListener(String msg, DialogInterface.OnClickListener listener) {
    showConfirmDialog(msg, null, listener, null);
  }

  /**
   * Shows an alert with msg on the top activity. The ok label, or the confirm string when ok is
   * empty, goes on the negative button and triggers listener. A cancel button is added in the
   * positive slot only when cancel is non-null, and a null msg shows as empty text.
   */
  public void showConfirmDialog(String msg, String ok, DialogInterface.OnClickListener listener,
      DialogInterface.OnClickListener cancel) {
    // Runs before the activity check, so open dialogs close even when nothing new can be shown.
    dismissAll();
    Activity activity = ActivityUtils.getTopActivity();
    if (activity == null) {
      return;
    }
    if (msg == null) {
      msg = "";
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setNegativeButton(StringUtils.isEmpty(ok) ? Utils.getApp().getString(R.string.confirm) : ok,
        listener);
    if (cancel != null) {
      builder.setPositiveButton(R.string.cancel, cancel);
    }
    builder.setMessage(msg);
    alertDialog = builder.create();
    alertDialog.show();
  }

  private boolean taskLoading = false;
  private String taskKey = "";
  /**
   * Used as the message code for the timeout, not as its delay; the delay is the 40000 ms posted
   * in showTaskLoading.
   */
  private static final int MSG_TIMEOUT = 15 * 1000;
  /**
   * Bound to the main looper, so the timeout callback runs on the main thread whichever thread
   * posted it.
   */
  private Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == MSG_TIMEOUT) {
        // Removes any other queued timeout, then ends task loading and shows the toast chosen by
        // the bluetooth flag.
        removeMessages(MSG_TIMEOUT);
        dismissTaskLoading();
        ToastUtils.showLong(bluetooth?"车辆蓝牙连接不可用，请稍后重试！":"车辆网络连接不可用，请稍后重试！或连接蓝牙重试！");
      }
    }
  };

  /**
   * Starts the task indicator with tip. The key and bluetooth flag are updated even when a task is
   * already loading; the method then returns early, so the running timeout is not restarted, but a
   * later checkTaskResult matches the new key. Any ordinary loading dialog is closed first, and
   * nothing shows without a usable top activity.
   */
  public void showTaskLoading(String tip, boolean bluetooth, String taskKey) {
    LogUtils.e("checkTaskLoading 1:" + taskKey);
    this.taskKey = taskKey;
    this.bluetooth = bluetooth;
    if (taskLoading) {
      return;
    }
    taskDialog = ensureLoadingDialog(taskDialog);
    if (taskDialog==null){
      return;
    }
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
    if (!taskDialog.isShowing()) {
      taskDialog.show();
    }
    taskDialog.setCanceledOnTouchOutside(true);
    taskDialog.setCancelable(true);
    taskDialog.setTip(tip);
    // Any dismissal, by the user, checkTaskResult or the timeout, reaches onLoadingDismiss, which
    // clears the flag and cancels the timeout.
    taskDialog.setOnDismissListener(dialog -> onLoadingDismiss(dialog));
    taskLoading = true;
    // Times out after 40 seconds unless the task ends first.
    handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 40000L);
  }

  private void onLoadingDismiss(DialogInterface dialog) {
    taskLoading = false;
    if (handler != null) {
      handler.removeMessages(MSG_TIMEOUT);
    }
  }

  /**
   * Activation prompt with add-car, buy-device and simulate actions, built on the given activity
   * rather than the top one.
   */
  public void showActivationDialog(Activity activity) {
    if (activity == null || activity.isFinishing()) {
      return;
    }
    dismissAll();
    customDialog = new CustomDialog.Builder(activity).setCanceledOnTouchOutside(true)
        .setThemeResId(R.style.custom_dialog_style)
        .setWidthDp(300)
        .setHeightDp(160)
        .setContentLayout(R.layout.dialog_notice_activation)
        .setClickListener(R.id.tv_add_car, addCarClick)
        .setClickListener(R.id.tv_buy_device, buyDeviceClick)
        .setClickListener(R.id.tv_simulate, simulateClick)
        .build();
    customDialog.show();
  }

  /**
   * Reuses the activation layout for doors: simulate is hidden, the hint and first button are
   * relabelled, and the two buttons open the mall and the add-door screen.
   */
  public void showActivationDialogTop() {
    dismissAll();
    Activity activity = ActivityUtils.getTopActivity();
    if (activity == null) {
      return;
    }
    customDialog = new CustomDialog.Builder(activity).setCanceledOnTouchOutside(true)
        .setThemeResId(R.style.custom_dialog_style)
        .setWidthDp(300)
        .setHeightDp(160)
        .setContentLayout(R.layout.dialog_notice_activation)
        .hideView(R.id.tv_simulate)
        .setText(R.id.tv_hint_msg,R.string.hint_empty_door)
        .setText(R.id.tv_add_car,R.string.add_lock)
        .setClickListener(R.id.tv_buy_device, mallClick)
        .setClickListener(R.id.tv_add_car, addDoorClick)
        .build();
    customDialog.show();
  }

  /**
   * Shows or updates the general loading dialog and returns it, or returns null while the task
   * indicator is active or there is no usable top activity. Outside touches never cancel it, and
   * back-key cancelling follows cancelable, which car type 19 always forces to false. Calling
   * again while it is shown just changes the tip.
   */
  public LoadingDialog showLoading(String msg, boolean cancelable) {
    if (CarType.isCar19()) {
      cancelable = false;
    }
    if (taskLoading) {
      return null;
    }
    loadingDialog = ensureLoadingDialog(loadingDialog);
    if (loadingDialog==null){
      return null;
    }
    if (!loadingDialog.isShowing()) {
      loadingDialog.show();
    }
    loadingDialog.setCanceledOnTouchOutside(false);
    loadingDialog.setCancelable(cancelable);
    loadingDialog.setTip(msg);
    return loadingDialog;
  }

  /**
   * Lists the map apps from MapUtil in a bottom dialog; tapping one closes the chooser and starts
   * navigation to lat/lng with the address. Unlike most show methods, it does not call dismissAll
   * first.
   */
  public void showMapChooser(Activity activity, String address, String lat, String lng) {
    final List<MapBean> list = MapUtil.getMap();
    CommonListAdapter<MapBean> adapter =
        new CommonListAdapter<MapBean>(activity, list, R.layout.item_goto_map) {
          @Override
          public void convert(ViewHolder2 holder, final MapBean map, int position) {
            TextView textView = holder.findView(R.id.tv_map);
            textView.setText(map.getName());
            textView.setOnClickListener(v -> {
              openMap(map,activity,lat,lng,address,v);
            });
          }

          private void openMap(MapBean map,Activity activity,String lat,String lng,String address, View v){
            mapDialog.dismiss();
            // Type 1 uses invokingBD; every other type uses invokingGD.
            if (map.getType() == 1) {
              MapUtil.invokingBD(activity.getPackageName(), lat, lng, address);
            } else {
              MapUtil.invokingGD(activity.getPackageName(), lat, lng, address);
            }
            mapDialog = null;
          }
        };
    mapDialog = new BottomListDialog(activity, adapter);
    mapDialog.show();
  }

  /**
   * Alert whose settings button opens this app's details page in system settings; cancel only
   * closes it, and back cannot dismiss it.
   */
  public void showLocationPermissionDialog(int msgRes) {
    dismissAll();
    Activity activity = ActivityUtils.getTopActivity();
    if (activity == null ) {
      return;
    }
    alertDialog = new AlertDialog.Builder(activity).setTitle(R.string.alert)
        .setPositiveButton(R.string.set,
            (dialog, which) -> ActivityUtils.startActivity(IntentUtils.getLaunchAppDetailsSettingsIntent(Utils.getApp().getPackageName())))
        .setNegativeButton(R.string.cancel, (dialog, which) -> {
        })
        .setCancelable(false)
        .setMessage(msgRes)
        .create();
    alertDialog.show();
  }

  public void showAdminOnly(){
    ToastUtils.showLong("只有管理员才能操作哦！");
  }

  /**
   * Returns the shown dialog so the caller can watch or close it, or null when there is no top
   * activity.
   */
  public AlertDialog showGpsDisabledDialog(int msgRes) {
    dismissAll();
    Activity activity = ActivityUtils.getTopActivity();
    if (activity == null) {
      return null;
    }
    alertDialog = new AlertDialog.Builder(activity).setTitle(R.string.alert)
        .setMessage(msgRes)
        .setNegativeButton(R.string.cancel, (dialog, which) -> {
          dialog.dismiss();
        })
        .setPositiveButton(R.string.open_gps,
            (dialog, which) -> { ActivityUtils.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));})
        .setCancelable(false)
        .create();
    alertDialog.show();
    return alertDialog;
  }

  /**
   * When all permissions are already granted, calls listener at once with a null dialog and which
   * 0, so listener must accept a null dialog. Otherwise it asks first, and listener runs from the
   * consent button. This dialog is not stored, so dismissAll does not close it.
   */
  public void requestPermissionWithDialog(Context context, String[] permissions, String tip,
      DialogInterface.OnClickListener listener) {
    Activity activity = ActivityUtils.getTopActivity();
    if (activity == null) {
      return;
    }
    if (PermissionUtils.hasSelfPermissions(context, permissions)) {
      listener.onClick(null, 0);
    } else {
      new AlertDialog.Builder(activity).setTitle(R.string.alert)
          .setMessage(tip)
          .setPositiveButton(R.string.consent, listener)
          .setCancelable(false)
          .setNegativeButton(R.string.refuse, (dialog, which) -> dialog.dismiss())
          .create()
          .show();
    }
  }

  /**
   * Each of these bind and unbind prompts checks the activity, closes open dialogs and sends its
   * go-to-settings button to one of the listener fields above; cancel only closes the dialog.
   */
  public void showBindGpsDialog(Activity activity) {
    if (activity == null || activity.isFinishing()) {
      return;
    }
    dismissAll();
    alertDialog = new AlertDialog.Builder(activity).setTitle(R.string.alert)
        .setMessage(R.string.hint_no_bind_gps)
        .setPositiveButton(R.string.goto_set,bindGpsClick)
        .setNegativeButton(R.string.cancel, null)
        .create();
    alertDialog.show();
  }

  public void showUnbindBleDialog(Activity activity) {
    if (activity == null || activity.isFinishing()) {
      return;
    }
    dismissAll();
    alertDialog = new AlertDialog.Builder(activity).setTitle(R.string.alert)
        .setMessage(R.string.hint_unbind_ble)
        .setPositiveButton(R.string.goto_set,unbindBleClick)
        .setNegativeButton(R.string.cancel, null)
        .create();
    alertDialog.show();
  }

  /**
   * Uses the top activity rather than a passed one.
   */
  public void showBindDoorGpsDialog(){
    dismissAll();
    Activity activity = ActivityUtils.getTopActivity();
    if (activity==null){
      return;
    }
    alertDialog = new AlertDialog.Builder(activity).setTitle(R.string.alert)
        .setMessage(R.string.hint_no_bind_door_gps)
        .setPositiveButton(R.string.goto_set,addWifiLockClick)
        .setNegativeButton(R.string.cancel, null)
        .create();
    alertDialog.show();
  }

  public void showUnbindGpsDialog(Activity activity) {
    if (activity == null || activity.isFinishing()) {
      return;
    }
    dismissAll();
    alertDialog = new AlertDialog.Builder(activity).setTitle(R.string.alert)
        .setMessage(R.string.hint_unbind_gps)
        .setPositiveButton(R.string.goto_set,unbindGpsClick)
        .setNegativeButton(R.string.cancel, null)
        .create();
    alertDialog.show();
  }

  /**
   * Ends task loading when the reply contains the current task key as a substring; null or empty
   * replies are ignored.
   */
  public void checkTaskResult(String reply) {
    LogUtils.e("checkTaskLoading 2:" + reply+taskKey+" "+(reply != null && reply.contains(taskKey)));
    if (!StringUtils.isEmpty(reply) && reply.contains(taskKey)) {
      dismissTaskLoading();
    }
  }

  /**
   * Cancels the timeout and closes taskDialog; the finally block clears taskLoading even when
   * either step throws.
   */
  public void dismissTaskLoading() {
    try {
      handler.removeMessages(MSG_TIMEOUT);
      if (taskDialog != null) {
        taskDialog.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      taskLoading = false;
    }
  }

  /**
   * Closes only the general loading dialog; task loading ends through dismissTaskLoading or
   * checkTaskResult.
   */
  public void dismissLoading() {
    try {
      if (loadingDialog != null) {
        loadingDialog.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
