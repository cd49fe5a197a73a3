// Stand-in for fastble's BleException (not served by any registry): the error a stand-in radio call reports, with a code and a description.
package com.clj.fastble.exception;

public class BleException {
    /** 连接超时（找不到设备） */
    public static final int ERROR_CODE_TIMEOUT = 100;
    /** 其它错误：蓝牙未开启、未连接、特征值不支持 */
    public static final int ERROR_CODE_OTHER = 102;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "'}";
    }
}
