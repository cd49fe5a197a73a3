/*
 * Forwards each protocol result and failure from ApProtocolHandler to a single OnApConfigListener
 * set through setListener. Every forward checks the listener for null first, so events that arrive
 * before setListener, or after it is set to null, are dropped.
 */
package com.dravefen.apconfiglib;

public class ApConfigClient extends ApProtocolHandler {

    /**
     * Only one listener is kept, and each setListener call replaces the previous one.
     */
    private OnApConfigListener listener;

    @Override
    protected void onSetWifiResult(int resultCode, String reason) {
        if (listener != null){
            listener.onSetWifiResult(resultCode, reason);
        }
    }

    @Override
    protected void onGetDeviceInfo(ApDeviceInfo info) {
        LogUtil.logDebug("ApConfigAct--------------------onGetDeviceInfo");
        if(listener != null) {
            LogUtil.logDebug("ApConfigAct--------------------onApConfigListener != null");
            listener.getApDeviceInfo(info);
        }
    }

    public void setListener(final OnApConfigListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConnectFail() {
        if(listener != null) {
            listener.onConnectFail();
        }
    }

    @Override
    public void onSendFail() {
        if(null != listener) {
            listener.onSendFail();
        }
    }

    @Override
    public void onTimeout() {
        if(null != listener) {
            listener.onTimeout();
        }
    }
}
