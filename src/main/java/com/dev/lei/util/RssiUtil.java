/*
 * Smooths Bluetooth RSSI with a moving average over the last five absolute readings, held in one
 * static list shared by all callers and guarded by synchronized.
 */
package com.dev.lei.util;

import com.dev.lei.mode.bean.listener.UpdateAutoDoorRssiListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙信号平滑：RSSI 取绝对值（数值越大信号越弱），对最近几次读数求平均。
 */
public class RssiUtil {

    // 参与平均的读数个数
    private static final int WINDOW = 5;
    private static final List<Integer> samples = new ArrayList<>();

    /**
     * 最近一次的平均值（绝对值），用于界面显示
     */
    public static int mAvg;

    private RssiUtil() {
    }

    /**
     * 记录一次读数，并把新的平均值交给智能开关门判断。
     */
    public static synchronized void addAutoDoorRssi(int rssi, UpdateAutoDoorRssiListener listener) {
        // Example: with 60,62,70,65,68 stored, a reading of -80 evicts 60, leaving 62,70,65,68,80
        // and an average of 69.
        samples.add(Math.abs(rssi));
        if (samples.size() > WINDOW) {
            samples.remove(0);
        }
        mAvg = getAvg(samples);
        listener.onUpdate(mAvg);
    }

    /**
     * 四舍五入的平均值，空列表为 0
     */
    public static int getAvg(List<Integer> values) {
        if (values.isEmpty()) {
            return 0;
        }
        long sum = 0;
        for (int v : values) {
            sum += v;
        }
        return Math.round((float) sum / values.size());
    }
}
