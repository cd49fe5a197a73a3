/*
 * Shows a titled web page in a WebView, taking the title from extra "key_intent" and the url from
 * extra "key_intent_2". initView looks up the views, and initData configures the WebView, installs
 * its clients and reads the extras, relying on those fields. onResume loads the url once, and
 * onDestroy blanks and removes the WebView.
 */
package com.dev.lei.view.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

public class HtmlActivity extends BaseActivity {
    ProgressBar progressBar;
    WebView webView;
    TitleBar titleBar;
    private WebSettings webSettings;
    private String url;
    /**
     * Stays true after the first onResume, so coming back to this screen does not reload or reset
     * the page.
     */
    private boolean urlLoaded;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xieyi;
    }

    /**
     * Uses the caller's activity as context. startFromTopActivity takes no activity and uses the
     * one ActivityUtils reports on top.
     */
    public static void start(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, HtmlActivity.class);
        intent.putExtra("key_intent", title);
        intent.putExtra("key_intent_2", url);
        activity.startActivity(intent);
    }

    @Override
    protected void initListener() {
    }

    public static void startFromTopActivity(String title, String url) {
        Activity topActivity = ActivityUtils.getTopActivity();
        Intent intent = new Intent(topActivity, HtmlActivity.class);
        intent.putExtra("key_intent", title);
        intent.putExtra("key_intent_2", url);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void initData() {
        // Matches the 0 to 100 range that onProgressChanged reports.
        progressBar.setMax(100);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);//隐藏webview缩放按钮
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);//同步显示图片
        // setMixedContentMode exists from Lollipop on; NEVER_ALLOW keeps an https page from
        // loading http subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //允许加载本地文件html  file协议
        webSettings.setAllowFileAccess(true);
        //设置 js可以直接打开窗口，如window.open()，默认为false
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");

        webView.setWebViewClient(new WebViewClient() {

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
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }

                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops the page from loading when its certificate fails
                // validation.
                handler.cancel();
                super.onReceivedSslError(view, handler, error);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is set GONE; any later load below 100 shows it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    // Values below 10 leave the bar at the 10 that onResume sets. A report of 5
                    // keeps it at 10, while 40 moves it to 40.
                    if(newProgress>=10) {
                        progressBar.setProgress(newProgress);
                    }
                }
            }
        });

        String title = getIntent().getStringExtra("key_intent");
        // The url is only stored here; onResume loads it the first time the screen is shown.
        url = getIntent().getStringExtra("key_intent_2");
        TitleBarUtil.setTitleBar(titleBar, title, true, null);
    }

    @Override
    protected void initView() {
        progressBar = findView(R.id.progressBar);
        webView = findView(R.id.webView1);
        titleBar = findView(R.id.title_bar);
    }


    @Override
    protected void onDestroy() {
        //清空空白页
        if (webView!= null) {
            // The WebView is blanked and its history cleared. It is then detached from its parent
            // before destroy(), and the field is nulled so the null check skips a second teardown.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView=null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView's own processing along with the activity. The two MobclickAgent calls
        // pair with onPageStart and onResume in onResume.
        webView.onPause();
        MobclickAgent.onPageEnd(pageName); // onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts the bar at 10, so it shows as partly filled before the first
        // progress report arrives.
        progressBar.setProgress(10);
        if (!urlLoaded) {
            urlLoaded = true;
            webView.loadUrl(url);
        }
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);

    }
}
