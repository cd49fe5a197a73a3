package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Aliyun push's AndroidPopupActivity (not served by any registry): the activity a
 * tapped system notice opens. On create it hands the notice's title, summary and extra map to
 * onSysNoticeOpened. deliver(...) opens a subclass with such a notice, the way the push service
 * does when one is tapped on this machine.
 */
public abstract class AndroidPopupActivity extends Activity {

    private static final String EXTRA_TITLE = "push_title";
    private static final String EXTRA_SUMMARY = "push_summary";
    private static final String EXTRA_EXT_MAP = "push_ext_map";

    public static void deliver(Context context, Class<? extends AndroidPopupActivity> popupActivity,
                               String title, String summary, Map<String, String> extMap) {
        Intent intent = new Intent(context, popupActivity);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SUMMARY, summary);
        intent.putExtra(EXTRA_EXT_MAP, extMap == null ? new HashMap<String, String>() : new HashMap<>(extMap));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_TITLE)) {
            Map<String, String> extMap = (Map<String, String>) intent.getSerializableExtra(EXTRA_EXT_MAP);
            onSysNoticeOpened(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_SUMMARY), extMap);
        }
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
