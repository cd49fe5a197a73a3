package com.dev.lei.net;

/**
 * 请求结果回调，与 ResultCallback 相同，可直接交给 ApiClient 的请求方法。
 */
public interface HttpCallback<T> extends ResultCallback<T> {
}
