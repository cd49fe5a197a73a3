/*
 * Runs a process-wide mDNS gateway search. getInstance builds one instance from the Wi-Fi IPv4
 * address; startSearch resets the gateways list and listener, then search binds JmDNS to that
 * address on a new thread and registers GatewayServiceListener. Found gateways flow through
 * GatewayHandler on the main looper, which updates gateways and calls searchListener; clear()
 * stops delivery.
 */
package com.nordatec.smart;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceListener;

public class JmdnsSearch {
    private static final String TAG = "JmdnsSearch";

    private static final int MSG_GATEWAY_FOUND = 0x01;

    private static final String SERVICE_TYPE = "_hsp._tcp.local.";
    private static final String GATEWAY_KEYWORD = "wisbetter_gateway";

    private static final String LOCK = "jmdnsSearchLock";
    private static JmdnsSearch instance;
    Handler handler;
    private Context context;
    OnMdnsSearchListener searchListener;
    ServiceListener serviceListener;
    JmDNS jmdns = null;
    List<MdnsGatewayInfo> gateways = new ArrayList<MdnsGatewayInfo>();
    byte[] localIp;

    private JmdnsSearch(Context context) {
        initialize(context);
    }

    private void initHandler() {
        final Looper looper = context.getMainLooper();
        handler = new GatewayHandler(this, looper);
    }

    private static void createInstance(Context context) {
        synchronized (LOCK) {
            if (null == instance) {
                instance = new JmdnsSearch(context);
            }
        }
    }

    private void initServiceListener() {
        serviceListener = new GatewayServiceListener(this);
    }

    private void initialize(Context context) {
        this.context = context;
        WifiManager wifiService = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifiService.getConnectionInfo();
        int ip = wifiinfo.getIpAddress();
        // The Wi-Fi address is packed low byte first, so 0x0101A8C0 becomes 192.168.1.1.
        localIp = new byte[]{(byte) (ip & 0xff), (byte) (ip >> 8 & 0xff), (byte) (ip >> 16 & 0xff),
                (byte) (ip >> 24 & 0xff)};
        initServiceListener();
        initHandler();
    }

    /**
     * The context from the first call is kept; later calls return the same instance and ignore
     * their context.
     */
    public static JmdnsSearch getInstance(Context context) {
        if (null == instance) {
            createInstance(context);
        }
        return instance;
    }

    public void clear() {
        if (handler != null) {
            // Removing queued messages and nulling the listener means results already posted, or
            // arriving later, are not delivered until startSearch sets a new listener.
            handler.removeCallbacksAndMessages(null);
        }
        gateways.clear();
        searchListener = null;
    }

    public void search() {
        new Thread() {
            public void run() {
                try {
                    // The lock ensures that concurrent search threads create at most one JmDNS; a
                    // failure is logged and leaves jmdns null for the next attempt.
                    synchronized (JmdnsSearch.this) {
                        if (jmdns == null) {
                            jmdns = JmDNS.create(InetAddress.getByAddress(localIp));
                        }
                    }

                    Log.i(TAG, "开始搜索服务");
                    jmdns.addServiceListener(SERVICE_TYPE, serviceListener);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "start mdns error", e);
                }
            }
        }.start();
    }

    public void startSearch(OnMdnsSearchListener listener) {
        gateways.clear();
        searchListener = listener;
        search();
    }
}
