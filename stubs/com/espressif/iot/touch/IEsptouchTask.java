package com.espressif.iot.touch;

/**
 * Stand-in for esptouch's IEsptouchTask (not served by any registry): a Wi-Fi provisioning run
 * that can be interrupted.
 */
public interface IEsptouchTask {

    void interrupt();

    IEsptouchResult executeForResult();
}
