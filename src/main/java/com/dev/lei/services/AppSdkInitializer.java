/*
 * Starts the third-party SDKs the app relies on: crash reporting with in-app upgrades, maps,
 * analytics, QR scanning, social login keys, BLE and push. initSdks takes the Application and runs
 * each setup in a fixed sequence. initTbsSettings takes an Activity, configures the web-view
 * kernel, then schedules a push-id refresh two seconds later on the shared main handler. The push
 * callback in initSdks saves the device id through AppDataManager, and the delayed step calls
 * updatePushId on that same manager.
 */
package com.dev.lei.services;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.clj.fastble.BleManager;
import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.app.MainActivityDrawer;
import com.dev.lei.app.MainActivityPop;
import com.dev.lei.app.MainApplication;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.ui.LoginActivity;
import com.lei.lib_push.PushUtil;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.HashMap;

public class AppSdkInitializer {
	public static void initSdks(Application application) {
		String buglyKey = ApiConfig.getCarAppKey();
		// Bugly and its upgrade flags are set only when a key is configured; with a null or empty
		// key, upgrade checking is skipped entirely.
		if (!StringUtils.isEmpty(buglyKey)) {
			Bugly.init(application, buglyKey, false);
			Beta.autoInit = true;
			Beta.autoCheckUpgrade = true;
			Beta.autoDownloadOnWifi = true;
			// Upgrade prompts may appear only on these four activities.
			Beta.canShowUpgradeActs.add(MainActivity.class);
			Beta.canShowUpgradeActs.add(LoginActivity.class);
			Beta.canShowUpgradeActs.add(MainActivityPop.class);
			Beta.canShowUpgradeActs.add(MainActivityDrawer.class);
			Log.e("Buggly:", buglyKey);
		}
		// A map SDK failure is logged and swallowed, so the SDKs below still get initialized.
		try {
			SDKInitializer.initialize(application);
		} catch (Exception e) {
			Log.e("SDKInitializer", "err:" + e.getMessage());
			e.printStackTrace();
		}
		UMConfigure.init(application, "id", "umeng",
				UMConfigure.DEVICE_TYPE_PHONE, "secret");
		// Analytics logging follows the test-server flag.
		UMConfigure.setLogEnabled(ApiConfig.useTestServer);
		MobclickAgent.setScenarioType(application, MobclickAgent.EScenarioType.E_UM_NORMAL);
		ZXingLibrary.initDisplayOpinion(application);
		PlatformConfig.setWeixin(ApiConfig.getWxAppId(), ApiConfig.getWxSecret());
		PlatformConfig.setQQZone(ApiConfig.getQqAppId(), ApiConfig.getQqSecret());
		BleManager.getInstance().init((Application) application.getApplicationContext());
		// The push library reports a device id to this callback, which stores it for the later
		// refresh.
		PushUtil.initInCtx(application, application.getString(R.string.app_name), "", deviceId -> {
			LogUtils.e("alipush deviceId：" + deviceId);
			AppDataManager.getInstance().savePushId(deviceId);
		});
	}

	/**
	 * Any exception from the settings call or from scheduling is printed and ignored, so the
	 * calling Activity is never interrupted.
	 */
	public static void initTbsSettings(Activity act) {
		try {
			HashMap<String, Object> map = new HashMap<>();
			map.put("use_speedy_classloader", true);
			map.put("use_dexloader_service", true);
			QbSdk.initTbsSettings(map);
			startDelayedInit(act);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void startDelayedInit(Context ctx) {
		// The refresh runs 2000 ms later on the main thread, and only if the context was non-null
		// when scheduled.
		MainApplication.mainHandler.postDelayed(() -> {
			if (ctx != null)
				AppDataManager.getInstance().updatePushId();
		}, 2000);
	}
}
