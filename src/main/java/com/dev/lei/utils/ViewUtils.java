/*
 * Helpers for measuring and drawing custom views: dp conversion through DisplayUtils, text height
 * from font metrics, a printf pattern for a decimal count, and onMeasure size resolution.
 */
package com.dev.lei.utils;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

/**
 * 自定义 View 的测量与绘制辅助。
 */
public class ViewUtils {

    private ViewUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    /**
     * 文字高度：descent 与 ascent 之差
     */
    public static float textHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so descent minus ascent is the full glyph height without leading.
        return fm.descent - fm.ascent;
    }

    /**
     * 小数位数转格式串，如 0 得 "%.0f"，2 得 "%.2f"
     */
    public static String formatValue(int decimals) {
        return "%." + decimals + "f";
    }

    /**
     * 精确尺寸用给定值，AT_MOST 不超过给定值，未指定时用默认值
     */
    public static int measureSize(int measureSpec, int defaultSize) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        if (mode == View.MeasureSpec.EXACTLY) {
            return size;
        }
        if (mode == View.MeasureSpec.AT_MOST) {
            // Example: a default of 200 px under AT_MOST 150 gives 150; under AT_MOST 300 it gives
            // 200.
            return Math.min(defaultSize, size);
        }
        return defaultSize;
    }
}
