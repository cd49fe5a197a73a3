/*
 * Counts activities that are started but not yet stopped, and posts an InBackgroundEvent on the
 * default EventBus each time that count drops back to zero. The other callbacks do nothing.
 */
package com.dev.lei.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dev.lei.mode.event.InBackgroundEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 统计可见的 Activity 数量，全部不可见（应用退到后台）时发出 InBackgroundEvent。
 */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Starts minus stops. A stop whose start was never counted pushes it below zero.
     */
    private int startedCount = 0;

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // Only an exact zero fires. When switching screens, the new activity starts before the old
        // one stops (1→2→1), so nothing is posted; only the last stop (1→0) posts.
        if (startedCount == 0) {
            EventBus.getDefault().post(new InBackgroundEvent());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
