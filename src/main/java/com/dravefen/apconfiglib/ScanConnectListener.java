/*
 * Once the ApScan superclass reports a connection, asks the device at the Wi-Fi gateway for its
 * info and routes the results and timeouts to one OnApConfigListener.
 */
package com.dravefen.apconfiglib;

import android.content.Context;

final class ScanConnectListener extends ApScan {

    final OnApConfigListener listener;
    final Context context;

    /**
     * The first context goes to ApScan, and context1 is the one used to reach WifiHelper.
     */
    ScanConnectListener(Context context, String[] ssids, Context context1, OnApConfigListener listener1) {
        super(context, ssids);
        this.context = context1;
        listener = listener1;
    }

    @Override
    public void onConnected(String ssid, String pwd) {
        WifiHelper wifiUtil = WifiHelper.getInstance(context);
        final String host = wifiUtil.getGatewayIp();

        /**
         * tcp连接
         */
        ApConfigClient apClient = new ApConfigClient();
        apClient.setListener(listener);
        apClient.getDeviceInfo(host);
    }

    @Override
    public void onTimeout() {
        listener.onTimeout();
    }
}
