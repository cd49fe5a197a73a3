package com.uuzuche.lib_zxing.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Stand-in for lib_zxing's CaptureFragment (not served by any registry): a plain stand-in for the
 * camera scanner. Its view is empty (there is no camera preview; the layout given by
 * CodeUtils.setFragmentArgs stays in its arguments). Once started it reports one scan to the
 * AnalyzeCallback: the code given by the system property "stub.scan.code", with a QR image of it
 * drawn by CodeUtils.createImage, or a failed scan when the property is not set.
 */
public class CaptureFragment extends Fragment {

    private static final String SCAN_CODE_PROPERTY = "stub.scan.code";

    private CodeUtils.AnalyzeCallback analyzeCallback;
    private boolean reported;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!reported) {
            reported = true;
            new Handler(Looper.getMainLooper()).post(this::reportScan);
        }
    }

    private void reportScan() {
        if (analyzeCallback == null || !isAdded()) {
            return;
        }
        String code = System.getProperty(SCAN_CODE_PROPERTY);
        if (code != null && code.length() > 0) {
            analyzeCallback.onAnalyzeSuccess(CodeUtils.createImage(code, 400, 400, null), code);
        } else {
            analyzeCallback.onAnalyzeFailed();
        }
    }
}
