/*
 * Polls on one background thread: each second it first checks whether the phone is already on a
 * matching network and reports it, otherwise it looks for a matching network and starts an open
 * connection to it. The deadline is fixed when the thread starts, so all checks and attempts fit
 * in 30 s.
 */
package com.dravefen.apconfiglib;

import android.content.Context;

/**
 * 搜索并连接设备热点：名称包含 ssids 中任一项的开放热点。
 * start() 后每秒检查一次，连上即回调 onConnected（热点无密码，pwd 为空串），
 * TIMEOUT 毫秒内没连上则回调 onTimeout。回调在子线程上。
 */
abstract class ApScan {

    private static final long TIMEOUT = 30000;
    private static final long INTERVAL = 1000;

    private final Context context;
    private final String[] ssids;

    ApScan(Context context, String[] ssids) {
        // The application context is kept so the scan thread, which may run 30 s, does not hold an
        // Activity.
        this.context = context.getApplicationContext();
        this.ssids = ssids;
    }

    public abstract void onConnected(String ssid, String pwd);

    public abstract void onTimeout();

    public void start() {
        new Thread(this::scanAndConnect, "ApScan").start();
    }

    private void scanAndConnect() {
        WifiHelper wifi = WifiHelper.getInstance(context);
        long deadline = System.currentTimeMillis() + TIMEOUT;
        while (System.currentTimeMillis() < deadline) {
            if (wifi.isConnectedToAny(ssids)) {
                onConnected(wifi.getCurrentSsid(), "");
                return;
            }
            String target = wifi.findMatchingSsid(ssids);
            if (!target.isEmpty()) {
                wifi.connect(target, "", WifiHelper.NONE);
            }
            try {
                Thread.sleep(INTERVAL);
            } catch (InterruptedException e) {
                // An interrupt ends the scan without calling onConnected or onTimeout.
                return;
            }
        }
        onTimeout();
    }
}
