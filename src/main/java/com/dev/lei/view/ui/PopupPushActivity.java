package com.dev.lei.view.ui;

import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.dev.lei.app.MainActivity;
import com.dev.lei.mode.event.PushMsgEvent;
import com.dev.lei.push.IntentHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Android弹窗推送
 */
public class PopupPushActivity extends AndroidPopupActivity {

  /**
   * Called when a pushed system notice is opened. The main screen comes to the top (a running one
   * is reused) with the extras, and the page that is open gets them as a PushMsgEvent.
   */
  @Override
  protected void onSysNoticeOpened(String title, String summary, Map<String, String> extMap) {
    Log.d("PopupPushActivity",
        "PopupPushActivity, title: " + title + ", content: " + summary + ", extMap: " + extMap);
    startActivity(IntentHelper.createIntentWithExtras(MainActivity.class, new HashMap<String, Object>(extMap))
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    // 附加字段与 PushMsgEvent 的字段同名，没有的保留默认值
    PushMsgEvent event = new PushMsgEvent();
    if (extMap.containsKey("dataCate")) event.dataCate = extMap.get("dataCate");
    if (extMap.containsKey("dataType")) event.dataType = Integer.parseInt(extMap.get("dataType"));
    if (extMap.containsKey("soundText")) event.soundText = extMap.get("soundText");
    if (extMap.containsKey("time")) event.time = extMap.get("time");
    EventBus.getDefault().post(event);
    finish();
  }
}
