/*
 * Runs a single TCP session for car control. It connects through TcpClient, logs in, keeps a
 * heartbeat, sends one-byte control commands and turns incoming frames into car state for
 * listeners. Received bytes are queued and cut into frames by parsePackets. handleResponse then
 * dispatches each frame by device type: login and heartbeat replies are logged, control replies
 * trigger speech or toasts, and state frames replace carState, mark the session logged in and
 * notify listeners. Call connect first, then login once connected, then the send methods, which
 * reuse the loginId and objectId that login stored.
 */
package com.dev.lei.operate;

import android.os.Handler;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.TcpCarState;
import com.dev.lei.tcp.CarStateListener;
import com.dev.lei.tcp.CarTcpApi;
import com.dev.lei.tcp.ConnectionListener;
import com.dev.lei.tcp.DataListener;
import com.dev.lei.tcp.PacketCodec;
import com.dev.lei.tcp.TcpConfig;
import com.dev.lei.tcp.Packet;
import com.dev.lei.tcp.PacketBuilder;
import com.dev.lei.tcp.TcpClient;
import com.dev.lei.util.TTS;
import com.dev.lei.utils.AppDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CarTcpClient implements CarTcpApi, DataListener {
   
   /**
    * Written big-endian into bytes 6-9 of every frame body; login sets it.
    */
   private int objectId = 0;
   private String loginId;
   private TcpCarState carState;
   /**
    * Counts heartbeats that got no reply. setFrame adds one each time it runs and a heartbeat
    * reply subtracts one.
    */
   private int missedHeartbeats = 0;
   public static String KEY = "YOUR_TCP_KEY";
   public static byte version = (byte) 4;
   public static int heartbeatInterval = 67;
   public static int heartbeatTimeout = 10 * 1000;
   private TcpClient socket;
   private boolean loggedIn = false;
   private Handler handler;
   private List<CarStateListener> listeners = new ArrayList<>();
   /**
    * Speech ID that TTS plays when a control reply with code 1 arrives; -1 means nothing is
    * spoken. The send methods set it.
    */
   private int pendingSpeechId = -1;
   /**
    * Holds the milliseconds of the last state frame and stays 0 until the first one arrives.
    */
   private double lastReplyTime = 0;
   private byte[] packetBuffer = new byte[1200];
   private int readOffset = 0;
   private int lastCommand = -1;
   /**
    * Holds received bytes not yet cut into frames. Once parsing has run, the head is either the
    * start of a frame or fewer bytes than a frame.
    */
   public CopyOnWriteArrayList<Byte> receiveQueue = new CopyOnWriteArrayList<>();
   
   public static CarTcpClient getInstance() {
      return Holder.INSTANCE;
   }
   
   private CarTcpClient() {
      this.socket = new TcpClient();
      this.handler = new Handler();
   }
   
   @Override
   public void onSending(byte[] buffer) {
   
   }
   
   @Override
   public void onSent(byte[] buffer) {
   
   }
   
   @Override
   public void onReceived(byte[] buffer) {
      //半包，粘包
      for (int i = 0; i < buffer.length; i++) {
         receiveQueue.add(buffer[i]);
         parsePackets();
      }
   }
   
   private void parsePackets() {
      try {
         // More than 1024 waiting bytes are dropped all at once.
         if (receiveQueue.size() > 1024) { //异常长度数据，清空
            receiveQueue.clear();
            return;
         }
         // Bytes 22 and 23 give the body length and a frame is that length plus 25 bytes, so fewer
         // than 25 queued bytes cannot yet give a length.
         if (receiveQueue.size() < 25) {
            return;
         }
         // A frame must start with two bytes of value 35; otherwise the front byte is discarded
         // and parsing repeats until the head lines up again.
         if ((receiveQueue.get(0) & 0xFF) != 35) {
            receiveQueue.remove(0);
            parsePackets();
            return;
         }
         if ((receiveQueue.get(1) & 0xFF) != 35) {
            receiveQueue.remove(0);
            parsePackets();
            return;
         }
         // The length is byte22 * 256 + byte23 + 25, so bytes 0x00 0x0A give a 35-byte frame.
         int len = (receiveQueue.get(22) << 8) + (receiveQueue.get(23) & 0xFF) + 25;
         if (receiveQueue.size() < len) {
            return;
         }
         // Removing the frame from the head of the queue lets the recursive call below go on to
         // the next frame already queued.
         byte[] packet = new byte[len];
         for (int i = 0; i < len; i++) {
            packet[i] = (byte) receiveQueue.remove(0);
         }
         Packet packet2 = new Packet(packet);
         handleResponse(packet2);
         parsePackets();
      } catch (Exception e) {
         e.printStackTrace();
         log("handPacket 解析包错误");
      }
   }
   
   /**
    * Adding the same listener twice has no effect. A new listener gets the current state, if there
    * is one, 300 ms later on the handler's thread.
    */
   public void addListener(CarStateListener listener) {
      if (!listeners.contains(listener)) {
         listeners.add(listener);
         if (this.carState != null) {
            handler.postDelayed(() -> {
               notifyListener(listener);
            }, 300);
         }
      }
   }
   
   public boolean removeListener(CarStateListener listener) {
      return listeners.remove(listener);
   }
   
   private void notifyListener(CarStateListener listener) {
      listener.onCarStateChanged(carState);
   }
   
   /**
    * Second-stage timeout: if no state frame has arrived by now, the connection is dropped.
    */
   private void retryLogin() {
      if (!loggedIn) {
         log("LoginData:工况重发失败，断开连接");
         socket.disconnect();
      }
   }
   
   private void retryLoginSend(byte[] packet) {
      sendLogin(packet);
   }
   
   private void handleResponse(Packet packet) {
      switch (packet.getDeviceType()) {
         // In login and heartbeat replies, command type 1 means success and any other value is
         // logged as failure.
         case 'Q':
            String login = "失败";
            switch (packet.getCommandType()) {
               case 1:
                  login = "成功";
                  break;
            }
            log("登入应答:" + login);
            break;
         case 'S':
            // Passes the reply to the heartbeat codec, whose handlePacket subtracts one from
            // missedHeartbeats.
            heartbeatTask.getCodec().handlePacket(packet);
            String s = "失败";
            switch (packet.getCommandType()) {
               case 1:
                  s = "成功";
                  break;
            }
            log("心跳应答:" + s);
            break;
         case 'U':
            log("控制应答: Answer: " + (int) packet.getCommandType() + " data解密:" + ConvertUtils.bytes2HexString(packet.getDecodedBody()));
            // Code 1 speaks the pending ID when one is set, codes 2 to 7 show a toast, and other
            // codes are only logged.
            switch (packet.getCommandType()) {
               case 1:
                  if (pendingSpeechId != -1)
                     TTS.getInstance().speak(pendingSpeechId, "控制命令已下发");
                  break;
               case 2:
                  ToastUtils.showShort("设置未成功");
                  break;
               case 3:
                  ToastUtils.showShort("Keynumber重复错误");
                  break;
               case 4:
                  ToastUtils.showShort("平台未绑定车辆");
                  break;
               case 5:
                  ToastUtils.showShort("对应车辆不在线,无法下发命令");
                  break;
               case 6:
                  ToastUtils.showShort("登录状态无效,需要重新发送登录包");
                  break;
               case 7:
                  ToastUtils.showShort(Utils.getApp().getText(R.string.hint_service_past_due_nor));
                  break;
            }
            break;
         // A state frame is the only thing that sets loggedIn, and it refreshes lastReplyTime for
         // the 5-minute check in setFrame.
         case (char) 0xB0:
            lastReplyTime = System.currentTimeMillis();
            this.loggedIn = true;
            byte[] response = packet.getDecodedBody();
            this.carState = new TcpCarState(response);
            log("控制工况..");
            log(carState.toString());
            if (listeners.size() > 0) {
               // Every registered listener receives the new state at once, on the thread that
               // delivered the bytes.
               for (Integer i = 0; i < listeners.size(); i++) {
                  listeners.get(i).onCarStateChanged(carState);
               }
            }
            break;
      }
   }
   
   /**
    * Fills the 10-byte header that every body shares: bytes 0-5 come from
    * PacketBuilder.getShanghaiTime and bytes 6-9 hold objectId big-endian, so 258 gives 00 00 01
    * 02.
    */
   private void fillHeader(int objectId, byte[] packet) {
      System.arraycopy(PacketBuilder.getShanghaiTime(), 0, packet, 0, 6);
      packet[6] = (byte) (objectId >> 24 & 0xff);
      packet[7] = (byte) (objectId >> 16 & 0xff);
      packet[8] = (byte) (objectId >> 8 & 0xff);
      packet[9] = (byte) (objectId & 0xff);
   }
   
   /**
    * Runs one second after login. If no state frame has arrived, it resends the login frame once
    * and schedules retryLogin a second later; otherwise it starts the heartbeat.
    */
   private void sendLogin(byte[] packet) {
      if (!loggedIn) {
         log("LoginData:工况失败重发");
         socket.sendBytes(packet);
         handler.postDelayed(() -> retryLogin(), 1000);
      } else {
         log("LoginData:工况成功,开启心跳");
         socket.startHeartbeat();
      }
   }
   
   /**
    * Each send method sets pendingSpeechId; methods that set it to -1 make a successful reply
    * silent.
    */
   public void sendCommand2(int data) {
      pendingSpeechId = -1;
      socket.sendBytes(buildCommand(2, data));
   }
   
   public void sendCommand10() {
      pendingSpeechId = -1;
      socket.sendBytes(buildCommand(10, 0));
   }
   
   public void sendCommand12() {
      socket.sendBytes(buildCommand(12, 0));
      pendingSpeechId = 300;
   }
   
   public void sendCommand22() {
      pendingSpeechId = -1;
      socket.sendBytes(buildCommand(22, 0));
   }
   
   public void sendCommand27() {
      pendingSpeechId = -1;
      socket.sendBytes(buildCommand(27, 0));
   }
   
   /**
    * Defaults to 305 while no state is known; otherwise isTailBox chooses 304 or 305.
    */
   public void sendCommand13() {
      socket.sendBytes(buildCommand(13, 0));
      pendingSpeechId = 305;
      if (carState != null)
         pendingSpeechId = carState.isTailBox() ? 304 : 305;
   }
   
   public void sendCommand21() {
      pendingSpeechId = -1;
      socket.sendBytes(buildCommand(21, 0));
   }
   
   public void sendCommand20() {
      pendingSpeechId = -1;
      socket.sendBytes(buildCommand(20, 0));
   }
   
   public void sendCommand23(boolean is) {
      pendingSpeechId = -1;
      socket.sendBytes(buildCommand(23, is ? 1 : 0));
   }
   
   public void sendCommand24(boolean is) {
      pendingSpeechId = -1;
      socket.sendBytes(buildCommand(24, is ? 1 : 0));
   }
   
   public void sendCommand3(boolean open) {
      pendingSpeechId = -1;
      socket.sendBytes(buildCommand(3, open ? 1 : 2));
   }
   
   public void sendCommand11() {
      socket.sendBytes(buildCommand(11, 0));
      pendingSpeechId = 301;
   }
   
   public void sendCommand16(int kind) {
      pendingSpeechId = -1;
      socket.sendBytes(buildCommand(16, kind));
   }
   
   public void sendCommand25() {
      pendingSpeechId = -1;
      socket.sendBytes(buildCommand(25, 0));
   }
   
   public void sendCommand25Alt() {
      pendingSpeechId = -1;
      socket.sendBytes(buildCommand(25, 0));
   }
   
   public void sendCommand4(boolean open) {
      pendingSpeechId = -1;
      socket.sendBytes(buildCommand(4, open ? 1 : 2));
   }
   
   /**
    * Opening sends data 2 and closing sends data 1, with speech ID 302 or 303 to match.
    */
   public void startControl(boolean open) {
      socket.sendBytes(buildCommand(1, open ? 2 : 1));
      pendingSpeechId = open ? 302 : 303;
      LogUtils.e("控制开始.....:");
   }
   
   /**
    * The body is the 10-byte header, then the command byte, a constant 0x01 and the low 8 bits of
    * data, so 257 sends 1. The body is wrapped as a 'U' frame under loginId.
    */
   public byte[] buildCommand(int command, int data) {
      byte[] packet = new byte[3 + 10];
      fillHeader(objectId, packet);
      packet[10] = (byte) (command & 0xFF);
      packet[11] = 0x01;
      packet[12] = (byte) (data & 0xFF);
      return PacketBuilder.buildFrame((byte) 'U', (byte) 0xFE, loginId, packet);
   }
   
   public TcpCarState getCarState() {
      return carState;
   }
   
   public boolean isConnected() {
      return socket != null && socket.isConnected();
   }
   
   /**
    * IDs are stored even when no connection exists, but then nothing is sent. Resetting loggedIn
    * means only a later state frame counts as success, and the retry chain starts one second
    * later.
    */
   public void login(String loginId, int objId) {
      this.loginId = loginId;
      this.objectId = objId;
      if (socket != null && socket.isConnected()) {
         byte[] packet = new byte[10];
         fillHeader(objectId, packet);
         byte[] buffer = PacketBuilder.buildFrame((byte) 'Q', (byte) 0xFE, this.loginId, packet);
         LogUtils.e("LoginData:" + loginId + " objID:" + objId);
         socket.sendBytes(buffer);
         loggedIn = false;
         handler.postDelayed(() -> retryLoginSend(buffer), 1000);
      }
   }
   
   public void log(String info) {
      LogUtils.e("TCP:" + info);
   }
   
   /**
    * Drops the connection and every listener; the singleton object itself remains.
    */
   public void close() {
      socket.disconnect();
      listeners.clear();
   }
   
   public void clearListeners() {
      listeners.clear();
   }
   
   public void setCallback(ConnectionListener callback) {
      this.socket.setConnectionListener(callback);
   }
   
   public void setCarState(TcpCarState carState) {
      this.carState = carState;
   }
   
   /**
    * The data listener and heartbeat config must be set before connecting so the first received
    * bytes and heartbeats are handled; 5000 is passed as the timeout.
    */
   public void connect(String host, int port) {
      socket.setDataListener(this);
      socket.setConfig(heartbeatTask);
      socket.connect(host, port, 5000);
   }
   
   /**
    * getFrame builds an 'S' frame using the user's name from AppDataManager, not loginId. setFrame
    * checks liveness, and handlePacket records a reply.
    */
   private TcpConfig heartbeatTask = new TcpConfig(heartbeatInterval, heartbeatTimeout, new PacketCodec() {
      @Override
      public void handlePacket(Packet packet) {
         missedHeartbeats--;
      }
      
      @Override
      public void setFrame(byte[] frame) {
         log("TCP:心跳:" + missedHeartbeats);
         // Disconnects when no state frame has arrived for over 300000 ms, before counting missed
         // beats.
         if (System.currentTimeMillis() - lastReplyTime > 5 * 60 * 1000) {
            socket.disconnect();
            return;
         }
         // Starting from 0 with no replies, the first three runs raise the count to 3 and the
         // fourth resets it and disconnects.
         if (missedHeartbeats > 2) {
            missedHeartbeats = 0;
            socket.disconnect();
            log("TCP:心跳失败断开连接:");
         } else {
            missedHeartbeats++;
         }
      }
      
      @Override
      public byte[] getFrame() {
         byte[] packet = new byte[10];
         fillHeader(objectId, packet);
         return PacketBuilder.buildFrame((byte) 'S', (byte) 0xFE, AppDataManager.getInstance().getUser().getName(), packet);
      }
   });
   
   /**
    * The instance, and with it the Handler bound to the calling thread, is created on the first
    * getInstance call.
    */
   private static class Holder {
      private static final CarTcpClient INSTANCE = new CarTcpClient();
   }
   
}
