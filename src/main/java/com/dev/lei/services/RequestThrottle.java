/*
 * Static, app-wide ten-second gate: callers test elapsed time against the stored timestamp and
 * must record new times themselves.
 */
package com.dev.lei.services;

public class RequestThrottle {
	private static final int INTERVAL_MS = 10000; // 10秒
	private static long lastCheckTime = 0L;

	// 检查是否超过10秒
	public static boolean isIntervalElapsed() {
		return System.currentTimeMillis() - lastCheckTime > INTERVAL_MS;
	}

	// 更新最后检查时间
	public static void setLastCheckTime(long time) {
		lastCheckTime = time;
	}
}
