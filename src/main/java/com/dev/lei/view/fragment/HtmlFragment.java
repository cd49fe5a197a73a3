/*
 * Shows a web page inside a fragment, taking its title and URL from the arguments that newInstance
 * stores. initView finds the progress bar, WebView and title bar, and initData then configures the
 * WebView, installs its two clients, reads the arguments and starts the load, so it relies on the
 * views from initView being non-null. The WebViewClient sends a fixed set of app URL schemes to
 * the system as ACTION_VIEW intents and loads every other URL in the same view, while the
 * WebChromeClient drives the progress bar. onDestroy empties, detaches and destroys the WebView.
 */
package com.dev.lei.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;

public class HtmlFragment extends BaseFragment {
    WebView webView;
    TitleBar titleBar;
    ProgressBar progressBar;
    private WebSettings settings;
    private String url;


    /**
     * initData reads the values back under these same two keys; a null or empty title hides the
     * title bar instead of setting it.
     */
    public static HtmlFragment newInstance(String title, String url) {
        HtmlFragment f = new HtmlFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_intent", title);
        bundle.putString("key_intent_2", url);
        f.setArguments(bundle);
        return f;
    }


    @Override
    protected void initView(View view) {
        progressBar = findView(R.id.progressBar);
        webView = findView(R.id.webView1);
        titleBar = findView(R.id.title_bar);
    }

    @Override
    protected void initEvents() {
    }


    @Override
    protected void initData() {
        // onProgressChanged reports percentages from 0 to 100, and the bar is set to 10 just
        // before the first load at the end of this method.
        progressBar.setMax(100);
        settings = webView.getSettings();
        //支持JavaScript脚本
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //设置可以支持缩放
        settings.setSupportZoom(true);
        //设置出现缩放工具
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);

        // MIXED_CONTENT_NEVER_ALLOW stops an HTTPS page from loading HTTP subresources; this
        // setter exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //设置WebView是否允许访问文件数据
        settings.setAllowFileAccess(true);
        //允许js自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, android.net.http.SslError error) {
                // Cancelling means a page whose certificate fails validation is not shown.
                handler.cancel();

                super.onReceivedSslError(view, handler, error);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = "";
                if (Build.VERSION.SDK_INT >= 21) {
                    url = request.getUrl().toString();
                } else {
                    url = request.toString();
                }
                try {
                    // Only these scheme prefixes leave the WebView; if no app can handle the
                    // intent, startActivity throws and returning false lets the WebView try the
                    // URL itself.
                    if (url.startsWith("weixin:")
                            || url.startsWith("alipays:")
                            || url.startsWith("mailto:")
                            || url.startsWith("tel:")
                            || url.startsWith("dianping:")
                    ) {

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }

                // Every other URL, http(s) included, is loaded in this same view, and returning
                // true keeps the WebView from loading it a second time.
                view.loadUrl(url);
                return true;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
                                       @Override
                                       public void onProgressChanged(WebView view, int newProgress) {
                                           // Once progress reaches 100 the bar is hidden, and
                                           // nothing here makes it visible again.
                                           if (newProgress == 100) {
                                               progressBar.setVisibility(View.GONE);
                                           } else {
                                               // Values under 10 are skipped, so the bar never
                                               // falls below the 10 set before loading.
                                               if (newProgress >= 10)
                                                   progressBar.setProgress(newProgress);
                                           }
                                       }
                                   }
        );

        // getArguments() is dereferenced directly, which works when the fragment was built through
        // newInstance.
        Bundle bundle = getArguments();
        String title = bundle.getString("key_intent");
        url = bundle.getString("key_intent_2");
        if (StringUtils.isEmpty(title)) {
            titleBar.setVisibility(View.GONE);
        } else {
            TitleBarUtil.setTitleBar(titleBar, title, true, null);
        }
        progressBar.setProgress(10);
        webView.loadUrl(url);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_xieyi;
    }

    @Override
    public void onDestroy() {
        // The page content is replaced with blank data and the history cleared before the view is
        // detached and destroyed; nulling webView means this block runs at most once.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes the pause on to the WebView so that work it can pause, such as animations, stops
        // while the fragment is paused.
        webView.onPause();
    }
}
