/*
 * Walks the user through pairing a WiFi door lock in six on-screen steps, then binds the lock to
 * the key passed to start(). Step 1 reads the phone's current network name and takes its password.
 * Steps 2 and 3 each need a ticked checkbox. Step 4 sends the user to the system WiFi screen to
 * join the lock's own hotspot. The connectivity receiver, registered only while the activity is
 * resumed, spots that hotspot, shows step 5, starts a 60-second countdown and asks ConfigOpenSDK
 * for device info; that callback passes on the home credentials and keeps the MAC. The countdown
 * retries binding every five seconds until success shows step 6 or time runs out and the retry
 * view appears.
 */
package com.dev.lei.view.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.dravefen.apconfiglib.ApDeviceInfo;
import com.dravefen.apconfiglib.OnApConfigListener;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.nordatec.smart.ConfigOpenSDK;
import com.dev.lei.R;
import com.dev.lei.mode.event.UnBindWifiLockEvent;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.util.WiFiUtil;
import com.dev.lei.utils.PermissionsChecker;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.view.widget.WifiLockQuestionDialog;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

/**
 * 连接WIFI锁
 */
@RuntimePermissions
public class AddWifiLockActivity extends BaseActivity implements OnApConfigListener {

  /**
   * Passed as the first argument of every bindDoorLock call; it arrives through the
   * "key_intent" extra that start() puts on the intent.
   */
  private String deviceKey;

  /**
   * The what-code of the countdown tick; it is sent, removed and matched by this one id, so at
   * most one tick is kept pending.
   */
  private static final int MSG_COUNTDOWN = 0x0065;

  /**
   * The step now showing, from 1 to 6; the wifi receiver reads it to decide what a network change
   * means, and goPrevious counts down from it.
   */
  private int step = 1;

  private TitleBar titleBar;
  private LinearLayout step1Icon;
  private ImageView step2Icon;
  private LinearLayout step3Icon;
  private ImageView step4Icon;
  private LinearLayout step5Icon;
  private TextView step5Label;
  private LinearLayout step6Icon;

  private TextView step4Desc;
  private TextView step5Desc;
  private TextView step1Desc;
  private Button confirmButton;
  private TextView questionView;
  private RelativeLayout step1Layout;
  private RelativeLayout step2Layout;
  private RelativeLayout step3Layout;

  private ImageView backButton;
  private TextView switchWifiText;
  private TextView wifiNameText;
  private EditText passwordEdit;
  private ImageView passwordToggle;
  private CheckBox step2Check;
  private CheckBox step3Check;

  /**
   * Set only by checkWifi when a readable network name is found; it keys the saved password, is
   * sent to the lock, and is the network the phone rejoins after a successful config.
   */
  private String wifiSsid;
  /**
   * Trimmed text of the password field, taken when step 1's button is pressed; it is sent to the
   * lock together with wifiSsid.
   */
  private String wifiPassword;

  /**
   * MAC reported by getApDeviceInfo; sent with every bind request the countdown makes.
   */
  private String deviceMac;

  private Handler mHandler;
  /**
   * Text shown by showBindFailed; a failed bind and a failed device config both write it, so the
   * last one to arrive is what the user sees.
   */
  private String mErrorMsg;

  /**
   * Turns true on the first back navigation and is never reset; after that, step 1 enables its
   * button without waiting for checkWifi.
   */
  private boolean isBacked = false;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_add_wifi_lock;
  }

  /**
   * Hides every step view, then shows the ones for newStep and rewires the single confirm button's
   * text and click handler, so whichever step is showing owns the button; other values leave the
   * step views hidden and the button unchanged.
   */
  private void showStep(int newStep) {
    questionView.setVisibility(View.GONE);
    this.step = newStep;

    step1Icon.setVisibility(View.GONE);
    step1Layout.setVisibility(View.GONE);
    step2Icon.setVisibility(View.GONE);
    step2Layout.setVisibility(View.GONE);
    step3Icon.setVisibility(View.GONE);
    step3Layout.setVisibility(View.GONE);
    step4Icon.setVisibility(View.GONE);
    step4Desc.setVisibility(View.GONE);
    step5Icon.setVisibility(View.GONE);
    step5Label.setVisibility(View.GONE);
    step5Desc.setVisibility(View.GONE);
    step6Icon.setVisibility(View.GONE);

    step1Desc.setVisibility(View.GONE);

    switch (newStep) {
      case 1:
        // On a first visit checkWifi alone decides whether this button is enabled; coming back
        // from step 2, where an unticked box may have disabled it, it is turned on here.
        if (isBacked) {
          confirmButton.setEnabled(true);
        }
        step1Desc.setVisibility(View.VISIBLE);
        step1Icon.setVisibility(View.VISIBLE);
        step1Layout.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText("下一步");
        confirmButton.setOnClickListener(this::onNextStep);
        break;
      case 2:
        // The box is unticked on every entry, so going back and forward again needs a fresh tick;
        // the button follows the box and starts disabled.
        step2Check.setChecked(false);
        confirmButton.setEnabled(step2Check.isChecked());
        step2Icon.setVisibility(View.VISIBLE);
        step2Layout.setVisibility(View.VISIBLE);
        this.step = 2;
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText("下一步");
        confirmButton.setOnClickListener(this::goToStep3);
        // The password is stored under the decimal string of the SSID's hash code; checkWifi reads
        // the same key to prefill the field the next time that network is seen.
        SPUtils.getInstance().put(wifiSsid.hashCode() + "", wifiPassword);
        LogUtils.e("showSSID save  " + wifiSsid);
        break;
      case 3:
        step3Check.setChecked(false);
        confirmButton.setEnabled(step3Check.isChecked());
        step3Icon.setVisibility(View.VISIBLE);
        step3Layout.setVisibility(View.VISIBLE);
        this.step = 3;
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText("下一步");
        confirmButton.setOnClickListener(this::goToStep4);
        break;
      case 4:
        // Going back from step 5 lands here, so any running bind countdown is stopped.
        cancelCountdown();
        step4Icon.setVisibility(View.VISIBLE);
        step4Desc.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(true);
        this.step = 4;
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText("去设置WIFI");
        confirmButton.setOnClickListener(this::onOpenWifiSettings);
        break;
      case 5:
        step5Icon.setVisibility(View.VISIBLE);
        step5Label.setVisibility(View.VISIBLE);
        step5Desc.setVisibility(View.VISIBLE);
        this.step = 5;
        // Step 5 has no button until showBindFailed brings it back as a retry button.
        confirmButton.setVisibility(View.GONE);
        break;
      case 6:
        step6Icon.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(true);
        this.step = 6;
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText("完成");
        confirmButton.setOnClickListener(this::finishSetup);
        break;
      default:
        break;
    }
  }

  /**
   * Opens the activity, with key as the "key_intent" extra, only when fine location is granted and
   * the GPS provider is on. With GPS off it shows a non-cancelable dialog whose settings button
   * opens location settings but does not start the activity. Without the permission it shows a
   * message only, and with no top activity it does nothing.
   */
  public static void start(String key) {
    Activity activity = ActivityUtils.getTopActivity();
    if (activity == null) return;
    if (PermissionsChecker.hasPermission("android.permission.ACCESS_FINE_LOCATION", Utils.getApp())) {
      LocationManager locMan = (LocationManager) Utils.getApp().getSystemService(LOCATION_SERVICE);
      if (!locMan.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
        new AlertDialog.Builder(ActivityUtils.getTopActivity())
            .setTitle(R.string.alert)
            .setMessage(R.string.hint_open_gps)
            .setNegativeButton(R.string.cancel,
                (dialog, which) -> {
                  dialog.dismiss();
                })
            .
            setPositiveButton(R.string.set,
                (dialog, which) -> {
                  Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                  ActivityUtils.startActivity(intent);
                })
            .setCancelable(false)
            .show();
      } else {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), AddWifiLockActivity.class);
        intent.putExtra("key_intent", key);
        ActivityUtils.startActivity(intent);
      }
    } else {
      OperateDialogs.getInstance().showMessageRes(R.string.hint_permission_location_gen);
    }
  }

  private void resetCountdown() {
    // The first tick is posted at once and lowers this to 59, so the first bind request goes out
    // at 55.
    this.countdown = 60;
    step5Desc.setText("");
    mHandler.sendEmptyMessage(MSG_COUNTDOWN);
  }

  private void cancelCountdown() {
    // Only the pending tick is removed; a bind request already sent still calls back.
    mHandler.removeMessages(MSG_COUNTDOWN);
  }

  /**
   * From step 6 the flow is finished, so back closes the activity; otherwise it moves down one
   * step, and leaving step 1 (step becomes 0) closes it too.
   */
  private void goPrevious() {
    if (step == 6) {
      finish();
      return;
    }
    isBacked = true;
    step = step - 1;
    if (step <= 0) {
      finish();
    } else {
      showStep(step);
    }
  }

  /**
   * Seconds left in the bind window: resetCountdown sets it to 60, each tick lowers it, and it is
   * held at 0 once it runs out.
   */
  private int countdown = 60;

  private void bindDevice() {
    // Sends deviceKey, deviceMac, the activity's start time and the fixed "2". On success it stops
    // the countdown, shows step 6 and posts UnBindWifiLockEvent. On error it only stores the
    // message, so the countdown's later tries carry on.
    confirmButton.setVisibility(View.GONE);
    ApiClient.getInstance().bindDoorLock(deviceKey, deviceMac, startTime + "", "2",
        new ResultCallback<Object>() {
          @Override
          public void onSuccess(Object data, String message) {
            cancelCountdown();
            showStep(6);

            EventBus.getDefault().post(new UnBindWifiLockEvent());
          }

          @Override
          public void onError(int code, String message, Throwable e) {
            // For example, message "timeout" with code 500 gives "绑定失败 (timeout 错误500)".
            mErrorMsg = String.format("绑定失败%s", " (" + message + " 错误" + code + ")");
            // Once the countdown is at 0 the handler has stopped ticking, so a late error is shown
            // here or it would never appear.
            if (countdown == 0) showBindFailed();
          }
        });
  }

  private void onSwitchWifiClick(View view) {
    openWifiSettings();
  }

  private void onStep2Checked(CompoundButton buttonView, boolean isChecked) {
    confirmButton.setEnabled(isChecked);
  }

  private void onStep3Checked(CompoundButton buttonView, boolean isChecked) {
    confirmButton.setEnabled(isChecked);
  }

  private void onBackClick(View it) {
    goPrevious();
  }

  private void togglePasswordVisible(View v) {
    // Selected means the password is shown as plain text; the state is flipped and the
    // transformation follows the new state.
    boolean selected = passwordToggle.isSelected();
    passwordToggle.setSelected(!selected);
    passwordEdit.setTransformationMethod(
        selected ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
  }

  private void retryBind(View it) {
    // Restarts at step 1; countdown stays at 0 until the hotspot is seen again at step 4 and
    // resetCountdown sets it back to 60.
    showStep(1);
  }

  private void showHelpDialog(View it) {
    new WifiLockQuestionDialog(this).show();
  }

  private void onLocationDenied(DialogInterface dialog, int which) {
    AddWifiLockActivityPermissions.checkAndRequestLocation(this);
  }

  private void requestLocationPermission(View view) {
    // The dialog's button callback leads to onLocationDenied, which starts the location permission
    // request.
    OperateDialogs.getInstance().requestPermissionWithDialog(this,
        new String[] {"android.permission.ACCESS_FINE_LOCATION"},
        getString(R.string.hint_permission_loadtion_wifi), (dialog, which) -> {
          onLocationDenied(dialog, which);
        });
  }

  private void goToStep3(View view) {
    showStep(3);
  }

  private void goToStep4(View view) {
    showStep(4);
  }

  private void onOpenWifiSettings(View view) {
    openWifiSettings();
  }

  private void finishSetup(View view) {
    finish();
  }

  private void onNextStep(View view) {
    // Spaces at either end are never sent; a password that is empty after trimming keeps the user
    // on step 1.
    wifiPassword = passwordEdit.getText().toString().trim();
    if (StringUtils.isEmpty(wifiPassword)) {
      ToastUtils.showShort("请输入WIFI密码");
      return;
    }
    showStep(2);
  }

  private void openWifiSettings() {
    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
    startActivity(intent);
  }

  private void showBindFailed() {
    // step is left at 5, so back goes to step 4, which cancels the countdown, while the retry
    // button restarts from step 1.
    step5Desc.setText(mErrorMsg);
    questionView.setVisibility(View.VISIBLE);
    confirmButton.setText("重试");
    confirmButton.setVisibility(View.VISIBLE);
    confirmButton.setOnClickListener(this::retryBind);

    questionView.setOnClickListener(this::showHelpDialog);
  }

  // 检测wifi状态
  private void checkWifi() {
    // With WiFi connected, a name containing "unknown ssid" counts as unreadable: the button is
    // disabled and the name line becomes an underlined link that asks for location permission. A
    // readable name enables the button, becomes wifiSsid and fills in the password saved for it,
    // or an empty one. With no WiFi the button stays disabled until the receiver calls this again.
    if (WiFiUtil.isWifiConnected(this)) {
      String ssid = WiFiUtil.getCurentWifiSSID(this);
      if (!TextUtils.isEmpty(ssid) && ssid.contains("unknown ssid")) {
        confirmButton.setEnabled(false);
        wifiNameText.setText("WI-FI: 授权并打开定位功能");
        wifiNameText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        wifiNameText.setClickable(true);
        wifiNameText.setOnClickListener(this::requestLocationPermission);
      } else {
        wifiNameText.setClickable(false);

        confirmButton.setEnabled(true);
        // Removes the underline that the unreadable-name case sets.
        wifiNameText.getPaint().setFlags(0);
        wifiNameText.setText("WI-FI: " + ssid);
        wifiSsid = ssid;
        String password = SPUtils.getInstance().getString(wifiSsid.hashCode() + "", "");
        passwordEdit.setText(password);
        LogUtils.e("showSSID " + wifiSsid);
      }
    } else {
      //未连接，等待连接
      confirmButton.setEnabled(false);
      wifiNameText.setText("WI-FI: \"请将手机连接上家里的WI-FI\"");
    }
  }

  @Override
  public void onConnectFail() {
  }

  @Override
  public void onSetWifiResult(int code, String msg) {
    LogUtils.e("onSetWifiResult" + code + " " + msg);
    // 0 means the device accepted the credentials. The phone is then moved back to the home
    // network so the bind requests can go out. Otherwise the countdown stops and the reason shows.
    if (code == 0) {
      WiFiUtil.connectWifi(this, wifiSsid);
    } else {
      cancelCountdown();
      mErrorMsg = "配置失败:" + msg;
      showBindFailed();
    }
  }

  @Override
  public void onSendFail() {
  }

  @Override
  public void onTimeout() {
  }

  /**
   * 得到当前设备信息回调，把wifi名称和密码发给设备
   */
  @Override
  public void getApDeviceInfo(ApDeviceInfo apDeviceInfo) {
    LogUtils.e("wifi config:" + wifiSsid);
    // The result of sending the home credentials comes back through onSetWifiResult.
    ConfigOpenSDK.setApWifiandPsw(wifiSsid, wifiPassword, this);
    // Kept for the bind requests that the countdown sends.
    deviceMac = apDeviceInfo.getMac();
  }

  @Override
  protected void initData() {
    // checkWifi runs first, because on a first visit showStep(1) leaves the button's enabled state
    // to it.
    checkWifi();
    showStep(1);
  }

  @Override
  protected void initView() {

    // Ticks once a second on the main looper, removing any pending tick first so a second
    // resetCountdown cannot double the rate. Binds are sent at multiples of 5 (55, 50, ... 5), 11
    // tries in all; at 0 the failure view appears and no further tick is posted.
    mHandler = new Handler(this.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        if (msg.what == MSG_COUNTDOWN) {
          this.removeMessages(MSG_COUNTDOWN);
          countdown--;
          if (countdown <= 0) {
            countdown = 0;
            showBindFailed();
          } else {
            if (countdown % 5 == 0) bindDevice();
            this.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
            step5Desc.setText(String.format("设备绑定中....(%s秒)", countdown));
          }
        }
      }
    };

    // deviceKey comes from the extra that start() sets.
    deviceKey = getIntent().getStringExtra("key_intent");
    titleBar = findView(R.id.title_bar);
    TitleBarUtil.setTitleBar(titleBar, getString(R.string.about_us), true, null);
    step1Icon = findView(R.id.icon_step_1);
    step2Icon = findView(R.id.icon_step_2);
    step3Icon = findView(R.id.icon_step_3);
    step4Icon = findView(R.id.icon_step_4);
    step5Icon = findView(R.id.icon_step_5);
    step5Label = findView(R.id.icon_step_51);
    step6Icon = findView(R.id.icon_step_6);
    step1Layout = findView(R.id.desc_step_1);
    step2Layout = findView(R.id.desc_step_2);
    step3Layout = findView(R.id.desc_step_3);
    step4Desc = findView(R.id.desc_step_4);
    step5Desc = findView(R.id.desc_step_5);
    confirmButton = findView(R.id.btn_confirm);
    questionView = findView(R.id.tv_question);
    backButton = findView(R.id.iv_back);
    switchWifiText = findView(R.id.tv_switch_wifi);
    wifiNameText = findView(R.id.tv_wifi_name);
    passwordEdit = findView(R.id.et_wifi_pwd);
    step2Check = findView(R.id.cb_confirm_step_2);
    step3Check = findView(R.id.cb_confirm_step_3);
    passwordToggle = findView(R.id.iv_look_pwd);
    step1Desc = findView(R.id.tv_step_1_desc);
    step4Desc.setText(Html.fromHtml(
        "请将手机链接到 <font color='#00CA75'>HXJIOT-WIFILOCK-000-XXX </font>后 返回APP"));
  }

  @Override
  protected void initListener() {
    switchWifiText.setOnClickListener(this::onSwitchWifiClick);
    step2Check.setOnCheckedChangeListener(this::onStep2Checked);
    step3Check.setOnCheckedChangeListener(this::onStep3Checked);
    backButton.setOnClickListener(this::onBackClick);
    passwordToggle.setOnClickListener(this::togglePasswordVisible);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 1000 is the request code checkGpsAndLocate uses for location settings; the network name is
    // read again on return.
    if (requestCode == 1000) {
      checkWifi();
    }
  }

  @Override
  public void onBackPressed() {
    // The system back key steps back through the flow instead of closing the screen at once.
    goPrevious();
  }

  /**
   * Unix seconds at the moment the activity instance is created; the same value goes out with
   * every bind attempt, retries included.
   */
  private long startTime = System.currentTimeMillis() / 1000;

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mHandler != null) {
      // Drops any pending tick so the handler no longer touches views after destroy.
      mHandler.removeCallbacksAndMessages(null);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Pairs with the registration in onResume, so network changes are only seen while the screen
    // is in front.
    this.unregisterReceiver(wifiReceiver);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    AddWifiLockActivityPermissions.handlePermissionResult(this, requestCode, grantResults);
  }

  @Override
  protected void onResume() {
    super.onResume();
    IntentFilter wifiStateFilter = new IntentFilter();
    // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
    // once; returning from the WiFi settings at step 4 therefore checks for the hotspot right
    // away.
    wifiStateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    registerReceiver(wifiReceiver, wifiStateFilter);
  }

  @NeedsPermission("android.permission.ACCESS_FINE_LOCATION")
  public void checkGpsAndLocate() {
    // 检查GPS是否开启
    if (!WiFiUtil.checkGPSIsOpen(this)) {
      Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
      startActivityForResult(intent, 1000);
    } else {
      checkWifi();
    }
  }

  @OnNeverAskAgain("android.permission.ACCESS_FINE_LOCATION")
  public void onLocationNeverAskAgain() {
    // After a permanent denial only a message is shown; nothing is requested again.
    OperateDialogs.getInstance().showMessageRes(R.string.permission_use_location);
  }

  private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String wifiName = WiFiUtil.getCurentWifiSSID(context);
      LogUtils.e("当前wifi:" + wifiName);
      //通过当前wifi判断
      if (step == 1) {
        //第一步检测到wifi名称变化,无论连接还是断开，都只刷新页面
        checkWifi();
      } else if (step == 4) {
        if (WiFiUtil.isWifiConnected(context) &&
            !TextUtils.isEmpty(wifiName)&&(wifiName.contains(
                "HXJIOT-WIFILOCK") || wifiName.contains("HXJIOT-iLinkBox"))) {
          // Step 5 is shown and the countdown started before device info is requested; the SDK
          // reports back to this activity through its OnApConfigListener callbacks.
          showStep(5);
          resetCountdown();
          ConfigOpenSDK.getApDeviceInfo(AddWifiLockActivity.this, AddWifiLockActivity.this);
        }
      }
    }
  };
}
