/*
 * Application entry point. It publishes itself as a static instance and keeps a handler on the
 * main looper. In the main process it sets up push, lifecycle callbacks, the utility library,
 * logging, the toast style, the VM policy, the log directory and the saved language. Helper
 * processes whose names end in :remote, :hwpush, :pushcore or :dexopt stop right after analytics
 * pre-init.
 */
package com.dev.lei.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;

import androidx.multidex.MultiDex;

import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.config.AppConstants;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.operate.LanguageManager;
import com.dev.lei.utils.ProcessDateUtils;
import com.umeng.commonsdk.UMConfigure;

public class MainApplication extends Application {

    /**
     * Lets any thread post work onto the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until onCreate assigns it; getInstance and getAppContext both return this field.
     */
    public static MainApplication instance = null;

    public static boolean initialized = false;


    public static MainApplication getInstance() {
        return instance;
    }


    public static Context getAppContext() {
        return instance;
    }


    /**
     * 初始化推送
     */
    private void initPush() {
        // The push service starts first, then each vendor channel registers with app ids and keys
        // read from string resources.
        PushServiceFactory.init(this);
        HuaWeiRegister.register(this);
        VivoRegister.register(this);
        MiPushRegister.register(this, getString(R.string.xiaomi_id), getString(R.string.xiaomi_key));
        OppoRegister.register(this, getString(R.string.oppo_key), getString(R.string.oppo_secret));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so secondary dex classes can load before any
        // initialization code runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Runs in every process, before the process-name checks below.
        UMConfigure.preInit(this, "", "");
        Log.e("pid:", ProcessDateUtils.getCurrentProcessName(instance));
        // For example, with package p and current process p:remote, onCreate returns here and
        // skips everything below.
        if ((getPackageName() + ":remote").equals(ProcessDateUtils.getCurrentProcessName(instance))) {
            return;
        }
        if ((getPackageName() + ":hwpush").equals(ProcessDateUtils.getCurrentProcessName(instance))) {
            return;
        }

        if ((getPackageName() + ":pushcore").equals(ProcessDateUtils.getCurrentProcessName(instance))) {
            return;
        }

        if ((getPackageName() + ":dexopt").equals(ProcessDateUtils.getCurrentProcessName(instance))) {
            return;
        }
        initPush();
        registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
        Utils.init(this);
        // Logging is on only when the test server flag is set.
        LogUtils.getConfig().setLogSwitch(ApiConfig.useTestServer).setBorderSwitch(false).setSingleTagSwitch(false);
        // The background 0x80000000 is black at alpha 0x80, which is about half transparent.
        // Toasts sit at the top, offset by the h400 dimension.
        ToastUtils.getDefaultMaker().setBgColor(0x80000000).setTextColor(Color.WHITE).setGravity(Gravity.TOP, 0, (int) getResources().getDimension(R.dimen.h400));

        // 使用空的 VmPolicy，不再检测 file:// Uri 暴露
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        try {
            // Reading AppConstants here runs its static init, which calls getAppContext; instance
            // was already set above, so that works. A failure only prints a stack trace and
            // startup continues.
            String dirPath = AppConstants.carlinkDirPath;
            FileUtils.createOrExistsDir(dirPath);
            LogUtils.getConfig().setDir(dirPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Applies the saved language code to the application context.
        LanguageManager.getInstance().setLanguage(getApplicationContext(), LanguageManager.getInstance().getLanguageCode());

    }
}
