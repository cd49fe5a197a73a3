/*
 * TcpClient calls onSending before a write, onSent after it, and onReceived per read chunk.
 */
package com.dev.lei.tcp;

public interface DataListener {

    void onSent(byte[] bytes);

    void onSending(byte[] bytes);

    void onReceived(byte[] bytes);
}
