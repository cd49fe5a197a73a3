/*
 * Gives every callback of ApProtocolHandler an empty body, so a subclass can override only the
 * replies and failures it needs.
 */
package com.dravefen.apconfiglib;

public class ApConfigAdapter extends ApProtocolHandler {


    @Override
    protected void onSetWifiResult(int resultCode, String reason) {

    }

    @Override
    protected void onGetDeviceInfo(ApDeviceInfo info) {

    }

    @Override
    public void onConnectFail() {

    }

    @Override
    public void onSendFail() {

    }

    @Override
    public void onTimeout() {

    }
}
