/*
 * Holds the settings TcpClient reads: the heartbeat interval, used both as a millisecond delay and
 * as the millisecond gap since the last send, and the PacketCodec whose getFrame supplies the
 * heartbeat frame. TcpClient keeps this object by reference, so setter changes take effect on its
 * next heartbeat check.
 */
package com.dev.lei.tcp;

/**
 * 连接配置参数
 */
public class TcpConfig {
    private int maxRetries;
    private int heartbeatInterval;
    private PacketCodec codec;

    public TcpConfig(int maxRetries, int heartbeatInterval, PacketCodec codec) {
        this.codec = codec;
        this.maxRetries = maxRetries;
        this.heartbeatInterval = heartbeatInterval;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public PacketCodec getCodec() {
        return codec;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setHeartbeatInterval(int heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public void setCodec(PacketCodec codec) {
        this.codec = codec;
    }

    public byte[] getPayload() {
        return null;
    }
}
