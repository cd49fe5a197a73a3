/*
 * Runs one TCP socket connection for the car protocol and reports events to listeners. connect
 * opens the socket on a ThreadPoolHelper thread, a dedicated thread reads incoming bytes, and
 * writes also run on the pool. All three post Message objects to a Handler, so state changes,
 * listener callbacks and heartbeats run on that Handler's looper thread. State goes from idle to
 * connecting in connect, to connected when MSG_CONNECTED is handled, and back to idle through
 * release. Heartbeats need setConfig before startHeartbeat, since the interval and frame come from
 * TcpConfig.
 */
package com.dev.lei.tcp;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.operate.CarTcpClient;
import com.dev.lei.util.ThreadPoolHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * TCP客户端实现
 */
public class TcpClient {
    /**
     * There are three connection states: connect sets connecting, MSG_CONNECTED sets connected,
     * and MSG_DISCONNECT or release sets idle.
     */
    private static final int STATE_IDLE = 0x00000001;
    private static final int STATE_CONNECTING = 0x00000002;
    private static final int STATE_CONNECTED = 0x00000003;

    // Socket相关
    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    private Thread readThread;

    // 状态管理
    private int state = STATE_IDLE;
    /**
     * Every sendBytes call updates this, even when the data is dropped; it is used to skip a
     * heartbeat when something was sent recently.
     */
    private long lastSendTime = 0;

    // 配置与监听器
    private TcpConfig config;
    private ConnectionListener connectionListener;
    private DataListener dataListener;
    private boolean logEnabled = true;

    // 消息类型定义
    private static final int MSG_CONNECTING = 1000;
    private static final int MSG_DISCONNECT = MSG_CONNECTING + 1;
    private static final int MSG_CONNECTED = MSG_CONNECTING + 2;
    private static final int MSG_RECEIVED = MSG_CONNECTING + 3;
    private static final int MSG_SENDING = MSG_CONNECTING + 4;
    private static final int MSG_SENT = MSG_CONNECTING + 5;
    /**
     * Equals 2001, apart from the other message codes 1000 to 1005.
     */
    private static final int MSG_HEARTBEAT = MSG_CONNECTING + 1001;

    /**
     * Created with no Looper argument, so it is bound to the looper of the thread constructing
     * TcpClient. Each case first drops queued duplicates of its own message type, except
     * MSG_RECEIVED, where every chunk must be delivered.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECTING:
                    handler.removeMessages(MSG_CONNECTING);
                    if (state == STATE_CONNECTING) {
                        log("连接中 MSG_CONNECTING....");
                        if (connectionListener != null) {
                            connectionListener.onConnecting();
                        }
                    }
                    break;

                case MSG_DISCONNECT:
                    handler.removeMessages(MSG_DISCONNECT);
                    if (state != STATE_IDLE) {
                        state = STATE_IDLE;
                        log("连接中 MSG_DIS_CONNECT....");
                        // release also removes all queued messages and callbacks, so pending
                        // heartbeats and received chunks not yet handled are dropped.
                        release();
                        if (connectionListener != null) {
                            connectionListener.onDisconnected();
                        }
                    }
                    break;

                case MSG_CONNECTED:
                    handler.removeMessages(MSG_CONNECTED);
                    // Guards against a repeated MSG_CONNECTED starting the read thread twice; the
                    // receive queue below is cleared on every MSG_CONNECTED regardless.
                    if (state != STATE_CONNECTED) {
                        state = STATE_CONNECTED;
                        startReadThread();
                        if (connectionListener != null) {
                            connectionListener.onConnected();
                        }
                        log("连接成功MSG_CONNECTED....");
                    }

                    CarTcpClient.getInstance().receiveQueue.clear();
                    break;

                case MSG_RECEIVED:
                    byte[] receivedData = (byte[]) msg.obj;
                    log("读取到数据(原始): " + bytesToHex(receivedData));
                    if (dataListener != null) {
                        dataListener.onReceived(receivedData);
                    }
                    break;

                case MSG_SENDING:
                    handler.removeMessages(MSG_SENDING);
                    if (dataListener != null) {
                        dataListener.onSending((byte[]) msg.obj);
                    }
                    break;

                case MSG_SENT:
                    handler.removeMessages(MSG_SENT);
                    byte[] sentData = (byte[]) msg.obj;
                    log("发送数据成功: " + bytesToHex(sentData));
                    if (dataListener != null) {
                        dataListener.onSent(sentData);
                    }
                    break;

                case MSG_HEARTBEAT:
                    handler.removeMessages(MSG_HEARTBEAT);
                    sendHeartbeatIfDue();
                    break;
            }
        }
    };

    private void sendHeartbeatIfDue() {
        if (config == null) {
            scheduleHeartbeat();
        } else {
            byte[] heartbeatFrame = config.getCodec().getFrame();
            long currentTime = System.currentTimeMillis();

            // Sends only if more than one interval has passed since the last send of any data.
            // With a 30000 ms interval and a send 10 s ago, this check skips and the next check
            // comes 30 s later.
            if (currentTime - lastSendTime > config.getHeartbeatInterval()) {
                sendBytes(heartbeatFrame);
                config.getCodec().setFrame(heartbeatFrame);
            }
            scheduleHeartbeat();
        }
    }

    private void sendHeartbeatMessage() {
        handler.sendEmptyMessage(MSG_HEARTBEAT);
    }

    private void readLoop() {
        try {
            // read blocks until data arrives or the stream fails; a return of -1 means the peer
            // closed, which breaks out after posting MSG_DISCONNECT.
            while (inputStream != null && !Thread.interrupted()) {
                int count;
                byte[] buffer = new byte[1024];
                while (-1 != (count = inputStream.read(buffer))) {
                    // Copies only the count bytes read, so each message carries one chunk; over
                    // TCP one protocol frame may arrive split across chunks, or several frames may
                    // share one.
                    byte[] trimmedData = Arrays.copyOf(buffer, count);
                    Message msg = Message.obtain();
                    msg.what = MSG_RECEIVED;
                    msg.obj = trimmedData;
                    handler.sendMessage(msg);
                }
                // 对端关闭连接
                handler.sendEmptyMessage(MSG_DISCONNECT);
                break;
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(MSG_DISCONNECT);
            log(e.getMessage() + "");
            e.printStackTrace();
        }
        log("");
    }

    /**
     * Runs on a pool thread. MSG_SENDING is posted before the write and MSG_SENT only after it
     * returns; any exception tears the connection down through MSG_DISCONNECT.
     */
    private void writeBytes(byte[] data) {
        try {
            Message sendingMsg = Message.obtain();
            sendingMsg.what = MSG_SENDING;
            sendingMsg.obj = data;
            handler.sendMessage(sendingMsg);

            outputStream.write(data);

            Message sentMsg = Message.obtain();
            sentMsg.what = MSG_SENT;
            sentMsg.obj = data;
            handler.sendMessage(sentMsg);

        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_DISCONNECT);
        }
    }

    private void connectSocket(String ipAddress, int port, int timeout) {
        try {
            handler.sendEmptyMessage(MSG_CONNECTING);

            // Blocks this pool thread for up to timeout milliseconds; a failure or timeout posts
            // MSG_DISCONNECT, which resets state to idle.
            socket.connect(new InetSocketAddress(ipAddress, port), timeout);
            log("Connect：" + socket.getInetAddress().getHostAddress() + ":" + port);

            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();

            // MSG_CONNECTED is delayed by 300 ms, so for that time after the socket connects
            // isConnected stays false and sendBytes drops data.
            handler.sendEmptyMessageDelayed(MSG_CONNECTED, 300);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_DISCONNECT);
        }
        log("");
    }


    /**
     * Reposts only while connected, so the heartbeat chain ends once the state leaves
     * STATE_CONNECTED.
     */
    private void scheduleHeartbeat() {
        if (state == STATE_CONNECTED) {
            handler.postDelayed(() -> sendHeartbeatMessage(), config.getHeartbeatInterval());
        }
    }


    private void startReadThread() {
        // stopReadThread nulls the field, so each connection gets a fresh Thread; a Thread object
        // cannot be started twice.
        if (readThread == null) {
            readThread = new Thread(() -> readLoop());
        }
        readThread.start();
        log("openReadTask:读取线程开启");
    }


    private void log(String message) {
        if (logEnabled) {
            String prefix="TCP ";
            LogUtils.e(prefix+message);
        }
    }

    private void stopReadThread() {
        log("releaseReadThread......");
        try {
            if (readThread != null) {
                // interrupt sets the flag that readLoop checks between reads.
                readThread.interrupt();
                readThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            readThread = null;
        }
    }

    /**
     * 设置TCP配置
     *
     * @param config TCP配置
     */
    public void setConfig(TcpConfig config) {
        this.config = config;
    }

    /**
     * 设置连接监听器
     *
     * @param listener 连接监听器
     */
    public void setConnectionListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    /**
     * 设置数据监听器
     *
     * @param listener 数据监听器
     */
    public void setDataListener(DataListener listener) {
        this.dataListener = listener;
    }

    /**
     * 初始化TCP连接
     *
     * @param host    主机地址
     * @param port    端口号
     * @param timeout 超时时间
     */
    public synchronized void connect(String host, int port, int timeout) {
        log("startConnect: " + "state:mState:" + state);

        if (state != STATE_IDLE) {
            log("startConnect: 已连接");
            return;
        }

        log("startConnect...：" + host + ":" + port);
        // 在这里就置为连接中：连接线程发出的 MSG_CONNECTING 到达之前再次调用也不会另开一个 socket
        state = STATE_CONNECTING;
        socket = new Socket();
        ThreadPoolHelper.getInstance().run(() -> connectSocket(host, port, timeout));
    }

    /**
     * 启动心跳
     */
    public void startHeartbeat() {
        // Removing first keeps a single pending heartbeat; the first check runs one interval after
        // this call.
        handler.removeMessages(MSG_HEARTBEAT);
        handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, config.getHeartbeatInterval());
    }

    /**
     * Returns null for null or empty input; otherwise it gives two uppercase hex digits per byte,
     * so {0x0A, 0xF1} becomes "0AF1".
     */
    public String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        int len = bytes.length;
        if (len <= 0) {
            return null;
        }
        char[] ret = new char[len << 1];
        for (int i = 0, j = 0; i < len; i++) {
            ret[j++] = HEX_DIGITS[bytes[i] >>> 4 & 0x0f];
            ret[j++] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(ret);
    }

    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 断开连接
     */
    public void disconnect() {
        // Only posts MSG_DISCONNECT; cleanup happens later on the handler thread and is skipped if
        // the state is already idle.
        handler.sendEmptyMessage(MSG_DISCONNECT);
    }

    /**
     * 获取当前配置
     *
     * @return TCP配置
     */
    public TcpConfig getConfig() {
        return config;
    }

    /**
     * 检查连接状态
     *
     * @return 是否已连接
     */
    public boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Setting idle before closing means a later MSG_DISCONNECT from the read or write thread
        // finds idle and does not call release again.
        state = STATE_IDLE;
        handler.removeCallbacksAndMessages(null);
        stopReadThread();

        try {
            inputStream = null;
            outputStream = null;
            socket.shutdownOutput();
            socket.close();
            socket = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        log("release.....");
    }

    /**
     * 发送数据
     *
     * @param data 要发送的数据
     */
    public void sendBytes(byte[] data) {
        lastSendTime = System.currentTimeMillis();
        log(bytesToHex(data) + "");
        // Data sent while not connected is discarded without notice, and nothing is queued for
        // later.
        if (outputStream == null || state != STATE_CONNECTED) {
            return;
        }

        // Returns immediately; the outcome is reported later through MSG_SENT or MSG_DISCONNECT.
        ThreadPoolHelper.getInstance().run(() -> writeBytes(data));
    }
}
