/*
 * Wraps one received frame and reads its fields straight from the raw array at fixed offsets
 * matching the layout PacketBuilder writes. That layout is: command at byte 2, sequence at 3, a
 * 17-byte device id from 4, encryption mode at 21, a two-byte big-endian body length at 22, the
 * body from 24 and an XOR checksum in the last byte. Nothing checks the array length, so a frame
 * shorter than an offset used throws ArrayIndexOutOfBoundsException. Each Packet creates its own
 * RC4 instance from CarTcpClient.KEY for decrypting bodies.
 */
package com.dev.lei.tcp;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.operate.CarTcpClient;
import com.dev.lei.util.RC4;

/**
 * 协议数据包解析类
 */
public class Packet {
    // 帧头标识符
    private byte[] header = new byte[]{0x23, 0x23};

    // 数据包字段偏移量
    private final int deviceTypeOffset = 2;
    private final int commandTypeOffset = 3;
    private final int deviceIdOffset = 4;
    private final int deviceIdLength = 17;
    private final int commandOffset = 21;
    private final int lengthOffset = 22;
    private final int bodyOffset = 24;

    // 数据字段
    private byte[] data;
    private RC4 cipher;

    public Packet(byte[] data) {
        this.data = data;
        cipher = new RC4(CarTcpClient.KEY);
    }

    public byte[] getData() {
        return data;
    }

    /**
     * 获取指令码
     */
    public byte getCommandType() {
        return data[commandTypeOffset];
    }

    /**
     * 获取校验和
     */
    public byte getChecksum() {
        return data[data.length - 1];
    }

    /**
     * 获取设备类型
     */
    public int getDeviceType() {
        return data[deviceTypeOffset] & 0xFF;
    }

    /**
     * 获取包体内容
     */
    public byte[] getBody() {
        int bodyLength = getBodyLength();
        byte[] body = new byte[bodyLength];
        System.arraycopy(data, bodyOffset, body, 0, bodyLength);
        return body;
    }

    /**
     * 获取包体长度
     */
    public int getBodyLength() {
        int highByte = data[lengthOffset];
        int lowByte = data[lengthOffset + 1];
        // The length is big-endian: bytes 0x01 and 0x2C give 256 + 44 = 300.
        return (highByte << 8) + (lowByte & 0xFF);
    }

    /**
     * 获取解密后的包体
     */
    public byte[] getDecodedBody() {
        int command = getCommand();
        byte[] body = getBody();

        // Byte 21 holds the encryption mode written by PacketBuilder; only mode 4 triggers RC4
        // decryption, and every other value returns the body as stored.
        switch (command) {
            case 0x01:
            case 0x02:
                return body;

            case 0x03:
                return body;

            case 0x04:  // 加密包体，需解密
                body = cipher.crypt(body);
                LogUtils.e(ConvertUtils.bytes2HexString(body) + "");
                return body;

            default:
                return body;
        }
    }

    /**
     * 获取设备ID
     */
    public String getDeviceId() {
        byte[] tempData = new byte[deviceIdLength];
        System.arraycopy(data, deviceIdOffset, tempData, 0, deviceIdLength);
        return new String(tempData);
    }

    /**
     * 获取命令
     */
    public int getCommand() {
        return data[commandOffset];
    }

    public boolean isValid() {
        return true;
    }
}
