/*
 * Read-only result of an avatar upload, holding the returned avatar string.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 上传头像的结果
 */
public class AvatarBean implements Serializable {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
