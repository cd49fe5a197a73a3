package com.espressif.iot.touch;

import java.net.InetAddress;

/**
 * Stand-in for esptouch's IEsptouchResult (com.espressif.iot.touch, not served by any registry):
 * the outcome of provisioning one device.
 */
public interface IEsptouchResult {

    boolean isSuc();

    String getBssid();

    boolean isCancelled();

    InetAddress getInetAddress();
}
