/*
 * Runs a payment web page in a BridgeWebView so page scripts and Java can exchange messages by
 * handler name. With a url it derives a referer prefix, loads the page and registers "payResult",
 * whose call closes the screen. With no url it loads a bundled demo page and registers
 * "submitFromWeb" and calls "functionInJs". initView creates the WebView and its client and must
 * run before initData uses the WebView.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import java.util.HashMap;
import java.util.Map;

//app与h5交互
public class JSWxPayActivity extends BaseActivity {

    private BridgeWebView webView;
    private TitleBar titleBar;
    /**
     * The Referer header value for the next payment-host request; it starts as the site root and
     * becomes each matched url.
     */
    private String refererUrl;

    /**
     * Ignores the data and callback; any payResult message from the page simply closes this
     * screen.
     */
    private void onPayResult(String data, CallBackFunction function) {
        finish();
    }

    public static void start(String url) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), JSWxPayActivity.class);
        intent.putExtra("key_intent", url);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("key_intent");

        if (!StringUtils.isEmpty(url)) {
            int index = url.indexOf(".com");
            Uri uri = Uri.parse(url);
            String prefix = index >= 0 ? url.substring(0, index + 4) : uri.getScheme() + "://" + uri.getAuthority();
            refererUrl = prefix + "/";

            webView.loadUrl(url);

            webView.registerHandler("payResult", (data, function) -> onPayResult(data, function));
        } else {
            webView.loadUrl("file:///android_asset/jsdemo.html");
            // === 注册handler ===
            webView.registerHandler("submitFromWeb", new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    // Answers the page's call with a fixed string through the supplied callback.
                    function.onCallBack("submitFromWeb exe, response data 中文 from Java");
                }

            });

            // === 调用js的handler ===
            webView.callHandler("functionInJs", "{\"name\":\"大鬼头\"}", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }

            });
        }


    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.pay_type_wx), true, null);

        webView = findView(R.id.webview);
        webView.setDefaultHandler(new DefaultHandler());
        // Overriding BridgeWebViewClient keeps the bridge's own url handling, which the final
        // super call reaches for any url not matched here.
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    url = request.getUrl().toString();
                } else {
                    url = request.toString();
                }

                try {
                    if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith("dianping:")) {
                        // Clears the loading indicator before another app takes over the listed
                        // schemes.
                        showLoading(false);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // Unlike the plain WebView screen, a failed hand-off returns true, so the
                    // WebView never tries to load the app-scheme url.
                    return true;
                }
                // Requests to this host are cancelled and reissued with a Referer header. Storing
                // the url afterwards makes it the referer for the next matching request, such as a
                // follow-on redirect.
                if (url.startsWith("https://wx.tenpay.com/")) {
                    // 添加请求头（指定referer）
                    Map<String, String> mapHeader = new HashMap<String, String>();
                    mapHeader.put("Referer", refererUrl);
                    view.loadUrl(url, mapHeader);
                    refererUrl = url;
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        // Raised while the page loads; in this class only an app-scheme hand-off lowers it.
        showLoading(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void initListener() {

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_js_wx_pay;
    }
}
