/*
 * Two separate callbacks, one per picked time, each passing the time as text.
 */
package com.dev.lei.viewHaodel;

/**
 * 营业时间选择：先选开始时间，再选结束时间，时间形如 "08:30"。
 */
public interface BusinessTimeListener {
    void onStartTimeSelected(String startTime);

    void onEndTimeSelected(String endTime);
}
