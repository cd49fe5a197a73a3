package com.espressif.iot.touch;

import android.content.Context;

import java.net.InetAddress;

/**
 * Stand-in for esptouch's EsptouchTask (not served by any registry): a plain stand-in for
 * provisioning a device with the router's Wi-Fi. The device answers from this machine: the result
 * carries the given BSSID and the address 127.0.0.1, and succeeds when the SSID and password are
 * both non-empty. An interrupted task returns a cancelled, failed result.
 */
public class EsptouchTask implements IEsptouchTask {

    private final String apSsid;
    private final String apBssid;
    private final String apPassword;
    private volatile boolean interrupted;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, boolean isSsidHidden, Context context) {
        this.apSsid = apSsid;
        this.apBssid = apBssid;
        this.apPassword = apPassword;
    }

    @Override
    public void interrupt() {
        interrupted = true;
    }

    @Override
    public IEsptouchResult executeForResult() {
        boolean suc = !interrupted && apSsid != null && !apSsid.isEmpty() && apPassword != null && !apPassword.isEmpty();
        return new Result(suc, interrupted, apBssid, InetAddress.getLoopbackAddress());
    }

    private static class Result implements IEsptouchResult {
        private final boolean suc;
        private final boolean cancelled;
        private final String bssid;
        private final InetAddress inetAddress;

        Result(boolean suc, boolean cancelled, String bssid, InetAddress inetAddress) {
            this.suc = suc;
            this.cancelled = cancelled;
            this.bssid = bssid;
            this.inetAddress = inetAddress;
        }

        @Override
        public boolean isSuc() {
            return suc;
        }

        @Override
        public String getBssid() {
            return bssid;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public InetAddress getInetAddress() {
            return inetAddress;
        }
    }
}
