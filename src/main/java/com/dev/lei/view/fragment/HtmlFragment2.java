/*
 * Hosts a page in the X5 WebView from com.tencent.smtt and adds deferred loading, an error page
 * with retry and image upload for the page's file inputs. The URL is loaded at most once, 100 ms
 * after onPageShow, through loadUrlOnce and prepareUrl; prepareUrl also builds the title bar and,
 * for one CarType, appends login parameters. A file-chooser request from the page stores a
 * callback in uploadCallback and asks for storage and camera permission through a dialog.
 * pickImage, gated by PermissionsDispatcher annotations, then answers that callback with one file
 * URI or null. A DoubleServiceEvent on EventBus and the refresh button both reload the stored url.
 */
package com.dev.lei.view.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.event.DoubleServiceEvent;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.PictureUtil;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.widget.ErrorPager;
import com.dev.lei.view.widget.TitleBar;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

/**
 * url holds the last value built by prepareUrl and is the target of every "home" reload;
 * uploadCallback is non-null only while a page's chooser request is waiting for an answer.
 */
@RuntimePermissions
public class HtmlFragment2 extends BaseFragment {
    TitleBar titleBar;
    private WebView webView;
    private String url;
    private ValueCallback<Uri> uploadCallback;
    private ProgressBar progressBar;
    private ErrorPager errorPager;
    private ImageView refreshButton;
    private String title;
    private boolean shouldShowTitle = true;

    /**
     * showTitle is stored under a third key and passed to TitleBarUtil.setTitleBar as its third
     * argument.
     */
    public static HtmlFragment2 newInstance(String title, String url, boolean showTitle) {
        HtmlFragment2 f = new HtmlFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("key_intent", title);
        bundle.putString("key_intent_2", url);
        bundle.putBoolean("key_intent_3", showTitle);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Besides returning the URL, this re-reads every argument into the fields and rebuilds the
     * title bar on each call. Because url is read fresh from the bundle first, repeated calls
     * don't stack the query parameters.
     */
    private String prepareUrl() {
        Bundle bundle = getArguments();
        title = bundle.getString("key_intent");
        url = bundle.getString("key_intent_2");
        shouldShowTitle = bundle.getBoolean("key_intent_3", true);
        if (StringUtils.isEmpty(title)) {
            titleBar.setVisibility(View.GONE);
        } else {
            if (CarType.isCar23()
                    || CarType.isCar22()
            ) {
                // The extra button reloads the stored url, and ClickControl.isFastClick drops
                // rapid repeat taps.
                TitleBarUtil.setTitleBar(titleBar, title, shouldShowTitle, new TitleBar.ButtonAction("首页") {
                    @Override
                    public void onClick(View view) {
                        if (ClickControl.isFastClick()) {
                            return;
                        }
                        webView.loadUrl(url);
                    }
                });
            } else {
                TitleBarUtil.setTitleBar(titleBar, title, shouldShowTitle, null);
            }

        }
        if (CarType.isCar8()) {
            // A URL already containing '?' gets "&username=…", one without gets "?username=…"; the
            // name is URI-encoded so spaces or '&' in it can't break the query.
            url = url + (url.contains("?") ? "&" : "?") + "username=" + Uri.encode(AppDataManager.getInstance().getUser().getName()) + "&appid=" + ApiConfig.getClientId() + "&action=login";
        }
        return url;
    }

    /**
     * Supplies the Referer for the payment page load in shouldOverrideUrlLoading; it returns an
     * empty string when no CarType branch matches.
     */
    private String getBaseUrl() {
        String s = "";
        if (CarType.isCar23()) {
            s = "http://www.fleet-portal.example/";
        } else if (CarType.isCar22()) {
            s = "https://open.czb365.com/";
        } else if (CarType.isCar19()) {
            s = "https://m.ride-service.example/";
        } else if (CarType.isCar8()) {
            s = "https://app-vendor.example";
        }
        return s;
    }

    /**
     * Any DoubleServiceEvent on the default EventBus reloads the stored url; onRefreshClick also
     * calls this with a fresh event, whose content is ignored.
     */
    @Subscribe
    public void loadHome(DoubleServiceEvent clickEvent) {
        webView.loadUrl(url);
    }

    /**
     * Per the PermissionsDispatcher annotation, this body runs only once all three listed
     * permissions are granted.
     */
    @NeedsPermission(value = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA}
    )
    public void pickImage() {

        PictureUtil.selectOne(getActivity(), new ArrayList<>(), new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                if (uploadCallback == null) {
                    // no pending file chooser request
                    return;
                }
                // Only the first picked item is used.
                if (result.size() > 0) {
                    String path = PictureUtil.getPath(result.get(0));
                    if (StringUtils.isEmpty(path)) {
                        ToastUtils.showShort("未找到图片");
                    } else {
                        File image = new File(path);
                        if (image.exists()) {
                            Uri uri = Uri.fromFile(image);
                            uploadCallback.onReceiveValue(uri);
                            // Clearing the callback after it is answered means the
                            // cancelPendingUpload call below cannot send a second, null answer.
                            uploadCallback = null;
                        } else {
                            ToastUtils.showShort("未找到图片");
                        }
                    }


                } else {
                    ToastUtils.showShort("未选择图片");
                }
                // After a success this does nothing; on every failure path it answers the page
                // with null, so each chooser request gets exactly one reply.
                cancelPendingUpload();
            }

            @Override
            public void onCancel() {
                cancelPendingUpload();
            }
        });
    }

    /**
     * Answers a waiting chooser with null and clears it; does nothing when no request is waiting.
     */
    private void cancelPendingUpload() {
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
    }

    private void onRefreshClick(View view) {
        loadHome(new DoubleServiceEvent());
    }

    /**
     * These are the same three permissions as on pickImage, asked for through the dialog before
     * any file is picked.
     */
    private final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};


    /**
     * Runs when the user has chosen never to be asked again; camera and each storage permission
     * map to their own explanatory string.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void onCameraNeverAskAgain() {
        OperateDialogs.getInstance().showLocationPermissionDialog(R.string.permission_use_camera);
    }

    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void onReadStorageNeverAskAgain() {
        OperateDialogs.getInstance().showLocationPermissionDialog(R.string.permission_use_storage);
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void onWriteStorageNeverAskAgain() {
        OperateDialogs.getInstance().showLocationPermissionDialog(R.string.permission_use_storage);
    }

    @Override
    protected void initView(View view) {
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        titleBar = findView(R.id.title_bar);
        progressBar = findView(R.id.progress);
        errorPager = findView(R.id.error_page);
        refreshButton = findView(R.id.iv_refresh);
        CarType.isCar19();
    }

    @Override
    protected void initData() {
        // webView is looked up here rather than in initView, so anything that uses it must run
        // after initData.
        webView = findView(R.id.webview_x5);
        WebSettings webSetting = webView.getSettings();
        //允许JavaScript自动打开窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置WebView是否允许访问文件数据
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置支持缩放
        webSetting.setSupportZoom(true);
        //告诉WebView有缩放控件
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        //设置WebView是否允许多窗口
        webSetting.setSupportMultipleWindows(false);
        //设置 应用缓存 是否可用
        webSetting.setAppCacheEnabled(true);
        //设置 DOM存储 是否可用
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        //启用定位
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE lifts the app cache size limit.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        //为WebView设置插件(plugin)支持
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);


        // For every CarType except these two, the X5 WebView cache is cleared each time initData
        // runs.
        if (!CarType.isCar22() && !CarType.isCar23()) {
            QbSdk.clearAllWebViewCache(getContext(), true);

        }


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The newer chooser wants a Uri[], so it is wrapped as a single-Uri callback that
                // serves both chooser APIs: null stays null, and one Uri becomes a one-element
                // array.
                uploadCallback = new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri value) {
                        filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
                    }
                };
                OperateDialogs.getInstance().requestPermissionWithDialog(getActivity(), storagePermissions,
                        getString(R.string.hint_permission_avatar), (di, i) -> onChooseDialogClick(di, i));
                // Returning true tells the WebView that this fragment will answer filePathCallback
                // itself.
                return true;

            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                super.openFileChooser(uploadMsg, acceptType, capture);
                // On the older chooser path the page's callback is stored directly.
                uploadCallback = uploadMsg;
                OperateDialogs.getInstance().requestPermissionWithDialog(getActivity(), storagePermissions,
                        getString(R.string.hint_permission_avatar), (di, i) -> onChooseDialogClick(di, i));

            }

            @Override
            public void onHideCustomView() {
            }

            @Override
            public void onShowCustomView(View arg0, IX5WebChromeClient.CustomViewCallback arg1) {
            }

            // Any button on the dialog triggers the permission check, because which button was
            // pressed is ignored.
            private void onChooseDialogClick(DialogInterface dialog, int which) {
                StoragePermissions.checkStoragePermission(HtmlFragment2.this);
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                // The value, from 0 to 100, goes straight to the bar, which is never hidden here.
                progressBar.setProgress(i);
            }
        });


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Each new page load hides any error page left by an earlier failure.
                errorPager.hide();
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                // s is the error description shown as the hint and s1 is the failing URL: retry
                // reloads s1, while home reloads the stored url.
                errorPager.showRetryHint(s).setHintClickListener(
                        view -> reloadUrl(s1, view)
                ).setHomeClickListener(view -> reloadCurrentUrl(view)).show();

            }

            private void reloadCurrentUrl(View view) {
                if (ClickControl.isFastClick()) {
                    return;
                }
                ToastUtils.showLong("加载中....");
                webView.loadUrl(url);
            }

            private void reloadUrl(String url, View view) {
                if (ClickControl.isFastClick()) {
                    return;
                }
                ToastUtils.showLong("加载中....");
                webView.loadUrl(url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                // Pages with certificate errors are not loaded.
                handler.cancel();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                try {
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
                // 微信支付页面需附带Referer加载
                if (url.startsWith("https://wx.tenpay.com/")) {
                    // The Referer depends on CarType through getBaseUrl and is empty for types not
                    // listed there.
                    Map<String, String> extraHeaders = new HashMap<>();
                    String header = getBaseUrl();
                    extraHeaders.put("Referer", header);
                    webView.loadUrl(url, extraHeaders);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    protected void initEvents() {
        refreshButton.setOnClickListener(view -> onRefreshClick(view));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_h5;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // stopLoading before destroy halts any request still in flight.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }

    /**
     * The flag is set before loading, so later onPageShow calls never load again, even when the
     * URL was empty.
     */
    private boolean urlLoaded = false;

    // 页面首次显示时才加载URL
    private void loadUrlOnce() {
        if (!urlLoaded && pageShown) {
            urlLoaded = true;
            // prepareUrl runs twice here; both calls re-read the bundle and return the same
            // string.
            if (StringUtils.isEmpty(prepareUrl())) {
                errorPager.setHintHtml("未配置URL").show();
            } else {
                webView.loadUrl(prepareUrl());
            }
        }
    }

    @Override
    public void onPageShow(boolean showInUserView, String pageName) {
        super.onPageShow(showInUserView, pageName);
        if (titleBar != null) {
            // titleBar is non-null only after initView, so this skips calls made before the view
            // exists, and the 100 ms post runs the load after the show callback returns.
            titleBar.postDelayed(() -> loadUrlOnce(), 100);
        }
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so that the permission request started from onChooseDialogClick can complete.
        StoragePermissions.handleStoragePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Returns true when a step back in the page history was taken, and false so that the caller
     * can handle the back action itself.
     */
    public boolean goBackIfPossible() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }
}
