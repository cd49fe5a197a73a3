/*
 * Read-only operation log line: text and creation time, both as strings.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 一条操作日志
 */
public class LogBean implements Serializable {
    private String comment;
    private String createTime;

    public String getComment() {
        return comment;
    }

    public String getCreateTime() {
        return createTime;
    }
}
