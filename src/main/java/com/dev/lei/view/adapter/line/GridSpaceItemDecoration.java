/*
 * Gives each grid item the same top gap plus a side gap on one edge, with the edge chosen by
 * whether the adapter position is odd or even.
 */
package com.dev.lei.view.adapter.line;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount; // 列数
    private int topSpacing;   // 上间距
    private int sideSpacing; // 左右间距

    public GridSpaceItemDecoration(int spanCount, int topSpacing, int sideSpacing) {
        this.spanCount = spanCount;
        this.topSpacing = topSpacing;
        this.sideSpacing = sideSpacing;
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // getChildAdapterPosition returns -1 for a view no longer in the adapter; in Java -1 % 2
        // is -1, so such a view gets left spacing.
        int childLayoutPosition = parent.getChildAdapterPosition(view);
        int column = childLayoutPosition % spanCount;

        int layoutSpanCount = ((GridLayoutManager) (parent.getLayoutManager())).getSpanCount();

        outRect.top = topSpacing;
        // Odd positions get space on the right and even ones on the left; position 3 gets right
        // spacing and position 4 gets left spacing.
        if (childLayoutPosition % 2 == 1) {
            outRect.right = sideSpacing;
        } else {
            outRect.left = sideSpacing;
        }

    }
}
