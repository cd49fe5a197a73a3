/*
 * Simulates vehicle readings for a SoundStateListener. A Handler starts a report 2 s after
 * construction and repeats it every 3 s until stop is called. Each report carries the active,
 * locked and engine flags, random voltage, temperature and water values, and the next step of a
 * level sequence that bounces between its ends. The toggle methods act after an 800 ms delay, then
 * report, and for the engine and active state also speak through TTS.
 */
package com.dev.lei.operate;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.dev.lei.util.TTS;

import java.text.NumberFormat;
import java.util.Random;

public class CarSoundController {
    private Random random = new Random();
    private boolean locked;
    private boolean engineOn;
    private SoundStateListener stateListener;
    private static final int MSG_UPDATE = 1;

    private boolean active = true;
    private String[] levels = {"0", "10", "20", "30", "40", "50", "60", "70", "80", "90", "100", "120", "150", "200"};
    private boolean ascending = true;
    private int levelIndex;
    private boolean stopped;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE) {
                reportState();
                if (!stopped) {
                    // Any queued update is removed before re-posting, so only one update is ever
                    // pending.
                    handler.removeMessages(MSG_UPDATE);
                    handler.sendEmptyMessageDelayed(MSG_UPDATE, 3000);
                }
            }
        }
    };

    public interface SoundStateListener {
        void onStateChanged(boolean active, boolean locked, boolean engineOn, String voltage, String temperature, String water, String level);
    }

    public CarSoundController() {
        handler.sendEmptyMessageDelayed(MSG_UPDATE, 2000);
    }

    private void speakEngineState() {
        reportState();
        TTS.getInstance().speak(engineOn ? 81 : 82, engineOn ? "车辆启动" : "车辆熄火");
    }

    private void speakLockState(boolean active) {
        TTS.getInstance().speak(active ? 79 : 80, active ? "车辆上锁" : "车辆解锁");
        reportState();
    }

    private void doToggleLock() {
        locked = !locked;
        reportState();
    }

    private void reportState() {
        if (stateListener != null) {
            // Water falls in [10, 11) and keeps at most one decimal, for example 10.47 becomes
            // "10.5" in an English locale. Voltage is 40–44 and temperature 100–199.
            float water = random.nextFloat() + 10f;
            NumberFormat formatter = NumberFormat.getNumberInstance();
            formatter.setMaximumFractionDigits(1);
            String waterStr = formatter.format(water);
            String voltageStr = "" + (40 + random.nextInt(5));
            String tempStr = "" + (100 + random.nextInt(100));
            String levelStr = nextLevel();

            stateListener.onStateChanged(active, locked, engineOn, voltageStr, tempStr, waterStr, levelStr);
        }
    }

    public void toggleEngine() {
        engineOn = !engineOn;
        handler.postDelayed(() -> speakEngineState(), 800);
    }

    public void setActive(boolean active) {
        this.active = active;
        // active changes at once, while the speech and report come 800 ms later.
        handler.postDelayed(() -> speakLockState(active), 800);
    }

    public void toggleLock() {
        handler.postDelayed(() -> doToggleLock(), 800);
    }

    /**
     * Moves one step and bounces at both ends. From index 12 ("150"), the calls return "200", then
     * "200" again after clamping and reversing, then "150". At the bottom, "0" is returned once
     * before the sequence climbs again.
     */
    public String nextLevel() {
        if (ascending) {
            levelIndex++;
        } else {
            levelIndex--;
        }
        if (levelIndex >= levels.length) {
            ascending = false;
            levelIndex = levels.length - 1;
        }
        if (levelIndex <= 0) {
            ascending = true;
            levelIndex = 0;
        }
        return levels[levelIndex];
    }

    public void stop() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        if (stateListener != null) {
            // Sends a final fixed state with every reading at "0" and active set to true.
            stateListener.onStateChanged(true, false, false, "0", "0", "0", "0");
        }
    }

    public void setStateListener(SoundStateListener listener){
        this.stateListener = listener;
    }


}
