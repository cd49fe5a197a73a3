/*
 * Debug screen for Bluetooth scanning. Its two buttons turn the scan filter in CarBleManager on
 * and off. loadBleInfo fetches the current car's status and appends a timestamped dump to a log
 * that keeps growing.
 */
package com.dev.lei.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.operate.CarBleManager;
import com.dev.lei.utils.AppDataManager;

import java.util.List;

public class TestBleFragment extends BaseFragment {

    private TextView logView;
    /**
     * Holds the whole log history. On each success the text view is set to the full buffer, not
     * just the newest entry.
     */
    private StringBuffer logBuffer = new StringBuffer();

    private void loadBleInfo() {
        // With no current car selected, no request is made.
        String carId = AppDataManager.getCurrentCarId();
        if (StringUtils.isEmpty(carId)) {
            return;
        }

        ApiClient.getInstance().getCarNowInfos(carId, true, new ResultCallback<List<CarNowInfoBean>>() {
            @Override
            public void onSuccess(List<CarNowInfoBean> result, String msg) {
                // Only the first status entry is logged. An empty result list is skipped.
                if (result.isEmpty()) {
                    return;
                }
                CarNowInfoBean bean = result.get(0);
                logBuffer.append(TimeUtils.getNowString() + "\n");
                logBuffer.append(bean.logString() + "\n\n");
                logView.setText(logBuffer.toString());
            }

            @Override
            public void onError(int errorCode, String msg, Throwable e) {
                // Error entries go into the buffer only, so they become visible with the next
                // successful setText.
                logBuffer.append(TimeUtils.getNowString() + "\n");
                logBuffer.append(msg + "\n\n");
            }
        });
    }

    @Override
    protected void initView(View view) {
        logView = findView(R.id.tv_log);
        Button startBtn = findView(R.id.btn_start);
        Button stopBtn = findView(R.id.btn_stop);
        // Start passes true and stop passes false to the same scan-filter call.
        startBtn.setOnClickListener(v -> CarBleManager.getInstance().updateScanFilter(true));
        stopBtn.setOnClickListener(v -> CarBleManager.getInstance().updateScanFilter(false));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_test_ble;
    }
}
