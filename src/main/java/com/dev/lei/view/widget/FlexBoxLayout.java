/*
 * Wrapping row layout. Children are placed left to right at their natural size and move to a new
 * row once the running width passes the available width. Every row is as tall as the tallest
 * child, rows are rowSpacing apart, and shorter children are centered vertically. onMeasure and
 * onLayout repeat the same walk, so their row breaks agree.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlexBoxLayout extends ViewGroup {


    public FlexBoxLayout(Context context) {
        this(context, null);
    }

    public FlexBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    /**
     * Gap between rows in pixels, read on every measure and layout, so a change needs
     * requestLayout to show.
     */
    public int rowSpacing = (int) 5;


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int ccount = getChildCount();
        int maxWidth = r - l;
        int hoffset = 0;
        int lines = 0;
        int margin = rowSpacing;
        int oneHeight = 0;
        for (int i = 0; i < ccount; i++) {
            // measure(0, 0) is an UNSPECIFIED spec, which yields each child's natural size. GONE
            // children count toward the row height too.
            getChildAt(i).measure(0, 0);
            if (getChildAt(i).getMeasuredHeight() > oneHeight) {
                oneHeight = getChildAt(i).getMeasuredHeight();
            }
        }
        for (int i = 0; i < ccount; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() != GONE) {

                int width = view.getMeasuredWidth();
                hoffset += width;
                int vbottom = lines * (oneHeight + margin) + oneHeight;
                // A row breaks when the running width passes maxWidth. For example, with maxWidth
                // 100 and widths 60 and 50, the first child takes 0–60; the second brings the
                // total to 110, so it starts row 1 at 0–50.
                if (hoffset > maxWidth) {
                    // 换行时加上行间距
                    lines++;
                    // The spacing is added once between rows. Example with 40 px
                    // children and spacing 5: rows end at 40, 85 and 130.
                    vbottom = lines * (oneHeight + margin) + oneHeight;
                    hoffset = width;
                }

                int vright = hoffset;
                int vleft = vright - width;
                // Shorter children are centered in the row. For example, a 30 px child in a 40 px
                // row has voffset 10 and sits 5 px below the row top and 5 px above its bottom.
                if (view.getMeasuredHeight() < oneHeight) {
                    int voffset = oneHeight - view.getMeasuredHeight();
                    view.layout(vleft + getPaddingLeft(), vbottom - oneHeight + voffset / 2, vright
                            + getPaddingRight(), vbottom - voffset / 2);
                } else {
                    view.layout(vleft + getPaddingLeft(), vbottom - oneHeight,
                            vright + getPaddingRight(), vbottom);
                }
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured width is always the spec's size, whatever its mode. The height is the
        // bottom of the last visible child's row, or 0 if there is none, with no padding added.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int ccount = getChildCount();
        int hoffset = 0;
        int lines = 0;
        int margin = rowSpacing;
        int oneHeight = 0;
        for (int i = 0; i < ccount; i++) {
            getChildAt(i).measure(0, 0);
            if (getChildAt(i).getMeasuredHeight() > oneHeight) {
                oneHeight = getChildAt(i).getMeasuredHeight();
            }
        }
        int height = 0;
        for (int i = 0; i < ccount; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() != GONE) {
                view.measure(0, 0);
                int width = view.getMeasuredWidth();
                hoffset += width;
                height = lines * (oneHeight + margin) + oneHeight;
                if (hoffset > maxWidth) {
                    lines++;
                    hoffset = width;
                    height = lines * (oneHeight + margin) + oneHeight;
                }
            }

        }

        setMeasuredDimension(maxWidth, height);
    }

}
