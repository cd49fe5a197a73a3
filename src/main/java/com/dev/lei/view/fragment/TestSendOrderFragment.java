/*
 * Debug screen that sends lock or unlock commands to the current car again and again. The user
 * enters a count and an interval in seconds and picks lock only, unlock only, or alternating, and
 * each command's result is added to a timestamped log. cycleHandler drives the loop: every lock or
 * unlock callback, on success or error, calls scheduleNext, which decrements remainingCount and
 * posts the next command after the interval. The running flag is set true to end the loop, either
 * by the stop button or when the count runs out, and startTask sets it back to false.
 */
package com.dev.lei.view.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.operate.CarOperateUtils;
import com.dev.lei.utils.AppDataManager;

public class TestSendOrderFragment extends BaseFragment {

    private String carId;
    private EditText countEdit;
    private EditText intervalEdit;
    private Button clearButton;
    private Button startButton;
    private Button stopButton;
    private Button copyButton;
    private TextView logView;
    private RadioButton rb1;
    private RadioButton rb2;
    private RadioButton rb3;
    /**
     * Kept in step with the radio group by onRadioChecked. The default matches rb_1.
     */
    private int checkedId = R.id.rb_1; // rb_1=锁车, rb_2=开锁, rb_3=交替
    private StringBuffer logBuffer = new StringBuffer();
    /**
     * False while a cycle is active. Setting it true makes the next scheduleNext end the loop.
     */
    private boolean running = false;
    /**
     * Created in initData and set to null in onDestroy. After that, scheduleNext returns early, so
     * a callback arriving late posts nothing.
     */
    private Handler cycleHandler;

    /**
     * Decremented on every scheduleNext, including the first call from startTask. Example: a count
     * of 3 goes to 2, 1 and 0 as three commands are posted, then reaches -1 and the loop stops, so
     * exactly 3 commands are sent.
     */
    private int remainingCount;
    /**
     * Seconds from the input times 1000, so 5 becomes 5000 ms.
     */
    private int intervalMillis;

    @Override
    protected void initView(View view) {
        RadioGroup rg = findView(R.id.rg);
        countEdit = findView(R.id.et_count);
        intervalEdit = findView(R.id.et_interval);
        clearButton = findView(R.id.btn_clear);
        startButton = findView(R.id.btn_start);
        stopButton = findView(R.id.btn_stop);
        copyButton = findView(R.id.btn_copy);
        logView = findView(R.id.tv_log);
        rb1 = findView(R.id.rb_1);
        rb2 = findView(R.id.rb_2);
        rb3 = findView(R.id.rb_3);
        rg.setOnCheckedChangeListener(this::onRadioChecked);
    }

    @Override
    protected void initData() {
        cycleHandler = new Handler();
    }

    @Override
    protected void initEvents() {
        clearButton.setOnClickListener(this::clearLog);
        startButton.setOnClickListener(this::onStartClick);
        stopButton.setOnClickListener(this::onStopClick);
        copyButton.setOnClickListener(this::onCopyClick);
    }

    private void sendLock() {
        ApiClient.getInstance().lockCar(carId, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object obj, String msg) {
                appendLog("下发上锁成功\n");
                // Success and error both schedule the next step, so a failed command does not stop
                // the loop.
                scheduleNext(true, intervalMillis);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                appendLog("下发上锁失败:" + msg + code + "\n");
                scheduleNext(true, intervalMillis);
            }
        });
    }

    private void sendUnlock() {
        ApiClient.getInstance().unlockCar(carId, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object obj, String msg) {
                appendLog("下发开锁成功\n");
                scheduleNext(false, intervalMillis);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                appendLog("下发开锁失败:" + msg + code + "\n");
                scheduleNext(false, intervalMillis);
            }
        });
    }

    /**
     * lastIsLock only matters in alternating mode. The lock-only and unlock-only modes ignore it.
     */
    private void scheduleNext(boolean lastIsLock, int interval) {
        if (cycleHandler == null) {
            return;
        }
        remainingCount--;
        // Clears any pending post so that at most one command is queued at a time.
        cycleHandler.removeCallbacksAndMessages(null);
        // Ends the loop when the count is used up or when running has been set true by stop or
        // completion.
        if (remainingCount < 0 || running) {
            appendLog("任务执行完成");
            setControlsEnabled();
            return;
        }

        if (checkedId == R.id.rb_1) {
            cycleHandler.postDelayed(this::sendLock, interval);
            return;
        }
        if (checkedId == R.id.rb_2) {
            cycleHandler.postDelayed(this::sendUnlock, interval);
            return;
        }

        // In alternating mode the next command is the opposite of the last one. A lock is followed
        // by an unlock, and an unlock by a lock.
        if (lastIsLock) {
            cycleHandler.postDelayed(this::sendUnlock, interval);
        } else {
            cycleHandler.postDelayed(this::sendLock, interval);
        }
    }

    private void appendLog(String s) {
        // Each entry is the timestamp, then " : ", then the message. Command messages carry their
        // own newline, but the completion message does not.
        logBuffer.append(TimeUtils.getNowString()).append(" : ").append(s);
        logView.setText(logBuffer.toString());
    }

    private void startTask() {
        running = false;
        // The first command is posted with zero delay. With rb_3 selected, lastIsLock is false, so
        // an alternating run starts with a lock.
        scheduleNext(checkedId == R.id.rb_1, 0);
        // The count, interval and mode inputs are disabled so they cannot change while a run is in
        // progress.
        startButton.setEnabled(false);
        countEdit.setEnabled(false);
        intervalEdit.setEnabled(false);
        rb1.setEnabled(false);
        rb2.setEnabled(false);
        rb3.setEnabled(false);
    }

    private void setControlsEnabled() {
        startButton.setEnabled(true);
        countEdit.setEnabled(true);
        intervalEdit.setEnabled(true);
        rb1.setEnabled(true);
        rb2.setEnabled(true);
        rb3.setEnabled(true);
        // Setting running true here makes this method also act as the loop's stop marker.
        running = true;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_test_sendorder;
    }

    private void onRadioChecked(RadioGroup group, int id) {
        checkedId = id;
    }

    private void clearLog(View view) {
        logBuffer = new StringBuffer();
        logView.setText("");
    }

    private void onStartClick(View view) {
        String count = countEdit.getText().toString().trim();
        String interval = intervalEdit.getText().toString().trim();
        remainingCount = CarOperateUtils.parseInt(count);
        intervalMillis = CarOperateUtils.parseInt(interval) * 1000;
        carId = AppDataManager.getCurrentCarId();
        if (StringUtils.isEmpty(carId)) {
            ToastUtils.showLong("无当前车辆");
        }
        // Both values must be positive. For example, a count of 0 or an interval of 0 shows a
        // toast and nothing starts.
        if (remainingCount <= 0 || intervalMillis <= 0) {
            ToastUtils.showLong("次数和间隔都必须大于0");
            return;
        }
        startTask();
    }

    private void onStopClick(View view) {
        // This removes the queued command. A request already in flight still calls scheduleNext,
        // which then sees running set and finishes.
        cycleHandler.removeCallbacksAndMessages(null);
        running = true;
        setControlsEnabled();
    }

    private void onCopyClick(View view) {
        String content = logView.getText().toString().trim();
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the displayed log with surrounding whitespace trimmed, and the toast
        // reports its character count.
        ClipData clip = ClipData.newPlainText("数据", content);
        clipboard.setPrimaryClip(clip);
        ToastUtils.showLong("复制成功，总长度:" + content.length() + "个字符");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cycleHandler != null) {
            // Pending posts are dropped before the handler is set to null, so no queued command
            // runs after the fragment is destroyed.
            cycleHandler.removeCallbacksAndMessages(null);
        }
        cycleHandler = null;
    }
}
