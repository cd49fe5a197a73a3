/*
 * isFastClick returns false and restarts the 1000 ms window only when more than 1000 ms have
 * passed since the last accepted call.
 */
package com.dev.lei.util;

public class ClickControl {
    private static long lastTime;
    private static int minInterval = 1 * 1000;

    public static boolean isFastClick() {
        if (System.currentTimeMillis() - lastTime > minInterval) {
            lastTime = System.currentTimeMillis();
            return false;
        }
        return true;
    }
}
