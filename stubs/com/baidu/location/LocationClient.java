// Stand-in for the Baidu location SDK's LocationClient (not served by any registry): reports a location taken from a setting.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reports the fix given by the settings stub.location ("lat,lng") and stub.address to its listeners on the main looper, once, or every scanSpan ms when that is 1000 or more. */
public class LocationClient {
    /** 网络定位的精度半径（米） */
    private static final float NETWORK_RADIUS = 40f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable locate = this::deliver;

    public LocationClient(Context context) {
        // 不需要上下文：位置来自设置，而非定位硬件
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(locate);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public void restart() {
        stop();
        start();
    }

    private void deliver() {
        if (!started) {
            return;
        }
        BDLocation location = readFix();
        for (BDAbstractLocationListener l : listeners) {
            l.onReceiveLocation(location);
        }
        if (started && option.scanSpan >= 1000) {
            handler.postDelayed(locate, option.scanSpan);
        }
    }

    private BDLocation readFix() {
        String[] latLng = System.getProperty("stub.location", "22.5431,114.0579").split(",");
        String city = option.isNeedAddress ? cityOf(System.getProperty("stub.address", "广东省深圳市福田区")) : null;
        return new BDLocation(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()),
                NETWORK_RADIUS, 0f, city);
    }

    /** 从地址中取出城市，如 "广东省深圳市福田区" 得 "深圳市"，"北京市东城区" 得 "北京市" */
    private static String cityOf(String address) {
        String rest = address.replaceFirst("^.+?(省|自治区)", "");
        Matcher m = Pattern.compile("^.+?(市|自治州|州|盟|地区)").matcher(rest);
        return m.find() ? m.group() : rest;
    }
}
