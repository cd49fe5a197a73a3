package com.uuzuche.lib_zxing;

import android.content.Context;

/**
 * Stand-in for lib_zxing's DisplayUtil (com.uuzuche.lib_zxing, not served by any registry): the
 * screen size that ZXingLibrary.initDisplayOpinion records, and dp to px conversion.
 */
public class DisplayUtil {

    public static int screenWidthPx;
    public static int screenhightPx;

    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
