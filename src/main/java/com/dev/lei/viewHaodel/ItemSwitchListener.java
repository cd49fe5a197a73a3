package com.dev.lei.viewHaodel;

/**
 * 列表里某一行的开关被拨动。
 *
 * @param <T> 开关的新值
 */
public interface ItemSwitchListener<T> {
    void onSwitchChanged(int position, T value);
}
