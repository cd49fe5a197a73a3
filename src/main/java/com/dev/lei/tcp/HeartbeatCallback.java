package com.dev.lei.tcp;

/**
 * 心跳的编解码：getFrame 生成心跳包，setFrame 在每次发出后调用，handlePacket 处理心跳应答。
 */
public interface HeartbeatCallback extends PacketCodec {
}
