// Stand-in for the app's TCP status server: the frame codec of com.dev.lei.tcp, on the server side.
package stub.tcp;

import com.dev.lei.operate.CarTcpClient;
import com.dev.lei.tcp.Packet;
import com.dev.lei.util.RC4;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 帧格式与 PacketBuilder.buildFrame / Packet 相同：
 * "##" | 类型 | 序号或应答码 | 设备ID 17 字节 | 加密方式 | 包体长度 2 字节 | 包体 | 异或校验。
 * 读字段用 app 的 Packet；建帧与解密在这里照 PacketBuilder.buildFrame 和 Packet.getDecodedBody 写，
 * 因为这两处会调 LogUtils，而 LogUtils 离开 Android 进程无法初始化。密钥和加密方式取自 CarTcpClient。
 */
final class StubFrames {

    private StubFrames() {
    }

    static byte[] build(int type, int code, String deviceId, byte[] body) {
        byte mode = CarTcpClient.version;
        if (mode == 4) {
            body = new RC4(CarTcpClient.KEY).crypt(body);
        }
        byte[] frame = new byte[25 + body.length];
        frame[0] = 0x23;
        frame[1] = 0x23;
        frame[2] = (byte) type;
        frame[3] = (byte) code;
        String id = "00000000000000000" + deviceId;
        byte[] idBytes = id.substring(id.length() - 17).getBytes();
        System.arraycopy(idBytes, 0, frame, 4, Math.min(17, idBytes.length));
        frame[21] = mode;
        frame[22] = (byte) (body.length >> 8 & 0xFF);
        frame[23] = (byte) (body.length & 0xFF);
        System.arraycopy(body, 0, frame, 24, body.length);
        frame[frame.length - 1] = checksum(frame);
        return frame;
    }

    /**
     * 读一帧：先找 "##"，再按第 22、23 字节的长度读满。对端关闭时返回 null。
     */
    static byte[] read(DataInputStream in) throws IOException {
        int prev = -1;
        while (true) {
            int b = in.read();
            if (b < 0) {
                return null;
            }
            if (prev == 0x23 && b == 0x23) {
                break;
            }
            prev = b;
        }
        byte[] head = new byte[24];
        head[0] = 0x23;
        head[1] = 0x23;
        in.readFully(head, 2, 22);
        int length = ((head[22] & 0xFF) << 8) + (head[23] & 0xFF);
        byte[] frame = new byte[25 + length];
        System.arraycopy(head, 0, frame, 0, 24);
        in.readFully(frame, 24, length + 1);
        return frame;
    }

    /**
     * 第 2 字节到倒数第 2 字节的异或
     */
    static byte checksum(byte[] frame) {
        byte sum = 0;
        for (int i = 2; i < frame.length - 1; i++) {
            sum ^= frame[i];
        }
        return sum;
    }

    /**
     * 同 Packet.getDecodedBody：加密方式为 4 时 RC4 解密
     */
    static byte[] decodedBody(Packet packet) {
        byte[] body = packet.getBody();
        if (packet.getCommand() == 4) {
            body = new RC4(CarTcpClient.KEY).crypt(body);
        }
        return body;
    }

    /**
     * 包体第 6-9 字节：大端的对象 id（CarTcpClient.fillHeader）
     */
    static int objectId(byte[] body) {
        if (body.length < 10) {
            return 0;
        }
        return (body[6] & 0xFF) << 24 | (body[7] & 0xFF) << 16 | (body[8] & 0xFF) << 8 | (body[9] & 0xFF);
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit(b >> 4 & 0x0F, 16)).append(Character.forDigit(b & 0x0F, 16));
        }
        return sb.toString().toUpperCase();
    }
}
