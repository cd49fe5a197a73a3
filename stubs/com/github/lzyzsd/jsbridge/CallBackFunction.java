package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for JsBridge's CallBackFunction (not served by any registry): carries an answer back
 * across the bridge, to the page or to Java.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
