package com.alibaba.sdk.android.push;

/**
 * Stand-in for Aliyun push's CommonCallback (com.alibaba.sdk.android.push, not served by any
 * registry): the outcome of a push service request.
 */
public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
