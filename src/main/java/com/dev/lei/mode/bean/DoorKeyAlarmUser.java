/*
 * Holds a single authorizeId string, null until set.
 */
package com.dev.lei.mode.bean;

/**
 * 用于门锁的开警并且创建密钥的可选择用户实体类
 */

public class DoorKeyAlarmUser {
    private String authorizeId;

    public String getAuthorizeId() {
        return authorizeId;
    }

    public void setAuthorizeId(String authorizeId) {
        this.authorizeId = authorizeId;
    }
}
