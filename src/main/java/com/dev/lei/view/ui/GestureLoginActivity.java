/*
 * Checks a drawn pattern against the hex hash stored in SPUtils under "GesturePassword", then acts
 * according to the intent extras. onCreate loads the stored hash once and installs
 * patternListener. Each finished pattern goes through isPatternCorrect into updateStatus. The
 * Status value sets the message text and color, schedules clearing of a wrong pattern, and on
 * success calls onVerified, which performs the mode's action and then finishes. The forget button
 * removes the stored gesture, turns the switch off and logs out.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dev.lei.R;
import com.dev.lei.services.RequestThrottle;
import com.dev.lei.utils.AppDataManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import lockpattern.util.LockPatternUtil;
import lockpattern.widget.LockPatternView;

/**
 * 手势密码验证页面。三种用法：
 * 默认是解锁（BaseActivity 在回到前台时打开），验证通过后关闭；
 * "operate" 为关闭手势解锁，验证通过后清掉开关；
 * "update" 为修改手势，验证通过后进入 CreateGestureActivity 重新绘制。
 */
public class GestureLoginActivity extends AppCompatActivity {

    /**
     * 绘制错误的图案保留多久后清除
     */
    private static final long CLEAR_DELAY_MS = 600;
    /**
     * Page name reported to MobclickAgent in onResume and onPause.
     */
    private static final String TAG = "GestureLoginActivity";

    @BindView(R.id.messageTv)
    TextView messageTv;

    @BindView(R.id.lockPatternView)
    LockPatternView lockPatternView;

    @BindView(R.id.forgetGestureBtn)
    Button forgetGestureBtn;

    /**
     * Read once in onCreate. A gesture saved while this page is open is not seen until the page is
     * created again.
     */
    private String gesturePassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_login);
        ButterKnife.bind(this);
        gesturePassword = SPUtils.getInstance().getString("GesturePassword");
        lockPatternView.setOnPatternListener(patternListener);
        // Starts in DEFAULT so the prompt text and color are set before the first stroke.
        updateStatus(Status.DEFAULT);
    }

    /**
     * 解锁时返回键不能绕过验证，只把应用退到后台；关闭或修改手势时返回即取消
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key in unlock mode is consumed. Returning true stops the default handling,
        // which would finish this page and uncover the one below.
        if (keyCode == KeyEvent.KEYCODE_BACK && isUnlockMode()) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isUnlockMode() {
        // Only the presence of the extras is checked, so any value, even false, selects close or
        // update mode.
        return !getIntent().hasExtra("operate") && !getIntent().hasExtra("update");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    /**
     * 与 CreateGestureActivity 保存时相同：图案哈希的十六进制串
     */
    private boolean isPatternCorrect(List<LockPatternView.Cell> pattern) {
        try {
            // The pattern is hashed, turned into hex, and compared ignoring case, so stored hex in
            // either case matches. Any exception during hashing counts as a wrong pattern.
            String input = ConvertUtils.bytes2HexString(LockPatternUtil.patternToHash(pattern));
            return input.equalsIgnoreCase(gesturePassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {
            // A null pattern is treated as an error and never reaches the hash.
            if (pattern != null && isPatternCorrect(pattern)) {
                updateStatus(Status.CORRECT);
            } else {
                updateStatus(Status.ERROR);
            }
        }

        @Override
        public void onPatternStart() {
            // 新的一笔开始时取消上次错误后的延时清除
            lockPatternView.removePostClearPatternRunnable();
            // Puts the view back in DEFAULT mode, so a red pattern from a failed try does not
            // color the new stroke.
            lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
        }
    };

    private void updateStatus(Status status) {
        // Text and color both come from the Status constant. A new state therefore needs a new
        // enum value and a case below.
        messageTv.setTextColor(getResources().getColor(status.colorId));
        messageTv.setText(status.text);
        switch (status) {
            case DEFAULT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case ERROR:
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                // The wrong pattern stays visible in error mode for CLEAR_DELAY_MS (600 ms) and is
                // then cleared. Starting a new stroke cancels this early.
                lockPatternView.postClearPatternRunnable(CLEAR_DELAY_MS);
                break;
            case CORRECT:
                // Success resets the display and hands off to onVerified.
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                onVerified();
                break;
        }
    }

    private void onVerified() {
        if (getIntent().hasExtra("operate")) {
            //关闭手势解锁，图案保留，再次打开时直接生效
            SPUtils.getInstance().put("shoushijiesuo_key", false);
        } else if (getIntent().hasExtra("update")) {
            startActivity(new Intent(this, CreateGestureActivity.class));
        } else {
            // 重新计时，回到下面的页面时不会立刻再次要求解锁
            RequestThrottle.setLastCheckTime(System.currentTimeMillis());
        }
        // Runs in all three branches. In update mode it closes this page after
        // CreateGestureActivity has started, so pressing back there does not return to the check.
        finish();
    }

    /**
     * 忘记手势：清除手势密码并关闭手势解锁，退出登录后用账号密码重新登录
     */
    @OnClick(R.id.forgetGestureBtn)
    void forgetGesturePasswrod() {
        // The stored hash is removed and the switch is set to false before logout, so no later
        // check asks for a gesture that no longer exists.
        SPUtils.getInstance().remove("GesturePassword");
        SPUtils.getInstance().put("shoushijiesuo_key", false);
        AppDataManager.getInstance().logout();
        finish();
    }

    /**
     * Each state holds its prompt text and color resource; DEFAULT and CORRECT use the same grey.
     */
    private enum Status {
        DEFAULT("请绘制解锁图案", R.color.grey_a5a5a5),
        ERROR("手势密码错误，请重新绘制", R.color.red_f4333c),
        CORRECT("验证成功", R.color.grey_a5a5a5);

        Status(String text, int colorId) {
            this.text = text;
            this.colorId = colorId;
        }

        private final String text;
        private final int colorId;
    }
}
