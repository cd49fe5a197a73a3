/*
 * TcpClient reads heartbeat frames from getFrame and returns sent ones through setFrame.
 */
package com.dev.lei.tcp;

/**
 * 数据包编解码器
 */
public interface PacketCodec {
    void handlePacket(Packet packet);

    void setFrame(byte[] bytes);

    byte[] getFrame();
}
