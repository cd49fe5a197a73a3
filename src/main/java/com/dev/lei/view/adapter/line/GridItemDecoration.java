/*
 * Draws one Drawable as divider lines on a RecyclerView. getItemOffsets reserves the divider's
 * intrinsic height above, or its width to the left of, each item after the first, depending on
 * orientation. onDrawOver then paints a line to the left of and another above each visible child,
 * over the item content. Without a drawable both methods do nothing.
 */
package com.dev.lei.view.adapter.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

// 自定义分割线
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    /**
     * Defaults to 1, the value of GridLayoutManager.VERTICAL, so top offsets are used unless
     * another orientation is passed in.
     */
    private int orientation = 1;

    public GridItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    public GridItemDecoration(Context context, int id) {
        divider = context.getResources().getDrawable(id);
    }

    public GridItemDecoration(Context context, int id, int orientation) {
        divider = context.getResources().getDrawable(id);
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        // Layout position 0 gets no offset, so no gap is reserved before the first item.
        if (parent.getChildLayoutPosition(view) < 1) {
            return;
        }
        if (orientation == GridLayoutManager.VERTICAL) {
            outRect.top = divider.getIntrinsicHeight();
        } else if (orientation == GridLayoutManager.HORIZONTAL) {
            outRect.left = divider.getIntrinsicWidth();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int childCount = parent.getChildCount();
        int width = parent.getWidth();
        for (int childViewIndex = 0; childViewIndex < childCount; childViewIndex++) {
            View view = parent.getChildAt(childViewIndex);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

            // The top line ends at the child's top minus its top margin and reaches upward by the
            // divider height; top 100, margin 5 and height 2 give 93 to 95.
            int top = view.getTop() - params.topMargin - divider.getIntrinsicHeight();
            int tb = view.getTop() + params.topMargin;
            int rb = view.getBottom() + params.bottomMargin;
            int rl = view.getLeft() - params.leftMargin - divider.getIntrinsicWidth();
            int rr = view.getLeft() - params.leftMargin;

            int left = parent.getPaddingLeft() + view.getPaddingLeft();
            int bottom = view.getTop() - params.topMargin;
            divider.setBounds(rl, tb, rr, rb);// 子项左侧的分割线
            divider.draw(c);

            divider.setBounds(left, top, width, bottom);   // 子项上方的分割线
            divider.draw(c);
        }
    }
}
