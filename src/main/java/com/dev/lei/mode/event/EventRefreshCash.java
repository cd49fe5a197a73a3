package com.dev.lei.mode.event;

/**
 * 提现后刷新
 */
public class EventRefreshCash {
}
