/*
 * No bubble, section marks or coloured track are drawn, and of the layout's bsb_ attributes only
 * bsb_min, bsb_max and bsb_progress are read. The library's BubbleSeekBar draws its own track and
 * bubble and also takes colours, section counts and bubble settings from the layout.
 */
package com.xw.repo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * Stand-in for BubbleSeekBar (com.xw.repo, not served by any registry): a float progress from min
 * to max (0-100 unless the layout's bsb_min / bsb_max / bsb_progress or getConfigBuilder say
 * otherwise), shown and dragged on an android SeekBar inside it, that reports its progress to an
 * OnProgressChangedListener: every change, the value when the finger lifts, and the final value.
 * As in the library, getMin and getMax are floats and getProgress is the rounded progress.
 */
public class BubbleSeekBar extends FrameLayout {

    /** 内部 SeekBar 每个单位的刻度数，进度精确到 0.01 */
    private static final int STEPS = 100;

    private final SeekBar seekBar;
    private OnProgressChangedListener listener;
    private ConfigBuilder configBuilder;
    private float min;
    private float max = 100;
    private float progress;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float initial = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("bsb_min".equals(name)) {
                    min = floatAttr(context, attrs, i, min);
                } else if ("bsb_max".equals(name)) {
                    max = floatAttr(context, attrs, i, max);
                } else if ("bsb_progress".equals(name)) {
                    initial = floatAttr(context, attrs, i, initial);
                }
            }
        }
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setMax(Math.round((max - min) * STEPS));
        progress = clamp(initial);
        seekBar.setProgress(Math.round((progress - min) * STEPS));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                if (fromUser) {
                    progress = clamp(min + value / (float) STEPS);
                }
                if (listener != null) {
                    listener.onProgressChanged(BubbleSeekBar.this, getProgress(), getProgressFloat(), fromUser);
                    if (!fromUser) {
                        listener.getProgressOnFinally(BubbleSeekBar.this, getProgress(), getProgressFloat(), false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.getProgressOnActionUp(BubbleSeekBar.this, getProgress(), getProgressFloat());
                    listener.getProgressOnFinally(BubbleSeekBar.this, getProgress(), getProgressFloat(), true);
                }
            }
        });
    }

    private static float floatAttr(Context context, AttributeSet attrs, int index, float def) {
        int attrId = attrs.getAttributeNameResource(index);
        if (attrId == 0) {
            return def;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId});
        float value = a.getFloat(0, def);
        a.recycle();
        return value;
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public float getProgressFloat() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = clamp(progress);
        int value = Math.round((this.progress - min) * STEPS);
        if (seekBar.getProgress() == value) {
            // SeekBar 不报告没有变化的进度，这里照样报告
            if (listener != null) {
                listener.onProgressChanged(this, getProgress(), getProgressFloat(), false);
                listener.getProgressOnFinally(this, getProgress(), getProgressFloat(), false);
            }
        } else {
            seekBar.setProgress(value);
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.listener = onProgressChangedListener;
    }

    public ConfigBuilder getConfigBuilder() {
        if (configBuilder == null) {
            configBuilder = new ConfigBuilder(this);
        }
        configBuilder.min = min;
        configBuilder.max = max;
        return configBuilder;
    }

    /**
     * 改范围用：getConfigBuilder().max(..).min(..).build()
     */
    public static class ConfigBuilder {
        private final BubbleSeekBar seekBar;
        float min;
        float max;

        ConfigBuilder(BubbleSeekBar seekBar) {
            this.seekBar = seekBar;
        }

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public void build() {
            seekBar.min = min;
            seekBar.max = max;
            seekBar.seekBar.setMax(Math.round((max - min) * STEPS));
            seekBar.setProgress(seekBar.progress);
        }
    }

    public interface OnProgressChangedListener {

        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }
}
