package com.xw.repo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for BubbleSeekBar (com.xw.repo, not served by any registry): an android SeekBar from min
 * to max (0-100 unless the layout's bsb_min / bsb_max / bsb_progress or getConfigBuilder say
 * otherwise) that reports its progress to an OnProgressChangedListener: every change, the value
 * when the finger lifts, and the final value.
 */
public class BubbleSeekBar extends SeekBar {

    private OnProgressChangedListener listener;
    private ConfigBuilder configBuilder;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float min = 0;
        float max = 100;
        float progress = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("bsb_min".equals(name)) {
                    min = floatAttr(context, attrs, i, min);
                } else if ("bsb_max".equals(name)) {
                    max = floatAttr(context, attrs, i, max);
                } else if ("bsb_progress".equals(name)) {
                    progress = floatAttr(context, attrs, i, progress);
                }
            }
        }
        setMax((int) max);
        setMin((int) min);
        setProgress(progress);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(BubbleSeekBar.this, progress, progress, fromUser);
                    if (!fromUser) {
                        listener.getProgressOnFinally(BubbleSeekBar.this, progress, progress, false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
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

    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    public float getProgressFloat() {
        return getProgress();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.listener = onProgressChangedListener;
    }

    public ConfigBuilder getConfigBuilder() {
        if (configBuilder == null) {
            configBuilder = new ConfigBuilder(this);
        }
        configBuilder.min = getMin();
        configBuilder.max = getMax();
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
            // 先放开下限，新的上限不会被旧的下限卡住
            seekBar.setMin(0);
            seekBar.setMax((int) max);
            seekBar.setMin((int) min);
        }
    }

    public interface OnProgressChangedListener {

        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }
}
