/*
 * One shared client keeps at most one socket to the device, opened by connect and read on its own
 * thread. send writes a framed message and arms a single main-thread timeout; any frame that
 * passes its CRC check cancels it before its text reaches the listener. Every listener call is
 * posted to the main looper and uses whichever listener is set when it runs. When the read loop
 * ends it drops the socket only if it is still the current one, so the next connect opens a new
 * one.
 */
package com.dravefen.apconfiglib;

import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * 与处于 AP 模式的设备之间的 TCP 连接（手机连上设备热点后，设备即网关）。
 * 报文格式：2 字节大端长度 N，N 字节 UTF-8 JSON，4 字节大端 CRC32（按 JSON 字节计算）。
 * 回调都转到主线程。发出请求后 TIMEOUT 毫秒内没有收到任何报文即回调 onTimeout。
 */
public class ApClient {

    public interface OnTcpClientListener {
        void onReceive(String message);

        void onConnectFail();

        void onSendFail();

        void onTimeout();
    }

    public static final int PORT = 8800;
    private static final int CONNECT_TIMEOUT = 5000;
    private static final long TIMEOUT = 15000;

    private static final ApClient INSTANCE = new ApClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it is set by callers and read on the main thread when callbacks run.
     */
    private volatile OnTcpClientListener listener;
    private final Runnable timeoutTask = () -> {
        OnTcpClientListener l = listener;
        if (l != null) {
            l.onTimeout();
        }
    };

    private Socket socket;
    private String host;

    private ApClient() {
    }

    public static ApClient getInstance() {
        return INSTANCE;
    }

    /**
     * 按报文格式封装一条 JSON 消息
     */
    public static byte[] getSendMessage(String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        // The hex CRC is parsed as a long so values of 0x80000000 and above stay positive before
        // being split into bytes.
        long crc = Long.parseLong(StringUtil.getCrc32(body), 16);
        byte[] frame = new byte[body.length + 6];
        // Length goes in two bytes, high byte first, so a body must be under 65536 bytes; a
        // 300-byte body gives 0x01 0x2C.
        frame[0] = (byte) (body.length >> 8);
        frame[1] = (byte) body.length;
        System.arraycopy(body, 0, frame, 2, body.length);
        int p = body.length + 2;
        // CRC is written high byte first, right after the body, making the frame body length + 6
        // bytes.
        frame[p] = (byte) (crc >> 24);
        frame[p + 1] = (byte) (crc >> 16);
        frame[p + 2] = (byte) (crc >> 8);
        frame[p + 3] = (byte) crc;
        return frame;
    }

    public void setOnReceiveMessageListener(OnTcpClientListener listener) {
        this.listener = listener;
    }

    /**
     * 连接设备（阻塞，须在子线程调用）。已连着同一设备时沿用原连接。
     * 连接失败不在这里回调，之后的 send 会回调 onConnectFail。
     */
    public synchronized void connect(String host) {
        // Reuses the socket only when it is open and the host is the same non-null string;
        // otherwise the old one is closed first.
        if (socket != null && !socket.isClosed() && host != null && host.equals(this.host)) {
            return;
        }
        // close also cancels a pending timeout, so a timeout from the old connection cannot fire.
        close();
        this.host = host;
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host, PORT), CONNECT_TIMEOUT);
            socket = s;
            // The reader gets this exact socket so it can later tell whether it is still the
            // current one.
            Thread reader = new Thread(() -> readLoop(s), "ApClient-reader");
            reader.start();
        } catch (Exception e) {
            LogUtil.logException(e);
            // Leaving socket null makes the next send report onConnectFail.
            socket = null;
        }
    }

    /**
     * 发送一条报文（阻塞，须在子线程调用）
     */
    public void send(byte[] message) {
        Socket s;
        // Only the socket is read under the lock; the blocking write runs outside it, so connect
        // and close are not held up by it.
        synchronized (this) {
            s = socket;
        }
        if (s == null || s.isClosed()) {
            post(l -> l.onConnectFail());
            return;
        }
        try {
            OutputStream out = s.getOutputStream();
            out.write(message);
            out.flush();
            // Each send restarts the 15 s window, so only the latest send's timeout can fire.
            mainHandler.removeCallbacks(timeoutTask);
            mainHandler.postDelayed(timeoutTask, TIMEOUT);
        } catch (IOException e) {
            LogUtil.logException(e);
            post(l -> l.onSendFail());
        }
    }

    public synchronized void close() {
        mainHandler.removeCallbacks(timeoutTask);
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                LogUtil.logException(e);
            }
            socket = null;
        }
    }

    private void readLoop(Socket s) {
        try {
            InputStream in = s.getInputStream();
            DataInputStream data = new DataInputStream(in);
            byte[] head = new byte[2];
            // isClosed is only checked between frames; a close during readFully ends the loop
            // through the IOException instead.
            while (!s.isClosed()) {
                data.readFully(head);
                int length = StringUtil.twoBytesToInt(head, 0);
                byte[] body = new byte[length];
                data.readFully(body);
                byte[] crc = new byte[4];
                data.readFully(crc);
                // A bad frame has already been fully read, so the stream stays aligned on the next
                // frame's header.
                if (!StringUtil.getCrc32(body).equals(StringUtil.bytesToHexString(crc))) {
                    LogUtil.logError("crc mismatch, frame dropped");
                    continue;
                }
                final String message = new String(body, StandardCharsets.UTF_8);
                // Any valid frame cancels the timeout, even one that is not a reply to the last
                // send.
                mainHandler.removeCallbacks(timeoutTask);
                post(l -> l.onReceive(message));
            }
        } catch (IOException e) {
            // 连接被关闭或断开
            LogUtil.logException(e);
        }
        // 设备断开（如配网后退出 AP 模式）时丢掉这条连接，下次 connect 重新连接
        synchronized (this) {
            // If connect has already replaced the socket, the new one is left open and untouched.
            if (socket == s) {
                try {
                    s.close();
                } catch (IOException e) {
                    LogUtil.logException(e);
                }
                socket = null;
            }
        }
    }

    private interface Call {
        void on(OnTcpClientListener l);
    }

    /**
     * The listener is read when the posted task runs, so a listener set in between receives it and
     * a null one drops it.
     */
    private void post(Call call) {
        mainHandler.post(() -> {
            OnTcpClientListener l = listener;
            if (l != null) {
                call.on(l);
            }
        });
    }
}
