/*
 * An OkHttp interceptor that logs each request and response, attaches the logged-in user's token
 * and posts an HttpEvent when the server answers 401. intercept logs POST parameters, rebuilds the
 * request with the auth header and proceeds. It then reads the whole response body to log it and
 * returns a copy that carries the same text.
 */
package com.dev.lei.net;

import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.mode.bean.User;
import com.dev.lei.mode.event.HttpEvent;
import com.dev.lei.utils.AppDataManager;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.greenrobot.eventbus.EventBus;

public class AuthLogInterceptor implements Interceptor {

    /**
     * 添加Token请求头
     */
    private void addAuthHeader(Headers.Builder builder) {
        // With no user, no Authorization header is added; otherwise the value is the token type
        // and access token joined by a space, e.g. "Bearer abc".
        User user = AppDataManager.getInstance().getUser();
        if (null != user) {
            builder.add("Authorization", user.getToken_type() + " " + user.getAccess_token());
        }

    }

    /**
     * 重建响应结果
     */
    private Response rebuildResponse(Response response, String body) {
        // A response body can be read only once, and intercept has already consumed it with
        // string(), so the response is rebuilt around the saved text to stay readable for the
        // caller.
        MediaType contentType = response.body().contentType();
        return response.newBuilder()
                .body(ResponseBody.create(contentType, body)).build();
    }

    private void postLoginExpired() {
        EventBus.getDefault().post(new HttpEvent(401, "登录失效"));
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder copyRequest = request.newBuilder().method(request.method(), request.body());
        // This builder starts empty, and headers(...) replaces the request's whole header set, so
        // the outgoing request carries only what addAuthHeader adds.
        Headers.Builder headers = new Headers.Builder();

        String method = request.method();
        LogUtils.e("----------------------Start-------------------");
        if ("POST".equals(method)) {
            StringBuilder sb = new StringBuilder();
            // Form fields are logged in encoded form as name=value pairs joined by commas, and the
            // trailing comma is trimmed.
            if (request.body() instanceof FormBody) {
                FormBody body = (FormBody) request.body();
                for (int i = 0; i < body.size(); i++) {
                    sb.append(body.encodedName(i) + "=" + body.encodedValue(i) + ",");
                }
                if (sb.length() > 0) sb.delete(sb.length() - 1, sb.length());
                LogUtils.e("| RequestParams:" + sb.toString());
            } else {
                try {
                    Buffer requestbuffer = new Buffer();
                    RequestBody requestBody = request.body();
                    // A body of unknown (-1) or zero length is not written and logs as an empty
                    // string; a failure while copying is printed, and the request still goes
                    // ahead.
                    if (requestBody != null && requestBody.contentLength() > 0) {
                        requestBody.writeTo(requestbuffer);
                    }
                    LogUtils.e("| RequestParams:" + requestbuffer.readString(Charset.forName("UTF-8")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        addAuthHeader(headers);

        request = copyRequest.headers(headers.build()).build();

        Response response = chain.proceed(request);
        int responseCode = response.code();
        // Only exactly 200 takes this branch; other codes, 2xx included, go through the else path,
        // which rebuilds them the same way.
        if (responseCode == 200) {
            String s = "";
            if (null != response.body()) {
                s = response.body().string();
            }
            LogUtils.e("API:" + "URL" + request.url() + " Response:" + s);

            return rebuildResponse(response, s);
        } else {
            //NOT 200
            String s = "";
            if (null != response.body()) {
                s = response.body().string();
            }
            LogUtils.e("API:" + "URL" + request.url() + " Code:" + responseCode + " s:" + s);
            // A 401 posts HttpEvent(401) for login-expiry handling and returns the rebuilt
            // response.
            if (responseCode == 401) {
                postLoginExpired();
                LogUtils.e("----------------------End-------------------");
                return rebuildResponse(response, s);
            } else {
                return rebuildResponse(response, s);
            }
        }
    }
}
