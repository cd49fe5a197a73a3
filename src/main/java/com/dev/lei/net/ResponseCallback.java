/*
 * Adapts a Retrofit Callback to the app's ResultCallback, reducing each outcome to an onSuccess or
 * onError call. Transport failures become timeout or network errors, and a body with errcode 0
 * passes its result on. Any other errcode gets a message built from HttpCode text or the server's
 * own message and may also raise a toast.
 */
package com.dev.lei.net;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.view.widget.ToastUtil;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResponseCallback<T extends BaseResponse>
        implements Callback<T> {
    private ResultCallback callback;
    /**
     * When true, server errors other than SILENT_ERROR_CODE are also shown as a toast after
     * onError.
     */
    private boolean showToast;

    public ResponseCallback(ResultCallback callback, boolean showToast) {
        this.callback = callback;
        this.showToast = showToast;
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Only a socket timeout gets the fixed hint text; every other throwable passes its own
        // message, which may be null.
        if (t instanceof SocketTimeoutException) {
            callback.onError(
                    HttpCode.ERROR_TIMEOUT,
                    Utils.getApp().getString(R.string.hint_timeout),
                    t);
        } else {
            callback.onError(
                    HttpCode.ERROR_NETWORK,
                    t.getMessage(),
                    t);
        }
        LogUtils.e("net onFailure:" + t.toString());
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            if (response.isSuccessful() && response.body() != null) {
                T body = response.body();
                if (body.getErrcode() == 0) {
                    // Outside Chinese locales, the success text is the local code_0 string rather
                    // than the server's message.
                    if (ApiConfig.isNonChineseLocale()) {
                        callback.onSuccess(
                                response.body().getResult(),
                                Utils.getApp().getString(R.string.code_0));
                    } else {
                        callback.onSuccess(
                                response.body().getResult(),
                                body.getMessage());
                    }
                } else {
                    int code = body.getErrcode();
                    String message = body.getMessage();
                    String codeMessage = HttpCode.getCodeMessage(code);
                    String msg;

                    // Example: errcode 100001 in an English locale gives the code_100001 text
                    // followed by " 100001"; in a Chinese locale codeMessage is empty, so msg is
                    // the server's message.
                    if (StringUtils.isEmpty(codeMessage)) {
                        msg = message;
                    } else {
                        msg = codeMessage + " " + code;
                    }
                    if (code == HttpCode.ERROR_CAR_SPECIFIC && CarType.isCar19()) {
                        msg = message;
                    }
                    callback.onError(
                            body.getErrcode(),
                            msg,
                            new Exception(body.getMessage()));
                    if (showToast && code != HttpCode.SILENT_ERROR_CODE) {
                        ToastUtil.showToast(msg);
                    }
                }
            } else {
                // A non-2xx status and a null body both land here, carrying the HTTP reason
                // phrase.
                String errMsg = response.message();
                callback.onError(HttpCode.ERROR_HTTP,
                        errMsg,
                        new Exception(errMsg));
            }
        } catch (Exception e) {
            // The try also wraps the callback calls and the toast, so an exception thrown by
            // onSuccess or by the toast ends here and is reported through onError as ERROR_HTTP.
            callback.onError(HttpCode.ERROR_HTTP,
                    e.getMessage(),
                    e);
            e.printStackTrace();
        }
    }
}
