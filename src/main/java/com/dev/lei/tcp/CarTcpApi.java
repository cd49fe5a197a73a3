/*
 * Contract for the vehicle TCP channel: connect, log in, manage car-state listeners, read the
 * latest TcpCarState and close.
 */
package com.dev.lei.tcp;

import com.dev.lei.mode.bean.TcpCarState;

/**
 * 车辆 TCP 通道：连接、登录、车况订阅与断开。实现为 operate.CarTcpClient。
 */
public interface CarTcpApi {

    void connect(String host, int port);

    void login(String loginId, int objId);

    boolean isConnected();

    void addListener(CarStateListener listener);

    boolean removeListener(CarStateListener listener);

    TcpCarState getCarState();

    void close();
}
