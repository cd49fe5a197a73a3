/*
 * Lets the user pick one push channel and saves the choice. Only channels that PushChannels
 * enables are offered, and the vendor channels must also be reported as supported by PushSupport.
 * initView finds six labels and tags each with its channel number, and initData uses those labels,
 * so it relies on initView having run. initData collects the available labels into channelLabels
 * in display order and makes them visible. It wires clicks only when there is a choice, then
 * checks the saved channel.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.push.PushChannels;
import com.dev.lei.push.PushSupport;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.widget.Label51;
import com.dev.lei.view.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送通道设置页面
 */
public class PushChannelActivity extends BaseActivity {

  private TitleBar titleBar;
  private Label51 jpushLabel, hwLabel, vivoLabel, oppoLabel, xmLabel, aliyunLabel;

  /**
   * Holds only the labels that are made visible; both selection loops and the click wiring act on
   * this list alone.
   */
  private List<Label51> channelLabels = new ArrayList<>();

  @Override
  protected int getLayoutId() {
    return R.layout.activity_push_channel;
  }

  private void onChannelClick(Label51 lb, View v) {
    // 更新UI
    for (Label51 label : channelLabels) {
      // Each label carries a distinct tag, so only the clicked label matches; its number is saved
      // and every other label is unchecked.
      if (label.getTag() == lb.getTag()) {
        label.getRadio().setChecked(true);
        AppDataManager.getInstance().savePushChannel((Integer) label.getTag());
      } else {
        label.getRadio().setChecked(false);
      }
    }


  }

  /**
   * A saved channel that matches no visible label, e.g. 3 when Huawei is unsupported, leaves every
   * radio unchecked.
   */
  private void selectChannel(int channel) {
    for (Label51 label : channelLabels) {
      int tag = (Integer) label.getTag();
      if (tag == channel) {
        label.getRadio().setChecked(true);
      } else {
        label.getRadio().setChecked(false);
      }
    }
  }

  @Override
  protected void initData() {
    if (PushChannels.isJPushEnabled()) {
      channelLabels.add(jpushLabel);
      jpushLabel.setVisibility(View.VISIBLE);
    }


    if (PushChannels.isAliyunEnabled()) {
      channelLabels.add(aliyunLabel);
      aliyunLabel.setVisibility(View.VISIBLE);
    }

    // 华为推送
    if (PushSupport.isHuaweiSupported() && PushChannels.isHuaweiEnabled()) {
      channelLabels.add(hwLabel);
      hwLabel.setVisibility(View.VISIBLE);
    }

    // 小米推送
    if (PushSupport.isXiaomiSupported() && PushChannels.isXiaomiEnabled()) {
      channelLabels.add(xmLabel);
      xmLabel.setVisibility(View.VISIBLE);
    }

    // OPPO推送
    if (PushSupport.isOppoSupported() && PushChannels.isOppoEnabled()) {
      channelLabels.add(oppoLabel);
      oppoLabel.setVisibility(View.VISIBLE);
    }

    // VIVO推送
    if (PushSupport.isVivoSupported() && PushChannels.isVivoEnabled()) {
      channelLabels.add(vivoLabel);
      vivoLabel.setVisibility(View.VISIBLE);
    }

    // With one channel or none, no label gets a click listener, so the selection cannot be changed
    // on this screen.
    if (channelLabels.size() > 1) {
      for (int i = 0; i < channelLabels.size(); i++) {
        Label51 label = channelLabels.get(i);
        label.getRadio().setChecked(false);
        label.setOnClickListener(v -> onChannelClick(label, v));
      }
    }

    // The saved number is applied after the list is built, so only visible labels can end up
    // checked.
    int channel = AppDataManager.getInstance().getPushChannel();
    selectChannel(channel);
  }

  @Override
  protected void initView() {
    titleBar = findView(R.id.title_bar);
    TitleBarUtil.setTitleBar(titleBar, "推送通道设置", true, null);
    jpushLabel = findView(R.id.l_jpush);
    hwLabel = findView(R.id.l_hw);
    vivoLabel = findView(R.id.l_vivo);
    oppoLabel = findView(R.id.l_oppo);
    xmLabel = findView(R.id.l_xm);
    aliyunLabel = findView(R.id.l_aliyun);
    // 每个通道的编号放在它的标签上，选中的编号由 savePushChannel 保存
    jpushLabel.setTag(1);
    aliyunLabel.setTag(2);
    hwLabel.setTag(3);
    xmLabel.setTag(4);
    oppoLabel.setTag(5);
    vivoLabel.setTag(6);
  }

  @Override
  protected void initListener() {

  }

  public static void start() {
    Intent intent = new Intent(ActivityUtils.getTopActivity(), PushChannelActivity.class);
    ActivityUtils.startActivity(intent);
  }

}
