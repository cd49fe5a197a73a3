/*
 * Sends one requestScanWIFI message on a new thread through ApClient.getInstance(), without
 * connecting first.
 */
package com.dravefen.apconfiglib;

class ScanWifiThread extends Thread {

    final ApProtocolHandler owner;

    ScanWifiThread(ApProtocolHandler owner1) {
        owner = owner1;
    }

    @Override
    public void run() {
        byte[] message = owner.buildRequestScanMessage();
        ApClient.getInstance().send(message);
    }
}
