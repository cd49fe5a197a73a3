package com.dev.lei.app;

import com.dev.lei.util.ClickControl;
import com.dravefen.apconfiglib.WifiHelper;

import java.lang.reflect.Field;

import retrofit2.Retrofit;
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
        runRetrofitCallbacksOnMainThread();
        forgetAnEarlierStart();
        super.onCreate();
    }

    /**
     * On a phone Retrofit sees the Dalvik VM and hands every callback to the main thread; on this
     * JVM it would call them on OkHttp's threads, where touching a view throws. Retrofit picks its
     * platform once, when it is first used, so it is shown the phone's VM name for that moment.
     */
    private static void runRetrofitCallbacksOnMainThread() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * A phone starts the app in a new process. Robolectric keeps static fields from one test's
     * app to the next in a test class, so the ones that would carry an earlier start over are put
     * back: the time of the last tap that ClickControl keeps (a test that starts within a second
     * of the last one's tap would have its first tap ignored), and apconfiglib's WifiHelper, which
     * keeps the WifiManager of the app that made it.
     */
    private static void forgetAnEarlierStart() {
        noTapYet();
        try {
            Field wifiHelper = WifiHelper.class.getDeclaredField("instance");
            wifiHelper.setAccessible(true);
            wifiHelper.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app as freshly started has seen no tap, so ClickControl lets the next one through. */
    public static void noTapYet() {
        try {
            Field lastTap = ClickControl.class.getDeclaredField("lastTime");
            lastTap.setAccessible(true);
            lastTap.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
