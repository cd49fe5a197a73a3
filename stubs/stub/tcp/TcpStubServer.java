// Stand-in for the app's TCP status server (ApiConfig.host/port): speaks the com.dev.lei.tcp frames on 127.0.0.1.
package stub.tcp;

import com.dev.lei.tcp.Packet;
import com.dev.lei.tcp.ProtocolCodes;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 车况 TCP 服务的替身。每个连接一个线程，按 CarTcpClient 的期望应答：
 * 'Q' 登录/订阅：记下连接跟随的车（包体里的对象 id），回 'Q' 应答码 1，并立即推一次车况
 * （客户端要在 1 秒内收到 0xB0 车况才算登录成功）；'S' 心跳：回 'S' 应答码 1，距上次推送超过
 * 一分钟时再推一次车况（客户端 5 分钟收不到车况会断开）；'U' 控制：回 'U' 应答码，交给
 * ControlListener，没有则直接改这里记下的车况并推送。pushCarState 记下车况并推给跟随这辆车的连接。
 * 车辆 id 是车在 TCP 里的对象 id 的十进制文本。
 */
public class TcpStubServer implements CarStateSink {
    private static final int CMD_STATE = ProtocolCodes.CMD_ALARM;
    private static final int SEQ = 0xFE;
    private static final long REPUSH_MS = 60 * 1000;

    private ServerSocket serverSocket;
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, Object>> states = new HashMap<>();
    private volatile ControlListener controlListener;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8200;
        new TcpStubServer().start(port);
        Thread.currentThread().join();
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
        Thread thread = new Thread(() -> acceptLoop(server), "tcp-stub-accept");
        thread.setDaemon(true);
        thread.start();
        log("listening on 127.0.0.1:" + server.getLocalPort());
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
        for (Connection connection : connections) {
            connection.close();
        }
        log("stopped");
    }

    public void setControlListener(ControlListener listener) {
        this.controlListener = listener;
    }

    /**
     * 并入这辆车记下的车况，推给跟随它的连接
     */
    @Override
    public void pushCarState(String carId, Map<String, ?> state) {
        synchronized (states) {
            Map<String, Object> merged = new LinkedHashMap<>(stateOf(carId));
            merged.putAll(state);
            states.put(carId, merged);
        }
        log("state " + carId + " = " + stateOf(carId));
        for (Connection connection : connections) {
            if (carId.equals(connection.carId)) {
                pushTo(connection, carId);
            }
        }
    }

    /**
     * 还没有推送过的车：在线、已锁、熄火、尾箱关
     */
    private Map<String, Object> stateOf(String carId) {
        synchronized (states) {
            Map<String, Object> state = states.get(carId);
            if (state == null) {
                state = new LinkedHashMap<>();
                state.put("online", true);
                state.put("lock", true);
                state.put("engine", false);
                state.put("tailBox", false);
            }
            return Collections.unmodifiableMap(new LinkedHashMap<>(state));
        }
    }

    private void pushTo(Connection connection, String carId) {
        byte[] body = CarStateEncoder.encode(Integer.parseInt(carId), stateOf(carId));
        connection.send(StubFrames.build(CMD_STATE, SEQ, connection.loginId, body), body);
        connection.lastPush = System.currentTimeMillis();
    }

    private void acceptLoop(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Connection connection = new Connection(socket);
                connections.add(connection);
                log("connected " + connection.name);
                Thread thread = new Thread(connection, "tcp-stub-" + connection.name);
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                if (!server.isClosed()) {
                    log("accept: " + e);
                }
            }
        }
    }

    private void handle(Connection connection, byte[] frame) {
        Packet packet = new Packet(frame);
        byte[] body = StubFrames.decodedBody(packet);
        int type = packet.getDeviceType();
        String deviceId = packet.getDeviceId();
        int objectId = StubFrames.objectId(body);
        log("in  " + connection.name + " " + describe(type, packet.getCommandType() & 0xFF, deviceId, body)
                + " frame=" + StubFrames.hex(frame));
        if (StubFrames.checksum(frame) != packet.getChecksum()) {
            log("in  " + connection.name + " bad checksum, dropped");
            return;
        }
        switch (type) {
            case ProtocolCodes.CMD_QUERY:
                // 登录即订阅：一个连接跟随最近登录的那辆车（客户端不看车况里的对象 id）
                connection.loginId = deviceId;
                connection.carId = String.valueOf(objectId);
                reply(connection, type, 1, deviceId, body, 10);
                pushTo(connection, connection.carId);
                break;
            case ProtocolCodes.CMD_SET:
                reply(connection, type, 1, deviceId, body, 10);
                if (connection.carId != null && System.currentTimeMillis() - connection.lastPush > REPUSH_MS) {
                    pushTo(connection, connection.carId);
                }
                break;
            case ProtocolCodes.CMD_CONTROL:
                control(connection, deviceId, body);
                break;
            default:
                log("in  " + connection.name + " unknown type 0x" + Integer.toHexString(type) + ", no answer");
                break;
        }
    }

    private void control(Connection connection, String deviceId, byte[] body) {
        String carId = connection.carId;
        int command = body.length > 10 ? body[10] & 0xFF : -1;
        int data = body.length > 12 ? body[12] & 0xFF : 0;
        ControlListener listener = controlListener;
        int code;
        if (carId == null) {
            code = 6; // 登录状态无效
        } else if (listener != null) {
            code = listener.onControl(carId, command, data);
        } else {
            code = 1;
        }
        reply(connection, ProtocolCodes.CMD_CONTROL, code, deviceId, body, body.length);
        if (carId == null || listener != null) {
            return;
        }
        // 没有车况仓库时自己改：与 BaseCarFragment 发的命令对应
        Map<String, Object> change = new HashMap<>();
        switch (command) {
            case 1:
                change.put("lock", data == 2);
                break;
            case 11:
                change.put("engine", true);
                break;
            case 12:
                change.put("engine", false);
                break;
            case 13:
                change.put("tailBox", !CarStateEncoder.bool(stateOf(carId), "tailBox"));
                break;
            default:
                break;
        }
        if (!change.isEmpty()) {
            pushCarState(carId, change);
        }
    }

    /**
     * 应答：同类型，序号位放应答码，包体回送请求包体的前 length 字节（时间、对象 id，控制还有命令）
     */
    private void reply(Connection connection, int type, int code, String deviceId, byte[] request, int length) {
        byte[] body = new byte[Math.min(length, request.length)];
        System.arraycopy(request, 0, body, 0, body.length);
        connection.send(StubFrames.build(type, code, deviceId, body), body);
    }

    private static String describe(int type, int code, String deviceId, byte[] body) {
        String name;
        switch (type) {
            case ProtocolCodes.CMD_QUERY:
                name = "Q login";
                break;
            case ProtocolCodes.CMD_SET:
                name = "S heartbeat";
                break;
            case ProtocolCodes.CMD_CONTROL:
                name = "U control";
                if (body.length > 12) {
                    name += " cmd=" + (body[10] & 0xFF) + " data=" + (body[12] & 0xFF);
                }
                break;
            case CMD_STATE:
                name = "B0 state";
                break;
            default:
                name = "0x" + Integer.toHexString(type);
                break;
        }
        return name + " code=" + code + " dev=" + deviceId + " obj=" + StubFrames.objectId(body)
                + " body=" + StubFrames.hex(body);
    }

    private static void log(String message) {
        System.out.println("[tcp-stub] " + message);
    }

    private class Connection implements Runnable {
        final Socket socket;
        final String name;
        volatile String loginId = "";
        volatile String carId;
        volatile long lastPush;
        private OutputStream out;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.name = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                byte[] frame;
                while ((frame = StubFrames.read(in)) != null) {
                    handle(this, frame);
                }
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    log("read " + name + ": " + e);
                }
            } finally {
                close();
                log("closed " + name);
            }
        }

        synchronized void send(byte[] frame, byte[] body) {
            try {
                out.write(frame);
                out.flush();
                log("out " + name + " " + describe(frame[2] & 0xFF, frame[3] & 0xFF, new String(frame, 4, 17), body)
                        + " frame=" + StubFrames.hex(frame));
            } catch (IOException e) {
                log("write " + name + ": " + e);
                close();
            }
        }

        void close() {
            connections.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                log("close " + name + ": " + e);
            }
        }
    }
}
