package com.dev.lei.view.ui;

import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;

import java.util.Map;

/**
 * Android弹窗推送
 */
public class PopupPushActivity extends AndroidPopupActivity {

  /**
   * Called when a pushed system notice is opened; title, summary and extras are only logged.
   */
  @Override
  protected void onSysNoticeOpened(String title, String summary, Map<String, String> extMap) {
    Log.d("PopupPushActivity",
        "PopupPushActivity, title: " + title + ", content: " + summary + ", extMap: " + extMap);
  }
}
