/*
 * PacketBuilder casts these command codes to a byte for frame offset 2.
 */
package com.dev.lei.tcp;

/**
 * 协议命令码定义
 */
public interface ProtocolCodes {
    int CMD_QUERY = 0x51;
    int CMD_SET = 0x53;
    int CMD_CONTROL = 0x55;
    int CMD_ALARM = 0xB0;
}
