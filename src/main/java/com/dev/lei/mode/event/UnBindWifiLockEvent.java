package com.dev.lei.mode.event;

/**
 * Wi-Fi 门锁已解绑
 */
public class UnBindWifiLockEvent {
}
