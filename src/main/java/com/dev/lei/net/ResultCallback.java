/*
 * Receives a request's outcome: the result with a success text, or an error code, message and
 * cause.
 */
package com.dev.lei.net;

public interface ResultCallback<T> {
    void onSuccess(T t, String successCode);

    void onError(int errCode, String errMsg, Throwable errObj);
}
