/*
 * Resizes a view so its height follows the bottom edge of the window's visible frame on each
 * global layout. This lets the content shrink when system windows such as the soft keyboard cover
 * part of the screen. attach keeps no reference; the layout listener holds the instance for as
 * long as the view tree observer keeps it. hasNavigationBar is a separate static check.
 */
package com.dev.lei.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.reflect.Method;

public class ViewHeightAdjuster {
    private View view;
    private ViewGroup.LayoutParams layoutParams;
    private int lastHeight;

    /**
     * The layout params are captured once here and mutated in place later; a view without params
     * would fail on the first adjustment.
     */
    private ViewHeightAdjuster(View content) {
        this.view = content;
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustHeight();
            }
        });
        layoutParams = this.view.getLayoutParams();
    }
    public static void attach(View content){
        new ViewHeightAdjuster(content);
    }
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigation = false;
        // The framework resource gives the default. A system property value of "1" forces false
        // and "0" forces true. Any reflection failure keeps the resource value.
        hasNavigation = id > 0 ? resources.getBoolean(id) : false;

        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigation = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigation = true;
            }
        } catch (Exception e) {
        }
        return hasNavigation;
    }

    private int getVisibleHeight(){
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        // Uses the frame's bottom edge, not its height, so a view starting below the top of the
        // window is sized to reach that edge.
        return rect.bottom;
    }
    private void adjustHeight() {
        int visibleHeight = getVisibleHeight();
        // Global layout fires after every layout pass. Requesting layout only on a real change
        // keeps this from looping. lastHeight starts at 0, so the first pass always applies.
        if (visibleHeight != lastHeight) {
            layoutParams.height = visibleHeight;
            view.requestLayout();
            lastHeight = visibleHeight;
        }
    }
}
