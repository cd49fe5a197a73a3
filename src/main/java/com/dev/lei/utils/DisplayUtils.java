package com.dev.lei.utils;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 屏幕处理工具类
 */
public class DisplayUtils {

    // dp转px
    public static int dpToPx(Context context, float dpVal) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 3dp at
        // density 2.625 → 7.875 + 0.5 → 8.
        return (int) (dpVal * getDensity(context) + 0.5f);
    }

    /**
     * Public and mutable: a change affects both scaled conversions everywhere.
     */
    public static float SCALE_FACTOR = 0.95f;
    // dp转px(默认带系数)
    public static int dpToPxScaled(Context context, float dpVal) {
        // Example: 100dp at density 2 → 100 × 1.9 + 0.5 = 190.5 → 190px.
        return (int) (dpVal * (getDensity(context) * SCALE_FACTOR) + 0.5f);
    }

    /**pxPerInch转px*/
    public static int pxPerInchToPx(Context context, int val) {
        // Uses the physical horizontal dpi instead of the density bucket, so the result can differ
        // from dpToPx on the same device.
        return  Math.round(val * getXDpiScale(context));
    }

    /**px转pxPerInch*/
    public static int pxToDpRounded(Context context, int px) {
        return Math.round(px / getXDpiScale(context));
    }

    public static float getXDpiScale(Context context) {
        // 160 dpi is Android's baseline density, so a 320-xdpi screen gives 2.0.
        return context.getResources().getDisplayMetrics().xdpi / 160;
    }

    /**
     * 获得屏幕密度
     *
     * @return 屏幕密度
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 获得屏幕高度
     *
     * @param context context
     * @return 屏幕高度 pix
     */
    public static int getScreenHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }


    /**
     * 获得屏幕高度
     *
     * @param context context
     * @return 屏幕高度 dp
     */
    public static int getScreenHeightDp(Context context) {
        float density = getDensity(context);
        // Truncates instead of rounding, e.g. 2340px / 2.75 = 850.9 → 850.
        return (int) (context.getResources().getDisplayMetrics().heightPixels / density);

    }

    /**
     * 获得屏幕宽度
     *
     * @param context context
     * @return 屏幕宽度 pix
     */
    public static int getScreenWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获得屏幕宽度
     *
     * @param context context
     * @return 屏幕宽度 dp
     */
    public static int getScreenWidthDp(Context context) {
        float density = getDensity(context);
        return (int) (context.getResources().getDisplayMetrics().widthPixels / density);
    }

    /**
     * 获得状态栏的高度
     *
     * @param context context
     * @return 状态栏的高度 px ,如果没有，返回-1
     */
    public static int getStatusBarHeight(Context context) {

        Class<?> c = null;

        Object obj = null;

        Field field = null;

        int x = 0, sbar = -1;

        try {

            // Reads the internal framework dimension by reflection. Any failure leaves sbar at -1.
            c = Class.forName("com.android.internal.R$dimen");

            obj = c.newInstance();

            field = c.getField("status_bar_height");

            x = Integer.parseInt(field.get(obj).toString());

            sbar = context.getResources().getDimensionPixelSize(x);

        } catch (Exception e1) {

            e1.printStackTrace();

        }

        return sbar;

    }

    /**
     * 格式化像素转dp
     *
     * @param context context
     * @param pxValue size pix
     * @return size dp
     */
    public static int pxToDp(Context context, float pxValue) {
        // Rounds to nearest for positive values, e.g. 46px at density 3 → 15.33 + 0.5 → 15.
        return (int) (pxValue / getDensity(context) + 0.5f);
    }

    /**
     * 格式化像素转dp(带系数)
     *
     * @param context context
     * @param pxValue size pix
     * @return size dp
     */
    public static int pxToDpScaled(Context context, float pxValue) {
        return (int) (pxValue / (getDensity(context) * SCALE_FACTOR) + 0.5f);
    }
}
