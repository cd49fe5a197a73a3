/*
 * A single callback that takes a boolean, so one method covers both outcomes.
 */
package com.dev.lei.mode.bean.listener;

/**
 * 成功/失败或确定/取消的回调
 */
public interface OnResultListener {
    void onResult(boolean result);
}
