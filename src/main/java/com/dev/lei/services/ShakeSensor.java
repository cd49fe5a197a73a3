/*
 * Turns raw accelerometer readings into shake events. register() or start() attaches this object
 * at game rate. onSensorChanged skips readings that arrive less than 100 ms after the last kept
 * one and compares the three-axis sum with the previous kept sample. It calls the listener when
 * the scaled rate of change exceeds threshold and at least one second has passed since the last
 * shake. The last kept sample and the two timestamps are state shared between callbacks.
 */
package com.dev.lei.services;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测。每 100ms 取一次加速度，三轴之和的变化速度超过阈值即算一次摇动；
 * 两次摇动之间至少间隔 1 秒。阈值越大越难触发（设置页为 2500 到 9500，默认 6000）。
 */
public class ShakeSensor implements SensorEventListener {

    public interface OnShakeListener {
        void onShake(SensorEvent event);
    }

    private static final long SAMPLE_INTERVAL = 100;
    private static final long SHAKE_INTERVAL = 1000;

    private final SensorManager sensorManager;
    private int threshold;
    private OnShakeListener listener;

    private long lastSampleTime;
    private long lastShakeTime;
    private float lastX;
    private float lastY;
    private float lastZ;

    public ShakeSensor(Context context, int threshold) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.threshold = threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    /**
     * 开始监听加速度传感器；没有该传感器时不做任何事
     */
    public void register() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // Zeroing the sample time marks the next reading as the first, so stale lastX/Y/Z from
            // an earlier registration cannot fire a false shake.
            lastSampleTime = 0;
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregister() {
        sensorManager.unregisterListener(this);
    }

    public void start() {
        register();
    }

    public void stop() {
        unregister();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        long diff = now - lastSampleTime;
        if (diff < SAMPLE_INTERVAL) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // The first kept reading has no valid predecessor, so it only seeds lastX/Y/Z and never
        // triggers.
        boolean first = lastSampleTime == 0;
        lastSampleTime = now;
        // Example: over 100 ms the axis sum moves by 7.0, so speed = 7.0 / 100 * 10000 = 700, far
        // below the default 6000; a change of 60 in 100 ms is needed to reach 6000.
        float speed = Math.abs(x + y + z - lastX - lastY - lastZ) / diff * 10000;
        lastX = x;
        lastY = y;
        lastZ = z;
        // The one-second gap counts from the last reported shake, not the last sample;
        // lastShakeTime starts at 0, so the first shake is never held back.
        if (!first && speed > threshold && now - lastShakeTime >= SHAKE_INTERVAL) {
            lastShakeTime = now;
            if (listener != null) {
                listener.onShake(event);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
