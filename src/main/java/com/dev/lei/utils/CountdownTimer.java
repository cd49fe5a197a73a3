/*
 * A one-second countdown from 60 driven by Handler messages of type 1. Each message decrements the
 * count and calls tick, which notifies the listener and schedules the next message. The listener
 * receives 60 first, then one value per second down to 0 with the finish flag set, after which one
 * more message stops the chain. start resets the count; stop reports the current state and removes
 * all pending messages.
 */
package com.dev.lei.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * 倒计时定时器
 * 1.定义
 * 2.调用stop停止
 */
public class CountdownTimer {
    public interface CountdownListener {
        void onCountdown(boolean isFinish, int currentSecond);
    }

    private boolean finished;
    private final int totalSeconds = 1;
    private int remainingSeconds = 60;
    private CountdownListener listener;
    private Handler handler;

    @SuppressLint("HandlerLeak")
    public CountdownTimer() {
        // The no-argument Handler binds to the constructing thread's Looper, so the timer must be
        // created on a thread that has one.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    remainingSeconds = remainingSeconds - 1;
                    // The count is decremented before this check, so the extra message sent after
                    // reaching 0 lowers it to -1 and exits without scheduling more.
                    if (CountdownTimer.this.finished) return;
                    if (remainingSeconds <= 0) {
                        CountdownTimer.this.finished = true;
                    }
                    tick();
                }
            }
        };
    }

    private void tick() {
        if (listener != null) {
            listener.onCountdown(finished, remainingSeconds);
        }
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, totalSeconds * 1000);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        stop();
    }

    public void stop() {
        finished = true;
        if (listener != null) {
            listener.onCountdown(finished, remainingSeconds);
        }
        // Clearing every queued message ends the chain even when it is mid-interval.
        handler.removeCallbacksAndMessages(null);
    }

    public CountdownTimer setListener(CountdownListener l) {
        listener = l;
        return this;
    }

    public CountdownTimer start() {
        remainingSeconds = 60;
        finished = false;
        tick();
        return this;
    }
}
