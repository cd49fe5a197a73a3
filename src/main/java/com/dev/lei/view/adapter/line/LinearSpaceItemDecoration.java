/*
 * Reserves a strip under each item of a linear RecyclerView and paints it with a Drawable, a
 * solid-colour Paint, or both. The constructors choose the source: the base one loads the theme's
 * listDivider drawable, the resource one replaces it and takes its intrinsic height as the size,
 * and the colour one adds a Paint while keeping the theme drawable. getItemOffsets and onDraw both
 * work from dividerSize, so the painted strip falls in the reserved gap.
 */
package com.dev.lei.view.adapter.line;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class LinearSpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * The one theme attribute read in the base constructor, so index 0 of the TypedArray is
     * listDivider.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    /**
     * 显示默认分割线item的分割高度(px)，设置分割线的高度等于2px
     */
    private int dividerSize = 2;
    /**
     * 布局方向
     */
    private int orientation;
    /**
     * 图片分割线资源
     */
    private Drawable divider;
    /**
     * 颜色分割线资源
     */
    private Paint dividerPaint;
    /**
     * 是否显示最后一条分割线
     */
    private boolean showLastDivider = true;

    public LinearSpaceItemDecoration(Context context, int orientation) {
        // Only 0 and 1 are accepted, the values of RecyclerView.HORIZONTAL and
        // RecyclerView.VERTICAL.
        if (orientation != 1 && orientation != 0) {//判断orientation参数是否合法
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // The TypedArray goes back to its pool; the drawable already read from it stays usable.
        a.recycle();
    }

    /**
     * @param dividerRes  需要使用的Divider
     */
    public LinearSpaceItemDecoration(Context context, int orientation, int dividerRes) {
        this(context, orientation);
        divider = ContextCompat.getDrawable(context, dividerRes);//获取divider的Drawable对象
        // The drawable's height in pixels becomes the offset; a drawable without an intrinsic
        // height reports -1.
        dividerSize = divider.getIntrinsicHeight();
    }

    public LinearSpaceItemDecoration(Context context, int orientation, int dividerSize, int color) {
        this(context, orientation);
        this.dividerSize = dividerSize;
        // The theme drawable from the base constructor is kept, so both it and this Paint draw
        // each strip, with the Paint on top.
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Used for both orientations. Draws a strip dividerSize tall under each child across the
     * padded width. Example: bottom 200, bottomMargin 4, size 2 gives 204 to 206.
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        // Measured width less padding keeps the strip inside the content area.
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        //RecyclerView当前子View数目
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;

            if (divider != null) {  //使用Drawable绘制分割线
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (dividerPaint != null) {//使用Paint绘制分割线
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * Not called by onDraw. Draws a strip dividerSize wide to the right of each child over
     * the padded height.
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;

            if (divider != null) {//使用Drawable绘制分割线
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (dividerPaint != null) {  //使用Paint绘制分割线
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // The last item is found by comparing layout position with the state's item count; with
        // five items, position 4 is last.
        if (parent.getChildLayoutPosition(view) == state.getItemCount() - 1) { // 最后一项
            // With showLastDivider true the last item keeps its bottom gap like the others; when
            // it is false the gap moves above that item instead.
            outRect.set(0, showLastDivider ? 0 : dividerSize, 0, showLastDivider ? dividerSize : 0);
        } else {
            //下方偏移dividerSize
            outRect.set(0, 0, 0, dividerSize);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == 1) { //偏移总在下方，两种方向都在下方绘制
            drawHorizontal(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }
}
