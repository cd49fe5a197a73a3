/*
 * Integer type codes for server IP, port, APN with its name and password, and BLE name and
 * function settings.
 */
package com.dev.lei.mode.bean;

public interface TypeParam {
    //服务器
    public final static int IP = 0x01;
    public final static int PORT = 0x02;
    public final static int APN = 0x03;
    public final static int APN_NAME = 0x04;
    public final static int APN_PASSWORD = 0x05;
    public final static int BLE_NAME = 0x06;
    public final static int BLE_FUNCTION = 0x15;
}
