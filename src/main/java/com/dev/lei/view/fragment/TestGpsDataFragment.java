/*
 * Debug screen that fetches the current car's status and appends a timestamped dump to a growing
 * log, followed by an AirStatusEvent built from the car's air-conditioning status. The user can
 * clear the log or copy it to the clipboard. A fetch runs once as soon as the view is set up,
 * because initView clicks the refresh button itself, and each later tap appends another entry.
 */
package com.dev.lei.view.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.utils.AppDataManager;

import java.util.List;

public class TestGpsDataFragment extends BaseFragment {

    private TextView logView;
    /**
     * Accumulates every entry. clearLog replaces it with a new buffer instead of emptying it.
     */
    private StringBuffer logBuffer = new StringBuffer();

    private void loadGpsInfo() {
        String carId = AppDataManager.getCurrentCarId();
        // With no current car selected, the refresh does nothing.
        if (StringUtils.isEmpty(carId)) {
            return;
        }

        ApiClient.getInstance().getCarNowInfos(carId, true, new ResultCallback<List<CarNowInfoBean>>() {
            @Override
            public void onSuccess(List<CarNowInfoBean> result, String msg) {
                // Only the first entry is used. An empty result list is skipped.
                if (result.isEmpty()) {
                    return;
                }
                CarNowInfoBean bean = result.get(0);
                logBuffer.append(TimeUtils.getNowString() + "\n");
                logBuffer.append(bean.logString() + "\n\n");

                String airStatus = bean.getAirConditionStatus();
                AirStatusEvent event = new AirStatusEvent(airStatus);
                // The event text ends without a newline, so the next entry's timestamp follows
                // straight after it.
                logBuffer.append(event.toString());

                logView.setText(logBuffer.toString());
            }

            @Override
            public void onError(int errorCode, String msg, Throwable e) {
                logBuffer.append(TimeUtils.getNowString() + "\n");
                logBuffer.append(msg + "\n\n");
                // Unlike success, an error is written to the view right away.
                logView.setText(logBuffer.toString());
            }
        });
    }

    @Override
    protected void initView(View view) {
        logView = findView(R.id.tv_log);
        Button btnClear = findView(R.id.btn_clear);
        Button btnFresh = findView(R.id.btn_fresh);
        Button btnCopy = findView(R.id.btn_copy);
        btnClear.setOnClickListener(this::clearLog);
        btnCopy.setOnClickListener(this::copyLog);
        btnFresh.setOnClickListener(this::onRefreshClick);
        // performClick runs the listener synchronously, so the refresh listener must be set before
        // this line, and it is.
        btnFresh.performClick();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_test_gpsdata;
    }

    private void clearLog(View view) {
        // A callback that arrives after clearing appends to the new buffer, so the cleared entries
        // do not come back.
        logBuffer = new StringBuffer();
        logView.setText("");
    }

    private void copyLog(View view) {
        // The copied text is the displayed log with surrounding whitespace trimmed, and the toast
        // reports its character count.
        String content = logView.getText().toString().trim();
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("车辆状态", content);
        clipboard.setPrimaryClip(clip);
        ToastUtils.showLong("复制成功，总长度:" + content.length() + "个字符");
    }

    private void onRefreshClick(View view) {
        loadGpsInfo();
    }
}
