/*
 * Turns the gesture lock on or off and opens editing of the pattern. The on/off state is kept in
 * SPUtils under shoushijiesuo_key and the pattern under GesturePassword. The switch listener
 * either writes the flag directly or hands off to the create or verify screens, and onResume reads
 * the flag back through refreshGestureState, so after each resume the switch and the edit row
 * match what is stored.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.Label51;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

public class SetGestureActivity extends BaseActivity {

    /**
     * Request codes 1 and 2 are passed to startActivityForResult to tell the verify flow from the
     * create flow.
     */
    public static int REQUEST_VERIFY = 0x01;
    public static int REQUEST_CREATE = 0x02;
    TitleBar titleBar;
    private Label51 labelGesture;
    private Label51 labelGestureEdit;

    /**
     * Acts only when the switch and the stored flag disagree. Turning on without a stored pattern
     * opens pattern creation; with a stored pattern it sets the flag and shows the edit row.
     * Turning off with a stored pattern opens verification. The create and verify branches leave
     * the flag unchanged here, so until it is written elsewhere the switch returns to the stored
     * state on the next onResume.
     */
    private void onGestureSwitched(CompoundButton b, boolean isChecked) {
        String pass = SPUtils.getInstance().getString("GesturePassword");
        boolean isOpend = SPUtils.getInstance().getBoolean("shoushijiesuo_key");
        if (isChecked && !isOpend) {
            if (StringUtils.isEmpty(pass)) {
                Intent intent = new Intent(this, CreateGestureActivity.class);
                intent.putExtra("create", true);
                startActivityForResult(intent, REQUEST_CREATE);
            } else {
                labelGestureEdit.setVisibility(View.VISIBLE);
                SPUtils.getInstance().put("shoushijiesuo_key", true);
            }
        } else if (!isChecked && isOpend) {
            if (!StringUtils.isEmpty(pass)) {
                Intent intent = new Intent(SetGestureActivity.this, GestureLoginActivity.class);
                intent.putExtra("operate", true);
                startActivityForResult(intent, REQUEST_VERIFY);
            }
        }
    }

    private void onGestureEditClick(View v) {
        Intent intent = new Intent(SetGestureActivity.this, GestureLoginActivity.class);
        // Opens GestureLoginActivity with the update extra and without waiting for a result,
        // unlike the verify flow, which sets operate.
        intent.putExtra("update", true);
        startActivity(intent);
    }

    @Override
    protected void initData() {

    }

    private void refreshGestureState() {
        boolean isOpend = SPUtils.getInstance().getBoolean("shoushijiesuo_key");
        labelGestureEdit.setVisibility(isOpend ? View.VISIBLE : View.GONE);
        // Sets the switch without firing its change listener, so syncing the view cannot start the
        // create or verify flows.
        labelGesture.getSwitch().setCheckedImmediatelyNoEvent(isOpend);
    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        labelGesture = findView(R.id.label_gesture);
        labelGestureEdit = findView(R.id.label_gesture_edit);

        TitleBarUtil.setTitleBar(titleBar, getString(R.string.account_secure), true, null);
    }

    @Override
    protected void initListener() {
        labelGesture.getSwitch().setOnCheckedChangeListener((buttonView, isChecked) ->
         onGestureSwitched(buttonView, isChecked));
        labelGestureEdit.setOnClickListener(v -> onGestureEditClick(v));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shou_shi_jie_suo;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshGestureState();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }
}
