/*
 * A generic one-method callback that delivers a single result of type T.
 */
package com.dev.lei.mode.bean.listener;

/**
 * 结果回调
 */
public interface OnListener<T> {
    void onResult(T t);
}
