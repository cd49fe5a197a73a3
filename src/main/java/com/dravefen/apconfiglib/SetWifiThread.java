/*
 * Runs the set-Wi-Fi send on its own thread, because ApClient.send blocks.
 */
package com.dravefen.apconfiglib;

class SetWifiThread extends Thread {

    final ApProtocolHandler owner;
    final String ssid;
    final String pwd;

    SetWifiThread(ApProtocolHandler owner1, String ssid1, String pwd1) {
        owner = owner1;
        ssid = ssid1;
        pwd = pwd1;
    }

    @Override
    public void run() {
        LogUtil.logDebug("setWifi--------------------" + ssid);
        // The listener is set before sending so the device's reply goes to owner.
        ApClient.getInstance().setOnReceiveMessageListener(owner);
        ApClient.getInstance().send(owner.buildSetWifiMessage(ssid, pwd));
    }
}
