/*
 * Creates or changes a gesture unlock pattern in two passes. The first drawing must touch at least
 * four cells; it is kept in the pattern field and shown on the indicator. A second drawing must
 * then match it. The pattern listener hands each finished drawing to updateStatus, which takes
 * message text and color from the Status enum and drives the pattern view. On a match, the pattern
 * is hashed and stored as hex in shared preferences with an enabled flag, and the activity
 * finishes. The reset button clears the first drawing to start over.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.RefrePassWord;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.view.widget.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import lockpattern.util.LockPatternUtil;
import lockpattern.widget.LockPatternIndicator;
import lockpattern.widget.LockPatternView;

import org.greenrobot.eventbus.EventBus;

/**
 * 手势创建页面（包括创建First 和 confirm）
 */
public class CreateGestureActivity extends AppCompatActivity {

    /**
     * How long the red error pattern stays on screen after a mismatched confirmation before the
     * view clears it.
     */
    private static final long CLEAR_DELAY_MS = 600;

    @BindView(R.id.lockPatterIndicator)
    LockPatternIndicator lockPatterIndicator;

    @BindView(R.id.messageTv)
    TextView messageTv;

    @BindView(R.id.lockPatternView)
    LockPatternView lockPatternView;

    @BindView(R.id.title_bar)
    TitleBar title_bar;

    /**
     * Holds the first drawing. Null means the next drawing is the first pass; non-null means it is
     * the confirmation. Only resetLockPattern sets it back to null.
     */
    private List<LockPatternView.Cell> pattern = null;


    /**
     * Page name passed to the analytics page start and end calls.
     */
    private static final String TAG = "CreateGestureActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_gesture);
        ButterKnife.bind(this);
        setupWindowFlags();
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and never reaches the default handling, so the hardware back
        // button does not close this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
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

    @Override
    protected void onStop() {
        super.onStop();
        // Every stop posts a RefrePassWord event with code 293, including the stop that follows
        // finishWithResult.
        EventBus.getDefault().post(new RefrePassWord(293));
    }


    /**
     * 设置Window属性
     */
    private void setupWindowFlags() {
        // On API 21 and up, content is laid out behind a transparent status bar. The later
        // setSystemUiVisibility call replaces the first flag set, so LAYOUT_STABLE is dropped and
        // the light-status-bar flag is used instead. On API 19–20 a window flag is ORed into the
        // attributes instead.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(0);
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = 67108864 | localLayoutParams.flags;
        }
    }

    private void saveGesture(List<LockPatternView.Cell> pattern) {
        try {
            // The pattern is stored as a hex hash, not as cells, along with the
            // "shoushijiesuo_key" flag set to true. Any exception is only printed, and the caller
            // still goes on to finish the activity.
            byte[] bytes=LockPatternUtil.patternToHash(pattern);
            String gesturePassword = ConvertUtils.bytes2HexString(bytes);
            SPUtils.getInstance().put("GesturePassword", gesturePassword);
            SPUtils.getInstance().put("shoushijiesuo_key", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishWithResult() {
        // With a "create" extra, the caller gets a result intent with CreateGesture=true under
        // RESULT_CANCELED, plus a toast. Without it, a RefrePassWord event with code 292 is posted
        // instead.
        if (getIntent().hasExtra("create")) {
            Intent intent = new Intent();
            intent.putExtra("CreateGesture", true);
            setResult(RESULT_CANCELED, intent);
            ToastUtil.showToast(getString(R.string.create_gesture_confirm_correct));
        } else {
            EventBus.getDefault().post(new RefrePassWord(292));
        }
        finish();
    }

    // 手势输入完毕后的回调（首次输入与确认输入）
    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {
            // On the first pass, a drawing under four cells is rejected and nothing is kept. For
            // example, 3 cells gives LESSERROR and the field stays null, while 5 cells is copied
            // into a new list and becomes the reference.
            if (CreateGestureActivity.this.pattern == null) {
                if (pattern.size() >= 4) {
                    CreateGestureActivity.this.pattern = new ArrayList<LockPatternView.Cell>(pattern);
                    updateStatus(Status.CORRECT, pattern);
                } else{
                    updateStatus(Status.LESSERROR, pattern);
                }
            } else if (CreateGestureActivity.this.pattern != null) {
                // List.equals compares element by element in order, so the same cells drawn in a
                // different order count as a mismatch.
                if(CreateGestureActivity.this.pattern.equals(pattern)){
                    updateStatus(Status.CONFIRMCORRECT, pattern);
                }else{
                    updateStatus(Status.CONFIRMERROR, pattern);
                }
            }
        }

        @Override
        public void onPatternStart() {

            // Starting a new stroke cancels any pending clear from an earlier mismatch so it
            // cannot wipe the stroke in progress.
            lockPatternView.removePostClearPatternRunnable();
            lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
        }
    };

    private void updateIndicator() {
        // Before a first pass is accepted there is nothing to show, so the indicator keeps its
        // current state.
        if (pattern == null) {
            return;
        }
        lockPatterIndicator.setIndicator(pattern);
    }

    private void updateStatus(Status status, List<LockPatternView.Cell> pattern) {
        messageTv.setTextColor(getResources().getColor(status.colorId));
        messageTv.setText(status.strId);
        switch (status) {
            case DEFAULT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case LESSERROR:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case CONFIRMERROR:
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                // After a mismatch the first drawing is kept, so the user retries only the
                // confirmation.
                lockPatternView.postClearPatternRunnable(CLEAR_DELAY_MS);
                break;
            case CONFIRMCORRECT:
                // The saved list is the confirmation drawing, which equals the stored first one.
                // Saving happens before the activity finishes.
                saveGesture(pattern);
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                finishWithResult();
                break;
            case CORRECT:
                updateIndicator();
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
        }
    }

    private void init() {
        lockPatternView.setOnPatternListener(patternListener);
        // The title reads as a new or a changed gesture password, depending on whether a hash is
        // already stored.
        String gesturePassword = SPUtils.getInstance().getString("GesturePassword");
        TitleBarUtil.setTitleBar(title_bar, StringUtils.isEmpty(gesturePassword) ? getString(R.string.new_gesture_password) : getString(R.string.change_gesture_password), true, null);
    }

    @OnClick(R.id.resetBtn)
    void resetLockPattern() {
        // Nulling the field returns the flow to the first pass; the indicator and message go back
        // to their defaults.
        pattern = null;
        lockPatterIndicator.setDefaultIndicator();
        updateStatus(Status.DEFAULT, null);
        lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
    }

    /**
     * Pairs each step of the flow with its message string and text color. Too-short and mismatched
     * drawings use the red color.
     */
    private enum Status {
        DEFAULT(R.string.create_gesture_default, R.color.grey_a5a5a5),
        CORRECT(R.string.create_gesture_correct, R.color.grey_a5a5a5),
        LESSERROR(R.string.create_gesture_less_error, R.color.red_f4333c),
        CONFIRMERROR(R.string.create_gesture_confirm_error, R.color.red_f4333c),
        CONFIRMCORRECT(R.string.create_gesture_confirm_correct, R.color.grey_a5a5a5);

        private Status(int strId, int colorId) {
            this.strId = strId;
            this.colorId = colorId;
        }

        private int strId;
        private int colorId;
    }
}
