/*
 * Shows push-switch settings for a car or door device as tabs, with one `MsgOpenFragment` per
 * settings group. `start` passes a device id and a source type. `initData` reads them back, sets
 * the title and requests the car alarm switch list for type 2 or the door pushes for type 100,
 * converting each door entry to a `MsgFragmentBean`. `setupTabs` builds the fragments, attaches
 * the pager adapter and links the tab strip to the pager. Failures go to `onLoadFailed`, which
 * does nothing, so the page stays empty.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidkun.xtablayout.XTabLayout;
import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.DoorPushBean;
import com.dev.lei.mode.bean.MsgFragmentBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.MsgOpenFragmentPager;
import com.dev.lei.view.fragment.MsgOpenFragment;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆消息相关页面
 */

public class MessageOpenActivity extends BaseActivity {

    @BindView(R.id.xtab)
    XTabLayout xtab;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.title_bar)
    TitleBar title_bar;
    /**
     * Rebuilt on every `setupTabs` call and passed to the pager adapter.
     */
    private Fragment[] fragments;
    private MsgOpenFragmentPager pagerAdapter;

    /**
     * The device id from the intent, given to every tab fragment.
     */
    private String key;
    private int sourceType;

    public static void start(String tid, int sourceType) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), MessageOpenActivity.class);
        intent.putExtra("key_intent", tid);
        intent.putExtra("key_intent_2", sourceType);
        ActivityUtils.startActivity(intent);
    }

    public void setupTabs(List<MsgFragmentBean> list) {
        // A single group hides the tab strip. An empty list still shows it, with zero pages.
        if (list.size() == 1) {
            xtab.setVisibility(View.GONE);
        }
        fragments = new Fragment[list.size()];
        for (int i = 0; i < list.size(); i++) {
            MsgFragmentBean bean = list.get(i);
            // Each fragment receives its own group together with the shared device key.
            MsgOpenFragment fragment = MsgOpenFragment.newInstance(bean, key);
            fragments[i] = fragment;
        }
        pagerAdapter = new MsgOpenFragmentPager(getSupportFragmentManager(), fragments);
        //  初始化ViewPager视图
        viewPager.setAdapter(pagerAdapter);
        // Sets the visible tab count to the number of groups, so every tab fits on screen.
        xtab.setxTabDisplayNum(list.size());
        //此步很重要，使TabLayout和ViewPager联动
        xtab.setupWithViewPager(viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_open;
    }

    @Override
    protected void initView() {

    }


    @Override
    protected void initData() {
        key = getIntent().getStringExtra("key_intent");
        // A missing source type falls back to 2, the car case. `title_bar` must already be bound
        // when this runs.
        sourceType = getIntent().getIntExtra("key_intent_2", 2);
        TitleBarUtil.setTitleBar(title_bar, getString(R.string.msg_switch), true, null);
        if (sourceType == 2) {
            ApiClient.getInstance().getCarAlarmPushSwitchList(key, new ResultCallback<List<MsgFragmentBean>>() {
                @Override
                public void onSuccess(List<MsgFragmentBean> data, String message) {
                    setupTabs(data);
                }

                @Override
                public void onError(int errCode, String errMsg, Throwable e) {
                    onLoadFailed();
                }
            });
        } else if (sourceType == 100) {
            ApiClient.getInstance().getDoorPushes(key, new ResultCallback<List<DoorPushBean>>() {
                @Override
                public void onSuccess(List<DoorPushBean> data, String message) {
                    List<MsgFragmentBean> list = new ArrayList<>();
                    for(DoorPushBean bean:data){
                        list.add(bean.convert2MsgFragment());
                    }
                    setupTabs(list);
                }

                @Override
                public void onError(int errCode, String errMsg, Throwable e) {
                    onLoadFailed();
                }
            });
        }
    }

    @Override
    protected void initListener() {
        // Fills the `@BindView` fields through the generated binding class.
        ButterKnife.bind(this);
    }

    public void onLoadFailed() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }
}
