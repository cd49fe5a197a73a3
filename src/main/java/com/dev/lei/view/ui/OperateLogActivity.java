/*
 * Shows one car's or one door's operation log as a paged list, for the MessageListBean passed in
 * the start intent. init reads that bean and sets the title, and loadData dereferences it, so
 * loadData relies on init having run first. Each page request ends in onDataLoaded, with the list
 * on success or a message on failure, and OperateLogAdapter draws the rows.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.LogBean;
import com.dev.lei.mode.bean.response.MessageListBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.TimeUtils;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.BaseAdapter;
import com.dev.lei.view.adapter.OperateLogAdapter;

import java.util.List;

/**
 * 操作日志
 */
public class OperateLogActivity extends BaseListActivity<LogBean> {


  /**
   * Null until init reads it from the intent; loadData takes the device type and the car or door
   * id from it.
   */
  private MessageListBean messageBean;
  private String lastDate;
  private String nowDate;

  public static void start(MessageListBean bean) {
    Intent intent = new Intent(ActivityUtils.getTopActivity(), OperateLogActivity.class);
    // Sent serialized under "key_intent", the same key init reads back.
    intent.putExtra("key_intent", bean);
    ActivityUtils.startActivity(intent);
  }

  /**
   * Device type 2 loads car logs; otherwise device type 100 loads door logs. Any other bean starts
   * no request. pageIndex is sent as text, so page 3 goes out as "3".
   */
  @Override
  protected void loadData() {
    //车
    if (messageBean.get_deviceType() == 2) {
      ApiClient.getInstance().getCarLogs(messageBean.getCarId(), "" + pageIndex,
          new ResultCallback<List<LogBean>>() {
            @Override
            public void onSuccess(List<LogBean> response, String msg) {
              onDataLoaded(true, null, response);
            }

            @Override
            public void onError(int code, String error, Throwable e) {
              // The code is appended with no separator, so error "timeout" with code 500 gives
              // "timeout500".
              onDataLoaded(false, error + code, null);
            }
          });
    }
    //门
    else if (messageBean.get_deviceType() == 100) {
      ApiClient.getInstance().getDoorLogs(messageBean.getDoorId(),
          "" + pageIndex, new ResultCallback<List<LogBean>>() {
            @Override
            public void onSuccess(List<LogBean> response, String msg) {
              onDataLoaded(true, null, response);
            }

            @Override
            public void onError(int code, String error, Throwable e) {
              onDataLoaded(false, error + code, null);
            }
          });
    }
  }

  @Override
  protected void onRefreshStart() {
    // 2592000000 ms is 30 × 86,400,000, so lastDate marks the start of a 30-day window that ends
    // at nowDate.
    nowDate = TimeUtils.getNowDateString();
    // 30 天前
    lastDate = TimeUtils.getLastDateString(2592000000L);
  }

  @Override
  protected BaseAdapter<LogBean, BaseViewHolder> createAdapter() {
    return new OperateLogAdapter();
  }

  @Override
  protected void init() {
    messageBean = (MessageListBean) getIntent().getSerializableExtra("key_intent");
    TitleBarUtil.setTitleBar(titleBar, getString(R.string.operate_log), true, null);
  }
}
