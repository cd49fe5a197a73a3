/*
 * Generic response envelope: T changes per call, and the class has getters only.
 */
package com.dev.lei.mode;

/**
 * 服务器统一返回格式：errcode 为 0 表示成功，message 为提示信息，result 为数据。
 */
public class BaseResponse<T> {
    private int errcode;
    private String message;
    private T result;

    public int getErrcode() {
        return errcode;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
