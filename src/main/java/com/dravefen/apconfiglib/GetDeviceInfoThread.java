/*
 * Runs one device-info request on its own thread: it connects to host, registers owner for
 * replies, then sends owner's request.
 */
package com.dravefen.apconfiglib;

class GetDeviceInfoThread extends Thread {

    final String host;
    final ApProtocolHandler owner;

    GetDeviceInfoThread(ApProtocolHandler owner1, String host1){
        owner = owner1;
        host = host1;
    }

    @Override
    public void run() {

        LogUtil.logDebug("getDeviceInfo--------------------1");

        ApClient.getInstance().connect(host);

        // This is set before send, so the owner is registered before any reply to this request can
        // come back.
        ApClient.getInstance().setOnReceiveMessageListener(owner);

        byte[] message = owner.buildGetDeviceInfoMessage();

        ApClient.getInstance().send(message);

        LogUtil.logDebug("getDeviceInfo--------------------2");

    }
}
