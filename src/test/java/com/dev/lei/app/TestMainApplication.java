package com.dev.lei.app;

import com.dev.lei.util.ClickControl;

import stub.StubServers;

import java.lang.reflect.Field;

/**
 * Robolectric uses this in place of the manifest's MainApplication (its Test-prefixed name). It
 * starts the stand-in servers on this machine and points the app at them before the app's own
 * onCreate reads its settings.
 */
public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        StubServers.start();
        retrofitCallbacksOnMainThread();
        noTapYet();
        super.onCreate();
    }

    /**
     * Robolectric keeps static fields from one test to the next, so the last tap time that
     * ClickControl keeps would swallow a tap that comes within a second, even in the next test. A
     * freshly started app has seen no tap.
     */
    public static void noTapYet() {
        try {
            Field lastTime = ClickControl.class.getDeclaredField("lastTime");
            lastTime.setAccessible(true);
            lastTime.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * On a phone Retrofit sees the Dalvik VM and hands its callbacks to the main thread; on the
     * host's JVM it would call them on OkHttp's threads. Retrofit picks its platform once, from
     * java.vm.name, so that name reads "Dalvik" while Retrofit picks, and is put back after.
     */
    private static void retrofitCallbacksOnMainThread() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestMainApplication.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
