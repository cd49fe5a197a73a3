/*
 * Holds one scanned network's SSID, signal strength, channel, auth and encryption.
 * ApProtocolHandler fills it with Gson from a WIFIUpload reply, matching JSON keys to these field
 * names.
 */
package com.dravefen.apconfiglib;

import java.io.Serializable;

public class WifiScanInfo implements Serializable {

    private String ssid;
    /**
     * rssi and channel stay 0 when a reply omits them, because Gson leaves missing fields at their
     * defaults.
     */
    private int rssi;
    private int channel;
    private String auth;
    private String encryption;

    public String getSsid() {
        return ssid;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getRssi() {
        return rssi;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getAuth() {
        return auth;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public String getEncryption() {
        return encryption;
    }

    public int getChannel() {
        return channel;
    }

    /**
     * Prints as WifiInfo{ssid='X', rssi=-40, auth='WPA', enc='AES', channel=6}, with the
     * encryption field under the short label enc.
     */
    @Override
    public String toString() {
        return "WifiInfo{" +
                "ssid='" + ssid + '\'' +
                ", rssi=" + rssi +
                ", auth='" + auth + '\'' +
                ", enc='" + encryption + '\'' +
                ", channel=" + channel +
                '}';
    }
}
