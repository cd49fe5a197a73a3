/*
 * Assembles outgoing protocol frames. The set and query builders fill a 10-byte payload with the
 * current Asia/Shanghai time plus a four-byte seconds value. buildFrame then wraps it with header,
 * command, sequence, padded device id, encryption mode, length and XOR checksum. When the
 * encryption mode taken from CarTcpClient.version is 4, the payload is RC4-encrypted with
 * CarTcpClient.KEY before framing, so the length field and checksum cover the encrypted bytes.
 */
package com.dev.lei.tcp;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.operate.CarTcpClient;
import com.dev.lei.util.RC4;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 协议数据包构建器
 */
public class PacketBuilder {
    private static RC4 cipher = new RC4(CarTcpClient.KEY);
    /**
     * This field is copied once when the class is initialized, so later changes to
     * CarTcpClient.version are not seen here.
     */
    private static byte encryptMode = CarTcpClient.version;

    /**
     * 构建协议数据包
     *
     * @param command  指令码
     * @param sequence 序号
     * @param deviceId 设备ID
     * @param payload  负载数据
     * @return 构建好的数据包
     */
    public static byte[] buildFrame(byte command, byte sequence, String deviceId, byte[] payload) {
        // 处理负载数据（加密方式为4时加密）
        if (encryptMode == 4) {
            LogUtils.e(ConvertUtils.bytes2HexString(payload) + "");
            payload = cipher.crypt(payload);
        }

        // 计算总帧长度
        int frameLength = 25 + payload.length;
        byte[] frame = new byte[frameLength];

        // 添加帧头标识符
        frame[0] = 0x23; // 标志固定为 "##"
        frame[1] = 0x23; // 标志固定为 "##"
        frame[2] = command;
        frame[3] = sequence; // 序号

        // 处理设备ID（固定17字节）
        final String string = "00000000000000000" + deviceId;
        // Left-pads with '0' and keeps the last 17 characters: "ABC" becomes 14 zeros followed by
        // ABC, and a 20-character id loses its first three characters.
        deviceId = string.substring(string.length() - 17);
        byte[] deviceIdBytes = deviceId.getBytes();
        System.arraycopy(deviceId.getBytes(), 0, frame, 4, deviceIdBytes.length);

        // 设置加密方式
        frame[21] = encryptMode;


        // 设置负载长度（2字节）
        byte lengthHigh = (byte) (payload.length >> 8 & 0xFF);
        byte lengthLow = (byte) (payload.length & 0xFF);
        frame[22] = lengthHigh;
        frame[23] = lengthLow;

        // 添加负载数据
        System.arraycopy(payload, 0, frame, 24, payload.length);

        // 计算校验和（XOR校验）
        byte checksum = 0;
        // The XOR starts at byte 2, skipping the two header bytes, and stops before the checksum
        // slot.
        for (int i = 2; i < frameLength - 1; i++) {
            checksum ^= frame[i];
        }

        // 添加校验和
        frame[frameLength - 1] = checksum;

        return frame;
    }

    /**
     * Expects a payload of at least 10 bytes: six time bytes, then seconds big-endian in bytes 6
     * to 9, so 300 is written as 00 00 01 2C.
     */
    private static void writeTimestamp(int seconds, byte[] payload) {
        // 设置日期和时间
        byte[] currentTime = getShanghaiTime();
        System.arraycopy(currentTime, 0, payload, 0, 6);

        // 写入4字节参数（大端）
        payload[6] = (byte) ((seconds >> 24) & 0xFF);
        payload[7] = (byte) ((seconds >> 16) & 0xFF);
        payload[8] = (byte) ((seconds >> 8) & 0xFF);
        payload[9] = (byte) (seconds & 0xFF);
    }

    /**
     * 构建设置指令包
     *
     * @param deviceId 设备ID
     * @param seconds  时间参数
     * @return 设置指令数据包
     */
    public static byte[] buildSetCommand(String deviceId, int seconds) {
        // 准备负载数据
        byte[] payload = new byte[10];

        // Same payload as buildQueryCommand; the two differ only in the command code, and both use
        // sequence 0xFE.
        writeTimestamp(seconds, payload);

        // 构建最终数据包
        return buildFrame(
                (byte) ProtocolCodes.CMD_SET,
                (byte) 0xFE,
                deviceId,
                payload
        );
    }

    /**
     * 构建查询指令包
     *
     * @param deviceId 设备ID
     * @param seconds  时间参数
     * @return 查询指令数据包
     */
    public static byte[] buildQueryCommand(String deviceId, int seconds) {
        // 准备负载数据
        byte[] payload = new byte[10];


        writeTimestamp(seconds, payload);


        // 构建最终数据包
        return buildFrame(
                (byte) ProtocolCodes.CMD_QUERY,
                (byte) 0xFE,
                deviceId,
                payload
        );
    }

    /**
     * 获取上海时区时间
     *
     * @return 时间字节数组 [年%100, 月, 日, 时, 分, 秒]
     */
    public static byte[] getShanghaiTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

        // Calendar.MONTH is zero-based, hence the +1; the year is reduced modulo 100 to fit one
        // byte.
        return new byte[]{
                (byte) ((calendar.get(Calendar.YEAR) % 100) & 0xFF),
                (byte) ((calendar.get(Calendar.MONTH) + 1) & 0xFF),
                (byte) (calendar.get(Calendar.DAY_OF_MONTH) & 0xFF),
                (byte) calendar.get(Calendar.HOUR_OF_DAY),
                (byte) (calendar.get(Calendar.MINUTE) & 0xFF),
                (byte) (calendar.get(Calendar.SECOND) & 0xFF)
        };
    }
}
