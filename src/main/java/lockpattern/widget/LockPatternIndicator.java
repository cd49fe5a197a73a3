/*
 * Draws a 3x3 grid of rings and fills each ring whose cell is set in a boolean grid. setIndicator
 * clears the grid, marks the cells of a pattern, then redraws through invalidate.
 * setDefaultIndicator only clears and redraws.
 */
package lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * 设置手势时上方的小九宫格：把第一次画的图案经过的点涂上颜色，供确认时参照。
 */
public class LockPatternIndicator extends View {

    private final boolean[][] selected = new boolean[3][3];
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternIndicator(Context context) {
        this(context, null);
    }

    public LockPatternIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockPatternIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalPaint.setStyle(Paint.Style.STROKE);
        // The ring stroke is one density-scaled pixel, that is 1dp.
        normalPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        normalPaint.setColor(0xFFCCCCCC);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(0xFFFF8A00);
    }

    public void setIndicator(List<LockPatternView.Cell> pattern) {
        // Cleared first so no cell from an earlier pattern stays filled; only which cells were
        // used is kept, not their order.
        clear();
        for (LockPatternView.Cell cell : pattern) {
            selected[cell.getRow()][cell.getColumn()] = true;
        }
        invalidate();
    }

    public void setDefaultIndicator() {
        clear();
        invalidate();
    }

    private void clear() {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                selected[row][column] = false;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cells are square, a third of the smaller inner side: in a 90x120 view with no padding,
        // size is 30, radius is 9, and centres sit at 15, 45 and 75 on both axes. The grid starts
        // at the top-left padding corner, so spare room on the longer side stays at the right or
        // bottom.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
        float radius = size * 0.3f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float cx = getPaddingLeft() + size * column + size / 2f;
                float cy = getPaddingTop() + size * row + size / 2f;
                canvas.drawCircle(cx, cy, radius, selected[row][column] ? selectedPaint : normalPaint);
            }
        }
    }
}
