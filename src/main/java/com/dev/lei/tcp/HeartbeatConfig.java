package com.dev.lei.tcp;

/**
 * 带心跳编解码的连接配置。
 */
public class HeartbeatConfig extends TcpConfig {

    /**
     * @param maxRetries        最大重试次数
     * @param heartbeatInterval 心跳间隔，毫秒
     */
    public HeartbeatConfig(int maxRetries, int heartbeatInterval, HeartbeatCallback callback) {
        super(maxRetries, heartbeatInterval, callback);
    }
}
