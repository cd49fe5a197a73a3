/*
 * Base class for the app's screens that fixes the creation order and shared behaviour. onCreate
 * inflates the layout from getLayoutId, then calls initView, onRestoreState when there is saved
 * state, initListener and initData, and finally makes the status bar transparent. It also holds
 * text at a fixed font scale, hides the keyboard on taps outside a focused EditText and shows one
 * reusable login dialog for a 401 response or a login-lost push. Pause times go through
 * RequestThrottle so resume can force the gesture login screen.
 */
package com.dev.lei.view.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.User;
import com.dev.lei.mode.event.HttpEvent;
import com.dev.lei.mode.event.PushMsgEvent;
import com.dev.lei.operate.LanguageManager;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.services.RequestThrottle;
import com.dev.lei.util.TTS;
import com.dev.lei.util.TimeUtils;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.utils.ViewHeightAdjuster;
import com.dev.lei.utils.CityPickerDialogs;
import com.dev.lei.view.adapter.line.LinearSpaceItemDecoration;
import com.dev.lei.view.widget.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    protected Handler handler;
    protected Activity activity;
    /**
     * Read once when the activity object is created, so it is the user AppDataManager held at that
     * moment.
     */
    User user = AppDataManager.getInstance().getUser();
    private AlertDialog loginDialog;
    /**
     * Millis of the last login dialog confirm; it starts at 0, so the first re-show is never held
     * back by the 5 second window.
     */
    private double lastLoginDialogTime;
    protected View contentView;
    /**
     * When false, pause time is not recorded and resume never opens the gesture login screen.
     */
    private boolean gestureLockEnabled=true;

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected String pageName = getClass().getSimpleName();


    /**
     * Returns true when the reflective write succeeded and false on any failure, which is only
     * printed.
     */
    private boolean resetOrientation() {
        try {
            //通过反射把当前Activity的屏幕方向重置为未指定
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 字体大小不受设置控制
     */
    @Override
    public Resources getResources() {
        // Runs on every getResources call, so font scale 1.0 is reapplied each time resources are
        // fetched.
        Resources res = super.getResources();
        Configuration c = new Configuration();
        c.fontScale = 1.0f;
        res.updateConfiguration(c, res.getDisplayMetrics());
        return res;
    }

    private void setStatusBarTransparent() {
        // Content is laid out under the transparent status bar; adjustTextViewForStatusBar can
        // size a spacer view to the bar height.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        if (needsStatusBarFix()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            // This replaces, rather than adds to, the visibility flags set above, for the car
            // types in needsStatusBarFix.
            getWindow().getDecorView().setSystemUiVisibility(9216);
        }
    }

    protected boolean needsStatusBarFix() {
        return CarType.isCar9() || CarType.isCar18() || CarType.isCar31();
    }

    protected void showToast(String msg) {
        ToastUtil.showToast(msg);
    }

    protected void showLoginDialog(String msg) {
        try {
            // The session is cleared before any dialog logic, so even a call that shows nothing
            // resets it; failures here are only printed.
            user.setLogin(false);
            AppDataManager.getInstance().resetSession();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (loginDialog == null) {
            user.setLogin(false);
            loginDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.alert)
                    .setMessage(msg)
                    .setPositiveButton(R.string.goto_login, (dialogInterface, i) -> onLoginDialogConfirm(dialogInterface, i))
                    .setCancelable(false)
                    .show();
        } else {
            // A reused dialog is shown again only if more than 5000 ms have passed since the last
            // confirm, it is not already showing, and its owner activity is known and alive. For
            // example, a second 401 arriving 3 s after a confirm shows nothing.
            if (System.currentTimeMillis() - lastLoginDialogTime > 5000 && !loginDialog.isShowing()) {
                Activity activity = loginDialog.getOwnerActivity();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    loginDialog.show();
                }
            }
        }
    }

    /**
     * Stamps the time first, which starts the 5 second hold on re-showing, then hands off to
     * AppDataManager.logout.
     */
    private void onLoginDialogConfirm(DialogInterface dialog, int which) {
        lastLoginDialogTime = System.currentTimeMillis();
        dialog.dismiss();

        AppDataManager.getInstance().logout();
    }

    protected void onRestoreState(Bundle savedInstanceState) {

    }

    public void showViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public <T extends View> T findView(int viewId) {
        return findViewById(viewId);
    }

    protected boolean isActivityAlive() {
        return !(isFinishing() || isDestroyed());
    }

    /**
     * 处理接口返回码
     */
    protected void handleHttpEvent(HttpEvent event) {
        int code = event.getCode();
        // Only code 401 is acted on; every other code is ignored here.
        if (code == 401) {
            showLoginDialog(Utils.getApp().getString(R.string.hint_login_disable));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the down event is checked, and the event always goes on to super, so the tap still
        // reaches its target after the keyboard hides.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View currentFocus = getCurrentFocus();
            if (shouldHideKeyboard(currentFocus, event)) {
                KeyboardUtils.hideSoftInput(currentFocus);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 点击位置在输入框之外时返回true
     */
    private boolean shouldHideKeyboard(View view, MotionEvent event) {
        // With no focus, or focus on a view that is not an EditText, the keyboard is never hidden.
        // Bounds are compared strictly. For an EditText at (100, 200) sized 300 by 50, a touch at
        // (150, 220) is inside and keeps the keyboard, while (150, 260), or (100, 220) exactly on
        // the edge, counts as outside.
        if (view instanceof EditText) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * 处理推送消息
     */
    protected void handlePushEvent(PushMsgEvent event) {
        if ("100".equals(event.dataCate)) {
            return;
        }

        // Times containing "-" are parsed with getParseDateTime, all others with
        // getParseDateTime2. If parsing gives null, the age check is skipped and the message is
        // still handled.
        Date pushTime = TimeUtils.getParseDateTime2(event.time);
        if (event.time.contains("-")) {
            pushTime = TimeUtils.getParseDateTime(event.time);
        }
        if (pushTime != null) {
            // Age is measured against the device clock; a message stamped 25 s ago is dropped and
            // one stamped 19 s ago goes on.
            long delay = System.currentTimeMillis() - pushTime.getTime();
            if (delay >= 20000) {//超过20秒未播放，就不播放了
                LogUtils.e("push 丢掉大于10S延迟的消息");
                return;
            }
        }

        String desc = event.soundText;
        int dataType = event.dataType;
        if ("1".equals(event.dataCate)) {//语音消息
            TTS.getInstance().speak(dataType, desc);

            // For Car19, voice messages of data type 92 or 93 also close the operation task
            // loading dialog.
            if (CarType.isCar19() && (dataType == 92 || dataType == 93)) {
                OperateDialogs.getInstance().dismissTaskLoading();
            }
        } else if ("2".equals(event.dataCate)) {//登录失效
            // Car19 ignores this push; other car types show the login dialog.
            if (!CarType.isCar19()) {
                showLoginDialog(Utils.getApp().getString(R.string.hint_login_disable));
            }
        } else if ("3".equals(event.dataCate)) {
        }
    }

    protected void dismissLoadingDialog() {
        OperateDialogs.getInstance().dismissLoading();
    }

    public void hideView(int viewId) {
        View view = findView(viewId);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    protected void setGestureLockEnabled(boolean enabled) {
        gestureLockEnabled = enabled;
    }

    /**
     * Adds a LinearSpaceItemDecoration built from the given unitDp and the list divider color.
     */
    protected void addItemDecoration(RecyclerView recyclerView, int unitDp) {
        recyclerView.addItemDecoration(new LinearSpaceItemDecoration(this, 0, unitDp,
                getResources().getColor(R.color.list_driver_color)));
    }

    protected void addDefaultDecoration(RecyclerView recyclerView) {
        addItemDecoration(recyclerView, 1);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == 26 && isTranslucentTheme()) {
            //Android 8.0 透明主题下不设置屏幕方向
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Reads the internal Window styleable attributes and calls
     * ActivityInfo.isTranslucentOrFloating through reflection. Any reflection failure is printed
     * and yields false, so the API 26 orientation guards then do nothing.
     */
    private boolean isTranslucentTheme() {
        Class<?> styleableClass = null;
        boolean translucent = false;
        try {
            styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");
            int[] value = (int[]) windowField.get(null);

            TypedArray typedArray = obtainStyledAttributes(value);

            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", new Class[]{TypedArray.class});
            method.setAccessible(true);
            translucent = (boolean) method.invoke(null, typedArray);
            typedArray.recycle();
            method.setAccessible(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return translucent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate so the orientation is already reset when the framework
        // sets up the activity.
        if (Build.VERSION.SDK_INT == 26 && isTranslucentTheme()) {
            resetOrientation();
        }

        super.onCreate(savedInstanceState);

        LanguageManager.wrapContext(this);

        activity = this;
        handler = new Handler(Looper.getMainLooper());
        // The layout is set before initView so findView lookups there succeed, and onRestoreState
        // runs only after the views exist.
        setContentLayout(getLayoutId());

        if (ViewHeightAdjuster.hasNavigationBar(this)) {
            ViewHeightAdjuster.attach(findViewById(android.R.id.content));
        }

        initView();

        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
        initListener();
        initData();
        // Status bar styling runs last, after subclasses have built their views and loaded their
        // data.
        setStatusBarTransparent();
    }

    protected void setContentLayout(int layoutId) {
        // Inflated with no parent and kept in contentView; BaseDrawerActivity overrides this
        // method to inflate into its own container.
        contentView = LayoutInflater.from(this)
                .inflate(layoutId, null);
        setContentView(contentView);
    }

    public void adjustTextViewForStatusBar(TextView textView) {
        textView.setVisibility(View.VISIBLE);
        // Sizes the view to the status bar height so it can act as a spacer under the transparent
        // bar.
        int statusHeight = TitleBarUtil.getStatusBarHeight();
        textView.setHeight(statusHeight);
    }

    @Override
    protected void onDestroy() {
        LogUtils.e("Activity销毁:" + getClass().getSimpleName());
        try {
            // Resets the RequestThrottle time to 0, then clears pending handler work and the
            // shared dialogs. Any failure is printed, so super.onDestroy still runs.
            RequestThrottle.setLastCheckTime(0);

            if (loginDialog != null && loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            CityPickerDialogs.getInstance().dismissDialog();
            OperateDialogs.getInstance().dismissLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (gestureLockEnabled) {
            RequestThrottle.setLastCheckTime(System.currentTimeMillis());
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The gesture login screen opens only when four conditions hold: the stored
        // shoushijiesuo_key flag is true, this screen allows it, the RequestThrottle interval has
        // elapsed, and the current user is logged in.
        if (SPUtils.getInstance().getBoolean("shoushijiesuo_key") && gestureLockEnabled) {
            if (RequestThrottle.isIntervalElapsed() && AppDataManager.getInstance().getUser().isLogin()) {
                ActivityUtils.startActivity(GestureLoginActivity.class);
            }
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Closes a lingering login dialog once the user in the user field is logged in again.
        if (this.user != null && this.user.isLogin() && this.loginDialog != null && this.loginDialog.isShowing()) {
            this.loginDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 判断应用是否处于前台
     */
    public boolean isAppForeground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        String mPackageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
            if (appProcess.processName.equals(mPackageName) &&
                    appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


    protected void showLoadingText(String text) {
        // Uses the same loading dialog as toggleLoading, but with the second showLoading argument
        // set to true.
        OperateDialogs.getInstance().showLoading(text, true);
    }

    protected void showLoading(boolean show) {
        toggleLoading(show, "");
    }

    protected void toggleLoading(boolean show, String text) {
        if (show) {
            OperateDialogs.getInstance().showLoading(text, false);
        } else {
            OperateDialogs.getInstance().dismissLoading();
        }
    }
}
