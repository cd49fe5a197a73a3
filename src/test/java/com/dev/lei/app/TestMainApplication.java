package com.dev.lei.app;

import com.dev.lei.util.ClickControl;
import com.dravefen.apconfiglib.WifiHelper;

import java.lang.reflect.Field;

import stub.StubServers;

/**
 * Robolectric uses this in place of the manifest's MainApplication (its Test-prefixed name). It
 * starts the stand-in servers on this machine and points the app at them before the app's own
 * onCreate reads its settings.
 */
public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        StubServers.start();
        deliverRetrofitCallbacksOnMainThread();
        forgetAnEarlierStart();
        super.onCreate();
    }

    /**
     * A phone starts the app in a new process. Robolectric keeps static fields from one test's
     * app to the next, so the ones that would carry an earlier start over are put back: the time
     * of the last tap that ClickControl keeps (a test that starts within a second of the last
     * one's tap would have its first tap ignored), and apconfiglib's WifiHelper, which keeps the
     * WifiManager of the app that made it.
     */
    private static void forgetAnEarlierStart() {
        try {
            Field lastTap = ClickControl.class.getDeclaredField("lastTime");
            lastTap.setAccessible(true);
            lastTap.setLong(null, 0L);
            Field wifiHelper = WifiHelper.class.getDeclaredField("instance");
            wifiHelper.setAccessible(true);
            wifiHelper.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * On a phone Retrofit runs the app's callbacks on the main thread: it picks its Android
     * platform when java.vm.name is "Dalvik". The host JVM has another name, so Retrofit's platform
     * is chosen here once under that name, and the name is put back at once.
     */
    private void deliverRetrofitCallbacksOnMainThread() {
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vmName);
        }
    }
}
