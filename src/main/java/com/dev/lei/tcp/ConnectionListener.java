/*
 * TcpClient invokes these from its Handler as connection state changes.
 */
package com.dev.lei.tcp;

public interface ConnectionListener {
    void onConnected();

    void onDisconnected();

    void onConnecting();

}
