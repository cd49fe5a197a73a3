/*
 * Keeps the simulated car state in fields and reports the whole state to a single listener after
 * each change. Lock and tailbox changes report at once. Each engine toggle also restarts a
 * self-reposting tick that moves the temperature one degree per run until it meets its target.
 */
package com.dev.lei.operate;

import android.os.Handler;
import android.os.Looper;

/**
 * 模拟模式下的车辆：不连服务器，控制命令直接作用在内存里的一辆车上，
 * 每次变化后把整车状态交给监听者。
 * 初始为已锁车、尾箱关、熄火。温度为车内温度：远程启动后空调工作，每 5 秒向 22 度靠近 1 度；
 * 熄火后每 5 秒向车外温度 30 度靠近 1 度。引擎运行时电压为充电电压，熄火为电瓶电压。
 * 车辆始终停放，车速为 0。
 */
public class CarSimulator {

    public interface OnStateListener {
        void onState(boolean lock, boolean tailBox, boolean engine, String temperature,
                     String mileage, String battery, String speed);
    }

    private static final int AMBIENT_TEMPERATURE = 30;
    private static final int CLIMATE_TEMPERATURE = 22;
    private static final long TICK_MILLIS = 5000;
    private static final String BATTERY_OFF = "12.6";
    private static final String BATTERY_ON = "14.2";

    /**
     * Bound to the main looper, so tick runs on the main thread whichever thread started it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnStateListener listener;

    private boolean lock = true;
    private boolean tailBox = false;
    private boolean engine = false;
    private int temperature = AMBIENT_TEMPERATURE;
    private final String mileage = "12680";

    /**
     * Each run moves the temperature at most one degree and reposts itself only while it is still
     * off target. Starting the engine at 30 gives 29, 28 and so on down to 22 over eight runs,
     * about 40 s, with a report at each step.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int target = engine ? CLIMATE_TEMPERATURE : AMBIENT_TEMPERATURE;
            if (temperature != target) {
                temperature += temperature < target ? 1 : -1;
                notifyState();
            }
            // Checked again after the step, so the run that reaches the target neither reposts nor
            // leaves a tick pending.
            if (temperature != target) {
                handler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    /**
     * 设置监听并立即回报当前状态
     */
    public void setListener(OnStateListener listener) {
        this.listener = listener;
        notifyState();
    }

    public void setLock(boolean lock) {
        this.lock = lock;
        notifyState();
    }

    public void toggleEngine() {
        engine = !engine;
        notifyState();
        // Removing before posting keeps at most one tick pending. Two toggles within 5 s still
        // give a single step, 5 s after the last toggle, from whatever temperature had been
        // reached.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MILLIS);
    }

    public void toggleTailbox() {
        tailBox = !tailBox;
        notifyState();
    }

    /**
     * 退出模拟：停止计时，不再回报
     */
    public void stop() {
        // A later toggleEngine posts the tick again, and only setListener makes reports resume.
        handler.removeCallbacks(tick);
        listener = null;
    }

    private void notifyState() {
        if (listener != null) {
            listener.onState(lock, tailBox, engine, String.valueOf(temperature), mileage,
                    engine ? BATTERY_ON : BATTERY_OFF, "0");
        }
    }
}
