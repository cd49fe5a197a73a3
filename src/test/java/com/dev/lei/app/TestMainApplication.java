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
        deliverRetrofitCallbacksOnMainThread();
        super.onCreate();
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
