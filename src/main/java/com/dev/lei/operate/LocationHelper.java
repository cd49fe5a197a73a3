/*
 * Wraps a Baidu LocationClient: configure drops any earlier client and builds a new one for the
 * given interval, start begins or restarts updates, and stop and release end them. configure must
 * come first, since start and stop do nothing without a client. Every fix is stored in
 * lastLocation before it reaches the caller's listener.
 */
package com.dev.lei.operate;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.Utils;

public class LocationHelper {
    /**
     * Static, so it holds the latest fix from any instance; null until the first fix arrives.
     */
    public static BDLocation lastLocation;

    private LocationClient client;
    private LocationClientOption clientOption;
    private BDAbstractLocationListener listener;

    public void release() {
        if (client != null) {
            if (listener != null) {
                client.unRegisterLocationListener(listener);
            }
            client.stop();
        }
        client = null;
    }

    public LocationHelper configure(int seconds, BDAbstractLocationListener listener) {
        release();
        client = new LocationClient(Utils.getApp());
        clientOption = new LocationClientOption();
        clientOption.setCoorType("bd09ll");
        // The interval is given in seconds and converted to milliseconds, so 5 gives 5000.
        clientOption.setScanSpan(seconds * 1000);
        clientOption.setOpenGps(true);
        clientOption.setIgnoreKillProcess(false);
        clientOption.setIsNeedAddress(true);
        clientOption.setWifiCacheTimeOut(5 * 60 * 1000);
        client.setLocOption(clientOption);
        BDAbstractLocationListener wrapper = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                lastLocation = location;
                if (listener != null) {
                    listener.onReceiveLocation(location);
                }
            }
        };
        client.registerLocationListener(wrapper);
        // The wrapper is kept rather than the caller's listener, so release unregisters the object
        // that was actually registered.
        this.listener = wrapper;
        return this;
    }

    public void start() {
        // A client that is already started is restarted rather than started again.
        if (client != null && !client.isStarted()) {
            client.start();
        } else {
            if (client != null) {
                client.restart();
            }

        }
    }

    public void stop() {
        if (client != null && client.isStarted()) {
            client.stop();
        }
    }
}
