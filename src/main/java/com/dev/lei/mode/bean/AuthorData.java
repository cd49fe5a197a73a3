/*
 * Immutable pair of a device type code and the device object. T is unconstrained, so nothing ties
 * the object to the code.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 授权页面的参数：设备类型和设备（车或门）
 */
public class AuthorData<T> implements Serializable {
    //2 车 100 门
    private int type;
    private T data;

    public AuthorData(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return data;
    }
}
