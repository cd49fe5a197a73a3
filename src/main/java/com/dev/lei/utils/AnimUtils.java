/*
 * Creates a new 300 ms fade-in from transparent to opaque on every call, so callers never share
 * animation state.
 */
package com.dev.lei.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 常用动画
 */
public class AnimUtils {

    private AnimUtils() {
    }

    /**
     * 淡入，300ms
     */
    public static Animation createShowAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        return animation;
    }
}
