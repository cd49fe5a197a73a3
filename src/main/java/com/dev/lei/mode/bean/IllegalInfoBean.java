/*
 * Read-only violation record. Fine and score are strings, so totalling them requires parsing
 * first.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 一条违章记录
 */
public class IllegalInfoBean implements Serializable {
    //违章时间
    private String time;
    //违章地点
    private String address;
    //违章行为
    private String content;
    //罚款金额
    private String fine;
    //扣分
    private String score;

    public String getTime() {
        return time;
    }

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public String getFine() {
        return fine;
    }

    public String getScore() {
        return score;
    }
}
