/*
 * Hosts a QR code capture fragment, returns its outcome to the calling activity as a result
 * intent, then finishes. initData installs the fragment with a custom camera layout and the decode
 * callback, and the callback packs result_type and result_string into the intent. onResume and
 * onPause report page and session timing to Umeng analytics.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.dev.lei.R;
import com.umeng.analytics.MobclickAgent;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class ZxingActivity extends BaseActivity {

    private CaptureFragment captureFragment;

    @Override
    protected void initData() {
        // 为二维码扫描界面设置定制化界面
        captureFragment = new CaptureFragment();
        // Points the fragment at a custom camera layout, before the commit so its arguments are in
        // place when it is created.
        CodeUtils.setFragmentArgs(captureFragment, R.layout.activity_zxing_camera);

        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, captureFragment).commit();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zxing;
    }


    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            // Type 1 marks a decoded code, with the decoded text as result_string.
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", result);
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
            finish();
        }

        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            // Failure also returns RESULT_OK, so callers must check result_type 2 and its empty
            // string rather than the result code.
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.pageName);
        MobclickAgent.onResume(this);
    }
}
