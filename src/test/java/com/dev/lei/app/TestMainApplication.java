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
        answersOnMainThread();
        super.onCreate();
    }

    /**
     * On a phone Retrofit hands every answer to the main thread: it picks its Android platform
     * when the VM is "Dalvik", which this JVM is not. The platform is chosen once, when Retrofit's
     * Platform class loads, so the VM name is lent for that moment only.
     */
    private void answersOnMainThread() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
