package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd:jsbridge, not served by any registry):
 * an android WebView with a two-way bridge. When a page has loaded, the page gets the library's
 * window.WebViewJavascriptBridge (init, registerHandler, callHandler, send and the
 * WebViewJavascriptBridgeReady event). A page call arrives through a JavaScript interface and goes
 * to the Java handler registered under its name (or the default handler when it has no name); the
 * handler's answer, and every Java callHandler, go back through evaluateJavascript. Java calls
 * made before the first page has loaded wait until it has.
 */
public class BridgeWebView extends WebView {

    private static final String JS_INTERFACE = "__JsBridgeNative";
    /**
     * The page's init here only replaces the default handler. Calling it twice does not throw, and
     * messages Java sends to the default handler before init are dropped, where JsBridge's script
     * holds them until init is called.
     */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=0,defaultHandler=null;"
            + "function doSend(msg,cb){if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;msg.callbackId=id;}"
            + JS_INTERFACE + ".postMessage(JSON.stringify(msg));}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(h){defaultHandler=h;},"
            + "registerHandler:function(name,h){handlers[name]=h;},"
            + "callHandler:function(name,data,cb){doSend({handlerName:name,data:data},cb);},"
            + "send:function(data,cb){doSend({data:data},cb);},"
            + "_handleMessageFromNative:function(msg){"
            + "if(msg.responseId){var cb=callbacks[msg.responseId];if(cb){delete callbacks[msg.responseId];cb(msg.responseData);}return;}"
            + "var reply=function(){};"
            + "if(msg.callbackId){var cid=msg.callbackId;reply=function(d){doSend({responseId:cid,responseData:d});};}"
            + "var h=msg.handlerName?handlers[msg.handlerName]:defaultHandler;"
            + "if(h){h(msg.data,reply);}}};"
            + "var ev=document.createEvent('Events');ev.initEvent('WebViewJavascriptBridgeReady');"
            + "ev.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(ev);"
            + "})();";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new DefaultHandler();
    private List<JSONObject> startupMessages = new ArrayList<>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeBridge(), JS_INTERFACE);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * 调用页面里用 WebViewJavascriptBridge.registerHandler 注册的 handler，页面的回复交给 callBack。
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        queueMessage(message);
    }

    private void queueMessage(JSONObject message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + message.toString() + ");", null);
    }

    /**
     * 页面加载完：注入 WebViewJavascriptBridge，再送出之前排队的调用。
     */
    void onPageReady() {
        evaluateJavascript(BRIDGE_JS, null);
        if (startupMessages != null) {
            List<JSONObject> pending = startupMessages;
            startupMessages = null;
            for (JSONObject message : pending) {
                dispatchMessage(message);
            }
        }
    }

    /**
     * 页面发来的一条消息：对 Java 调用的回复，或者对某个 Java handler 的调用。
     */
    private void handleMessageFromJs(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            return;
        }
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            CallBackFunction callBack = responseCallbacks.remove(responseId);
            if (callBack != null) {
                callBack.onCallBack(message.optString("responseData", null));
            }
            return;
        }
        String callbackId = message.optString("callbackId", null);
        CallBackFunction reply = data -> {
            if (callbackId == null) {
                return;
            }
            JSONObject response = new JSONObject();
            try {
                response.put("responseId", callbackId);
                response.put("responseData", data);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            queueMessage(response);
        };
        String handlerName = message.optString("handlerName", null);
        BridgeHandler handler = handlerName != null && handlerName.length() > 0 ? messageHandlers.get(handlerName) : defaultHandler;
        if (handler != null) {
            handler.handler(message.optString("data", null), reply);
        }
    }

    private class NativeBridge {
        @JavascriptInterface
        public void postMessage(String json) {
            // JavaScript 接口在后台线程调用，handler 放到主线程执行
            mainHandler.post(() -> handleMessageFromJs(json));
        }
    }
}
