// Stand-in for the Wi-Fi door lock in AP (hotspot) mode, which no registry serves: speaks the AP-config protocol of com.dravefen.apconfiglib on 127.0.0.1.
package stub.lock;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * 处于 AP 模式的门锁：手机连上它的热点后，它就是网关，在 8800 端口（ApClient.PORT）上收发报文。
 * 报文：2 字节大端长度 N，N 字节 UTF-8 JSON，4 字节大端 CRC32（按 JSON 字节算），CRC 不对的报文丢弃。
 * getDeviceInfo 回 MAC 与设备名；setWIFI 的 SSID 为空时回 resultCode 1，否则记下 SSID 与密码，
 * 回 resultCode 0，然后退出 AP 模式（断开连接、不再接受新连接）去连家里的 Wi-Fi。
 * 应答带回请求的 messageId；其他 method 不应答。
 */
public class ApLockDevice {

    public static final int PORT = 8800;

    private final String mac;
    private final String deviceName;
    private ServerSocket serverSocket;
    private volatile String ssid;
    private volatile String password;

    public ApLockDevice(String mac, String deviceName) {
        this.mac = mac;
        this.deviceName = deviceName;
    }

    /**
     * @param port 0 取任一空闲端口
     * @return 实际端口
     */
    public synchronized int start(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        final ServerSocket server = serverSocket;
        Thread thread = new Thread(() -> acceptLoop(server), "ap-lock-accept");
        thread.setDaemon(true);
        thread.start();
        log("AP mode on 127.0.0.1:" + server.getLocalPort() + " as " + deviceName + " (" + mac + ")");
        return server.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            log("stop: " + e);
        }
        serverSocket = null;
    }

    /** 设备收到并接受的家里 Wi-Fi 名称，未配网时为 null */
    public String joinedSsid() {
        return ssid;
    }

    public String joinedPassword() {
        return password;
    }

    private void acceptLoop(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread thread = new Thread(() -> serve(socket), "ap-lock-conn");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                int length = in.readUnsignedShort();
                byte[] body = new byte[length];
                in.readFully(body);
                long crc = in.readInt() & 0xFFFFFFFFL;
                if (crc(body) != crc) {
                    log("crc mismatch, frame dropped");
                    continue;
                }
                String json = new String(body, StandardCharsets.UTF_8);
                log("<- " + json);
                JsonObject request = JsonParser.parseString(json).getAsJsonObject();
                String method = request.has("method") ? request.get("method").getAsString() : "";
                JsonObject reply = new JsonObject();
                reply.addProperty("method", method);
                if (request.has("messageId")) {
                    reply.add("messageId", request.get("messageId"));
                }
                if ("getDeviceInfo".equals(method)) {
                    reply.addProperty("resultCode", 0);
                    reply.addProperty("reason", "success");
                    reply.addProperty("mac", mac);
                    reply.addProperty("deviceName", deviceName);
                    reply.addProperty("APProtocolVersion", 1);
                    send(out, reply);
                } else if ("setWIFI".equals(method)) {
                    String newSsid = request.has("ssid") ? request.get("ssid").getAsString() : "";
                    if (newSsid.isEmpty()) {
                        reply.addProperty("resultCode", 1);
                        reply.addProperty("reason", "ssid is empty");
                        send(out, reply);
                    } else {
                        password = request.has("password") ? request.get("password").getAsString() : "";
                        ssid = newSsid;
                        reply.addProperty("resultCode", 0);
                        reply.addProperty("reason", "success");
                        send(out, reply);
                        log("leaving AP mode to join " + ssid);
                        stop();
                        return;
                    }
                }
            }
        } catch (IOException e) {
            // 手机断开
        }
    }

    private static void send(OutputStream out, JsonObject reply) throws IOException {
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        long crc = crc(body);
        byte[] frame = new byte[body.length + 6];
        frame[0] = (byte) (body.length >> 8);
        frame[1] = (byte) body.length;
        System.arraycopy(body, 0, frame, 2, body.length);
        for (int i = 0; i < 4; i++) {
            frame[body.length + 2 + i] = (byte) (crc >> (24 - 8 * i));
        }
        out.write(frame);
        out.flush();
        log("-> " + reply);
    }

    private static long crc(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return crc32.getValue();
    }

    private static void log(String msg) {
        System.out.println("[ap-lock] " + msg);
    }
}
