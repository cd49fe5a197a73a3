package com.dev.lei.app;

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
        retrofitCallbacksOnMainThread();
        super.onCreate();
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
