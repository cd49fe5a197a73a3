package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for JsBridge's BridgeHandler (com.github.lzyzsd:jsbridge, not served by any registry):
 * Java code the page's JavaScript calls by name; it answers through the CallBackFunction.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
