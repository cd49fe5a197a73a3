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
        // A phone's VM names itself Dalvik, and Retrofit then hands its callbacks to the main
        // thread; the JVM under Robolectric does not, so it is named here as on the phone.
        System.setProperty("java.vm.name", "Dalvik");
        StubServers.start();
        super.onCreate();
    }
}
