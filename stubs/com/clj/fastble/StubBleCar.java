// Stand-in for the car's BLE box that the fastble stand-in radio talks to (fastble is not served by any registry).
// One car: it advertises the name of the setting stub.ble.name (default "BTL蓝牙01", which holds the "蓝牙" that
// BleController's scan asks for) at the MAC of stub.ble.mac, with the RSSI of stub.ble.rssi (default -60). It keeps the
// car state (lock, engine, trunk, lamp; doors stay shut), the terminal parameters and the electric-lock settings, and
// answers writes the way the project's two BLE protocols expect:
// - service 6e400001 (CarBleManager, BTGySetActivity): read 6e400004 gives a fresh 6-byte random; the first write must
//   be 24 10 08 + CarLib51.getAuthCode(random, passkey of stub.ble.passkey) + 00 00 24, or the car drops the link.
//   After that 24 op 08 .. 24 commands change the state and are answered on 6e400003 with the 12-byte status frame
//   that CarBleState.parse51 reads, and a status frame is pushed when notify is switched on.
// - service 00001000 (BleController): ASCII "*DT..#" commands, password from stub.ble.password (default "123456").
package com.clj.fastble;

import android.os.Handler;
import android.os.Looper;

import com.remotecar.lib.CarLib51;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;

public class StubBleCar {
    static final String BOX_SERVICE = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    static final String BOX_WRITE = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    static final String BOX_NOTIFY = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    static final String BOX_RANDOM = "6e400004-b5a3-f393-e0a9-e50e24dcca9e";
    static final String QB_SERVICE = "00001000-0000-1000-8000-00805f9b34fb";
    static final String QB_WRITE = "00001001-0000-1000-8000-00805f9b34fb";
    static final String QB_NOTIFY = "00001002-0000-1000-8000-00805f9b34fb";

    private static final String DEFAULT_NAME = "BTL蓝牙01";
    private static final String DEFAULT_MAC = "A4:C1:38:51:00:01";
    private static final String DEFAULT_PASSKEY = "A1B2C3D4E5F6";
    private static final String DEFAULT_PASSWORD = "123456";
    /** 寻车时车灯闪烁的时长(ms) */
    private static final long FIND_FLASH_MS = 3000;

    /** 车与手机之间的一条连接，由替身射频层实现 */
    interface Link {
        /** 在通知特征值上发一帧 */
        void notify(String characteristic, byte[] value);

        /** 车端断开连接 */
        void drop();
    }

    private static final StubBleCar INSTANCE = new StubBleCar();

    public static StubBleCar get() {
        return INSTANCE;
    }

    // 车况
    private boolean locked = true, engineOn, trunkOpen, lampOn;
    // 终端参数（类型 1..6）
    private String ip = "", apn = "", apnName = "", apnPassword = "", bleName;
    private int port;
    // 电控锁设置
    private int lockType = 1, count = 3, zoom;
    private boolean shakeLock, breakLock;
    private byte[] config = new byte[0];
    private String qbPassword;
    // 当前连接的会话
    private Link link;
    private byte[] random;
    private boolean authed, debug, qbVerified;

    private StubBleCar() {
    }

    /** 车回到出厂时的样子（锁车、熄火、尾箱关、参数与设置为默认），供测试之间使用 */
    public void reset() {
        locked = true;
        engineOn = trunkOpen = lampOn = false;
        ip = apn = apnName = apnPassword = "";
        bleName = null;
        port = 0;
        lockType = 1;
        count = 3;
        zoom = 0;
        shakeLock = breakLock = false;
        config = new byte[0];
        qbPassword = null;
    }

    /** 车的 MAC（大写带冒号） */
    public String mac() {
        return System.getProperty("stub.ble.mac", DEFAULT_MAC).toUpperCase(Locale.US);
    }

    /** 车的 passkey（12 位 hex），服务器替身绑定蓝牙盒时下发给应用 */
    public String passkey() {
        return System.getProperty("stub.ble.passkey", DEFAULT_PASSKEY);
    }

    String name() {
        return bleName != null ? bleName : System.getProperty("stub.ble.name", DEFAULT_NAME);
    }

    /** 该地址广播的名字：车的 MAC 给出车名，其它地址没有名字 */
    public String nameAt(String address) {
        return mac().equalsIgnoreCase(address) ? name() : null;
    }

    int rssi() {
        return Integer.parseInt(System.getProperty("stub.ble.rssi", "-60").trim());
    }

    boolean canWrite(String service, String characteristic) {
        return is(service, BOX_SERVICE) && is(characteristic, BOX_WRITE) || is(service, QB_SERVICE) && is(characteristic, QB_WRITE);
    }

    boolean canNotify(String service, String characteristic) {
        return is(service, BOX_SERVICE) && is(characteristic, BOX_NOTIFY) || is(service, QB_SERVICE) && is(characteristic, QB_NOTIFY);
    }

    /** 读特征值，只有随机数可读；不可读时为 null */
    byte[] read(String service, String characteristic) {
        if (!is(service, BOX_SERVICE) || !is(characteristic, BOX_RANDOM)) return null;
        random = new byte[6];
        new SecureRandom().nextBytes(random);
        return random.clone();
    }

    void connected(Link link) {
        this.link = link;
        random = null;
        authed = false;
        debug = false;
        qbVerified = false;
    }

    void disconnected(Link link) {
        if (this.link == link) connected(null);
    }

    /** 打开通知后，已认证的连接马上收到一帧车况 */
    void subscribed(String service, String characteristic) {
        if (is(characteristic, BOX_NOTIFY) && authed) sendStatus(0x00);
    }

    void write(String service, String characteristic, byte[] data) {
        if (is(service, BOX_SERVICE)) {
            onBoxWrite(data);
        } else if (is(service, QB_SERVICE)) {
            onQbWrite(new String(data, StandardCharsets.US_ASCII));
        }
    }

    // ***************************51 协议***************************

    private void onBoxWrite(byte[] d) {
        if (d[0] == 0x24 && d.length >= 4) {
            int op = d[1] & 0xFF;
            // 认证前只接受认证帧
            if (!authed) {
                if (op == 0x10 && d.length >= 9) checkAuth(Arrays.copyOfRange(d, 3, 9));
                return;
            }
            onBoxCommand(op, d);
        } else if (authed && d[0] >= 1 && d[0] <= 6 && d.length >= 2) {
            setParam(d);
        }
    }

    private void checkAuth(byte[] code) {
        byte[] expected = random == null ? null : new CarLib51().getAuthCode(random, hexToBytes(passkey()));
        // 随机数只用一次
        random = null;
        if (expected != null && Arrays.equals(expected, code)) {
            authed = true;
        } else {
            link.drop();
        }
    }

    private void onBoxCommand(int op, byte[] d) {
        switch (op) {
            case 0x01: // 启动
                engineOn = true;
                sendStatus(op);
                break;
            case 0x02: // 熄火
                engineOn = false;
                sendStatus(op);
                break;
            case 0x03: // 撤防（开锁）
                locked = false;
                sendStatus(op);
                break;
            case 0x04: // 设防（锁车）
                locked = true;
                sendStatus(op);
                break;
            case 0x05: // 尾箱
                trunkOpen = !trunkOpen;
                sendStatus(op);
                break;
            case 0x06: // 寻车：车灯闪烁一阵
                lampOn = true;
                sendStatus(op);
                Link current = link;
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    lampOn = false;
                    if (link == current && current != null) sendStatus(op);
                }, FIND_FLASH_MS);
                break;
            case 0x08: // 重启：断开连接
                link.drop();
                break;
            case 0x09:
            case 0x0A:
            case 0x0B:
            case 0x0C:
            case 0x0D:
            case 0x0E: // 查询参数 1..6
                sendParam(op - 0x08);
                break;
            case 0x10: // 认证后：配对状态
            case 0x17: // 主板信息
                send(new byte[]{0x24, 0x10, (byte) lockType, 0x01, 0x00, 0x05, 0, 0, 0, 0, 0, 0x24});
                break;
            case 0x1A: // debug 模式：之后以文本回复
                debug = true;
                sendStatus(op);
                break;
            case 0x22: // 改锁
                lockType = d[3];
                break;
            case 0x11: // 变焦
                zoom = d[3] & 0xFF;
                sendSettings();
                break;
            case 0x39: // 检测次数
                count = d[2] & 0xFF;
                sendSettings();
                break;
            case 0x3A: // 摇晃关锁
                shakeLock = d[2] == 1;
                sendSettings();
                break;
            case 0x3B: // 打断锁车
                breakLock = d[2] == 1;
                sendSettings();
                break;
            case 0x41: // 型号
                send(new byte[]{0x24, 0x41, 0x01, 0x00, 0x24});
                break;
            case 0x45: { // 名称
                byte[] nameBytes = name().getBytes(StandardCharsets.UTF_8);
                byte[] frame = new byte[nameBytes.length + 4];
                frame[0] = 0x24;
                frame[1] = 0x45;
                frame[2] = (byte) nameBytes.length;
                System.arraycopy(nameBytes, 0, frame, 3, nameBytes.length);
                frame[frame.length - 1] = 0x24;
                send(frame);
                break;
            }
            case 0x43: { // 长度 0 为查询配置，否则为下发配置
                int length = d[2] & 0xFF;
                if (length == 0) {
                    byte[] frame = new byte[config.length + 4];
                    frame[0] = 0x24;
                    frame[1] = 0x43;
                    frame[2] = (byte) config.length;
                    System.arraycopy(config, 0, frame, 3, config.length);
                    frame[frame.length - 1] = 0x24;
                    send(frame);
                    sendSettings();
                } else if (d.length >= 3 + length) {
                    config = Arrays.copyOfRange(d, 3, 3 + length);
                }
                break;
            }
            default:
                // 绑定码(2A)、辅助参数(42、46)等无需回复；未知命令忽略
                break;
        }
    }

    /** 12 字节车况帧：byte3 bit1 尾箱、bit5 锁；byte4 四门（全关）；byte5 bit0 车灯、bit3 发动机；byte6 bit0 锁 */
    private void sendStatus(int op) {
        if (debug) {
            String text = "LOCK=" + (locked ? 1 : 0) + " ENGINE=" + (engineOn ? 1 : 0) + " TRUNK=" + (trunkOpen ? 1 : 0)
                    + " LAMP=" + (lampOn ? 1 : 0) + "\r\n";
            send(text.getBytes(StandardCharsets.US_ASCII));
            return;
        }
        byte s1 = (byte) ((trunkOpen ? 0x02 : 0) | (locked ? 0x20 : 0));
        byte s3 = (byte) ((lampOn ? 0x01 : 0) | (engineOn ? 0x08 : 0));
        byte s4 = (byte) (locked ? 0x01 : 0);
        send(new byte[]{0x24, (byte) op, 0x08, s1, 0x00, s3, s4, 0, 0, 0, 0, 0x24});
    }

    /** 电控锁设置帧 242C：byte6 次数、byte7 摇晃关锁、byte8 打断锁车、byte10 变焦 */
    private void sendSettings() {
        send(new byte[]{0x24, 0x2C, 0x08, 0, 0, 0, (byte) count, (byte) (shakeLock ? 1 : 0), (byte) (breakLock ? 1 : 0), 0, (byte) zoom, 0x24});
    }

    /** 参数写入 [类型, 长度, 内容]，端口为 [2, 长度, 高字节, 低字节] */
    private void setParam(byte[] d) {
        int type = d[0];
        if (type == 2) {
            if (d.length >= 4) port = ((d[2] & 0xFF) << 8) | (d[3] & 0xFF);
            return;
        }
        String value = new String(d, 2, Math.min(d[1] & 0xFF, d.length - 2), StandardCharsets.UTF_8);
        if (type == 1) ip = value;
        else if (type == 3) apn = value;
        else if (type == 4) apnName = value;
        else if (type == 5) apnPassword = value;
        else bleName = value;
    }

    private void sendParam(int type) {
        if (type == 2) {
            send(new byte[]{0x02, 0x02, (byte) (port >> 8), (byte) port});
            return;
        }
        String value = type == 1 ? ip : type == 3 ? apn : type == 4 ? apnName : type == 5 ? apnPassword : name();
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[bytes.length + 2];
        frame[0] = (byte) type;
        frame[1] = (byte) bytes.length;
        System.arraycopy(bytes, 0, frame, 2, bytes.length);
        send(frame);
    }

    private void send(byte[] frame) {
        link.notify(BOX_NOTIFY, frame);
    }

    // ***************************QB 文本协议***************************

    private void onQbWrite(String text) {
        for (String cmd : text.split("#")) {
            if (cmd.startsWith("*DTM")) {
                qbVerified = cmd.substring(4).equals(qbPassword());
                sendQb("*DT,V9,S2," + (qbVerified ? "OK" : "ERR"));
                if (qbVerified) sendQbStatus();
            } else if (cmd.startsWith("*DT,SET")) {
                // 旧密码与新密码直接相连
                String rest = cmd.substring(7);
                String old = qbPassword();
                if (rest.startsWith(old) && rest.length() > old.length()) {
                    qbPassword = rest.substring(old.length());
                    sendQb("*DT,V6,mm0");
                } else {
                    sendQb("*DT,V6,mm1");
                }
            } else if (qbVerified && cmd.startsWith("*DT,S2,AT,")) {
                String action = cmd.substring(10);
                if ("ks".equals(action)) {
                    locked = false;
                } else if ("gs".equals(action)) {
                    locked = true;
                } else if ("tr".equals(action)) {
                    trunkOpen = !trunkOpen;
                } else if ("qd".equals(action)) {
                    engineOn = true;
                } else if (!"ms".equals(action)) {
                    continue;
                }
                sendQb(cmd);
                sendQbStatus();
            }
        }
    }

    private String qbPassword() {
        return qbPassword != null ? qbPassword : System.getProperty("stub.ble.password", DEFAULT_PASSWORD);
    }

    /**
     * "*DT,V1," + 2 字节 hex，每字节低位在前共 16 个标志：0 未锁、1 发动机、2 已锁、13 运行中未锁、14 尾箱开、15 远程启动
     */
    private void sendQbStatus() {
        int low = (!locked ? 0x01 : 0) | (engineOn ? 0x02 : 0) | (locked ? 0x04 : 0);
        int high = (engineOn && !locked ? 0x20 : 0) | (trunkOpen ? 0x40 : 0) | (engineOn ? 0x80 : 0);
        sendQb(String.format(Locale.US, "*DT,V1,%02X%02X", low, high));
    }

    private void sendQb(String reply) {
        link.notify(QB_NOTIFY, (reply + "#").getBytes(StandardCharsets.US_ASCII));
    }

    private static boolean is(String uuid, String expected) {
        return uuid != null && uuid.equalsIgnoreCase(expected);
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
