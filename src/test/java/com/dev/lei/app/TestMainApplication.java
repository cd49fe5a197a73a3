package com.dev.lei.app;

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
        // A phone's VM names itself Dalvik, and Retrofit then hands its callbacks to the main
        // thread; the JVM under Robolectric does not, so it is named here as on the phone.
        System.setProperty("java.vm.name", "Dalvik");
        StubServers.start();
        runRetrofitCallbacksOnMainThread();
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
}
