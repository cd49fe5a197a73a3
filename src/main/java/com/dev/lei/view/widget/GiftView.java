/*
 * Pulsing gift badge. After inflating view_gift, it runs a 2000 ms scale dip and wobble on the
 * tv_pop text every 3000 ms, through a postDelayed chain in which each run schedules the next.
 */
package com.dev.lei.view.widget;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.lei.R;

public class GiftView extends LinearLayout {


    private TextView popText;


    public GiftView(Context context) {
        this(context, null);
    }

    public GiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        View rootView = inflate(context, R.layout.view_gift, this);
        popText = rootView.findViewById(R.id.tv_pop);
        // The first run comes 3000 ms after construction.
        scheduleRepeat();
    }

    private void showAnimation() {
        animateView(popText, 0.8f, 1.0f, 10, 2000);
        // The next run is due 3000 ms after this one starts, which leaves a 1000 ms pause after
        // the 2000 ms animation.
        scheduleRepeat();
    }

    private void scheduleRepeat() {
        postDelayed(() -> showAnimation(), 3000);
    }

    /**
     * The scale dips to scale at 25%, holds cycle from 50% to 75%, and returns to 1. The rotation
     * swings between -roate and +roate every tenth of the time and ends at 0. With 0.8, 1.0, 10
     * and 2000, the view shrinks to 80% by 500 ms, is back to full size by 1000 ms, and turns ±10
     * degrees every 200 ms.
     */
    private void animateView(View v, float scale, float cycle, float roate, long time) {
        if (null == v) {
            return;
        }
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0, 1),
                Keyframe.ofFloat(0.25f, scale),
                Keyframe.ofFloat(0.5f, cycle),
                Keyframe.ofFloat(0.75f, cycle),
                Keyframe.ofFloat(1, 1));
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0, 1),
                Keyframe.ofFloat(0.25f, scale),
                Keyframe.ofFloat(0.5f, cycle),
                Keyframe.ofFloat(0.75f, cycle),
                Keyframe.ofFloat(1, 1));
        PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0, 0),
                Keyframe.ofFloat(0.1f, -roate),
                Keyframe.ofFloat(0.2f, roate),
                Keyframe.ofFloat(0.3f, -roate),
                Keyframe.ofFloat(0.4f, roate),
                Keyframe.ofFloat(0.5f, -roate),
                Keyframe.ofFloat(0.6f, roate),
                Keyframe.ofFloat(0.7f, -roate),
                Keyframe.ofFloat(0.8f, roate),
                Keyframe.ofFloat(0.9f, -roate),
                Keyframe.ofFloat(1, 0));

        // Scale and rotation run on one animator, so they share the same duration and timing.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(v, scaleX, scaleY, rotation);
        animator.setDuration(time);
        animator.start();


    }
}
