/*
 * Lets the user pick an online or an offline temporary door password flow for a lock handed over
 * through the intent. The online path stops at a dialog when the door or lock id is missing; the
 * offline path always opens the offline password screen.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.LockInfoBean;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;

public class DoorTempPasswordTypeActivity extends BaseActivity {


    private TitleBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_door_temp_password_type;
    }

    /**
     * Callers must open the screen here, because initView reads the LockInfoBean back from the
     * "key_intent" extra set below.
     */
    public static void start(LockInfoBean lockInfoBean) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), DoorTempPasswordTypeActivity.class);
        intent.putExtra("key_intent", lockInfoBean);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, "临时密码", true, null);

        // Read once and captured by both click listeners, so a screen opened without start has no
        // bean to work with.
        LockInfoBean serializableExtra = (LockInfoBean) getIntent().getSerializableExtra("key_intent");

        findView(R.id.ll_online).setOnClickListener(v -> {

            // The door id is checked before the lock id. A door missing both ids therefore shows
            // the activation dialog, not the GPS binding dialog.
            if (StringUtils.isEmpty(serializableExtra.get_doorId())) {
                OperateDialogs.getInstance().showActivationDialogTop();
                return;
            }

            if (StringUtils.isEmpty(serializableExtra.getLockId())) {
                OperateDialogs.getInstance().showBindDoorGpsDialog();
                return;
            }

            DoorPasswordNetActivity.start(serializableExtra);
        });
        findView(R.id.ll_offline).setOnClickListener(v -> DoorPasswordOfflineActivity.start(serializableExtra));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
