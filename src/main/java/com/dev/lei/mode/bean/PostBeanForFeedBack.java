/*
 * Write-only request body carrying the feedback text set through setContent.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 意见反馈
 */
public class PostBeanForFeedBack implements Serializable {
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
