package com.dev.lei.view.widget.keyboard;

/**
 * 车牌键盘的输入监听。
 */
public interface KeyboardListener {
    /**
     * 每次输入或删除后调用。
     *
     * @param value       当前车牌（已填的部分）
     * @param isCompleted 是否每一位都填好了
     */
    void onChanged(String value, boolean isCompleted);

    /**
     * 输入完成。
     *
     * @param isAuto true 为填满最后一位时自动完成，false 为按了“完成”键
     */
    void onCompleted(String value, boolean isAuto);
}
