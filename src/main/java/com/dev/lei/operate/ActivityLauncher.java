/*
 * Switches the app to its main screen after login: marks the user as logged in, opens
 * MainActivity, or MainActivityPop when CarType.isCar15() is true, then finishes the calling
 * activity.
 */
package com.dev.lei.operate;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.app.MainActivity;
import com.dev.lei.app.MainActivityPop;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.services.RequestThrottle;
import com.dev.lei.utils.AppDataManager;

public class ActivityLauncher {

    public static void startMainActivity(Activity activity, boolean fromCheck) {
        AppDataManager.getInstance().setLogin(true);
        Intent intent = new Intent(activity, MainActivity.class);
        if (CarType.isCar15()) {
            intent = new Intent(activity, MainActivityPop.class);
        }
        intent.putExtra("key_intent", true);
        ActivityUtils.startActivity(intent);

        // Only calls that do not come from a check stamp the throttle's last check time with the
        // current clock.
        if (!fromCheck) {
            RequestThrottle.setLastCheckTime(System.currentTimeMillis());
        }
        activity.finish();
    }
}
