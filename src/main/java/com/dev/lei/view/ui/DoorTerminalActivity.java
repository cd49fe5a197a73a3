/*
 * Door lock binding screen for a door passed through the intent. Tapping the wifi lock row opens
 * terminal operation when the door already lists locks, and otherwise starts adding a wifi lock.
 * The activity registers with EventBus in initView and unregisters in onDestroy, and closes itself
 * when an UnBindWifiLockEvent arrives in between.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.mode.event.UnBindWifiLockEvent;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DoorTerminalActivity extends BaseActivity {

    private LinearLayout wifiLockLayout;
    private TitleBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_door_terminal;
    }

    /**
     * Stores the DoorInfoBean under "key_intent", the key initListener reads it back from.
     */
    public static void start(DoorInfoBean doorInfoBean) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), DoorTerminalActivity.class);
        intent.putExtra("key_intent", doorInfoBean);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);

        wifiLockLayout = findView(R.id.ll_wifi_lock);
        // Registration must pair with the unregister in onDestroy. Without it, unbindSuccess never
        // receives events.
        EventBus.getDefault().register(this);

        TitleBarUtil.setTitleBar(titleBar, "门锁绑定", true, null);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

        // The listener below captures this bean, so every tap sees the door the screen was opened
        // with.
        DoorInfoBean serializableExtra = (DoorInfoBean) getIntent().getSerializableExtra("key_intent");

        wifiLockLayout.setOnClickListener(v -> {
            // A null lock list and an empty one both count as no lock bound, and both lead to
            // AddWifiLockActivity with the door id.
            if (serializableExtra.getLockInfos() != null && serializableExtra.getLockInfos().size() > 0) {
                // TerminalOperateActivity takes a CarInfoBean, so the door is wrapped in a fresh
                // one with only its door set. The 100 is passed through as is.
                CarInfoBean carInfoBean = new CarInfoBean();
                //wifi锁放在里面了
                carInfoBean.set_door(serializableExtra);
                TerminalOperateActivity.start(carInfoBean, 100);
            } else {
                AddWifiLockActivity.start(serializableExtra.getDoorId());
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * Any UnBindWifiLockEvent posted while this screen is registered closes it.
     */
    @Subscribe
    public void unbindSuccess(UnBindWifiLockEvent event) {
        finish();
    }

}
