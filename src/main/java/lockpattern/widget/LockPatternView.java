/*
 * A touch-driven 3x3 pattern pad. Touches add cells to an ordered list and mark them in a parallel
 * boolean grid. onDraw paints rings, dots and the connecting path from those two plus the current
 * mode, and the listener receives a copy of the list on release. One Runnable, posted and removed
 * through the view's message queue, clears the pad later, and a new press cancels it.
 */
package lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势图案输入：手指按下开始、划过的点依次连起来（跳过中间点时自动补上），
 * 抬起时把图案交给 OnPatternListener。按下时先回调 onPatternStart，再记第一个点，
 * 所以监听里可以放心地用 setPattern(DisplayMode.DEFAULT) 清掉上一次的图案。
 * setPattern(ERROR) 把当前图案画成红色，postClearPatternRunnable 在延迟后清掉图案。
 */
public class LockPatternView extends View {

    public enum DisplayMode {
        /** 普通状态，清掉已画的图案 */
        DEFAULT,
        /** 图案错误，保留图案画成红色 */
        ERROR
    }

    /**
     * onPatternStart fires on every press, even one that misses all cells; onPatternComplete fires
     * only on a release after at least one cell was added.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternComplete(List<Cell> pattern);
    }

    /**
     * 九宫格中的一个点。每个位置只有一个实例，所以图案可以直接用 List.equals 比较。
     */
    public static final class Cell {
        /**
         * Filled once in the static block; of() throws ArrayIndexOutOfBoundsException for a row or
         * column outside 0 to 2.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /**
         * 从左上角起按行数的序号，0 到 8。
         */
        public int getIndex() {
            // For example, row 2, column 1 gives 2 * 3 + 1 = 7.
            return row * 3 + column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",column=" + column + ")";
        }
    }

    private static final int COLOR_NORMAL = 0xFFCCCCCC;
    private static final int COLOR_SELECTED = 0xFFFF8A00;
    private static final int COLOR_ERROR = 0xFFF4333C;

    /**
     * pattern keeps the order in which cells were joined, while drawn tells in constant time
     * whether a cell is already in it; every change updates both.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] drawn = new boolean[3][3];
    /**
     * Affects only colours: ERROR makes onDraw use COLOR_ERROR instead of COLOR_SELECTED.
     */
    private DisplayMode displayMode = DisplayMode.DEFAULT;
    private OnPatternListener listener;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; moves outside that window add
     * nothing.
     */
    private boolean inProgress;
    /**
     * The last pointer position, kept so onDraw can stretch the path to the finger.
     */
    private float touchX;
    private float touchY;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path linePath = new Path();
    /**
     * Held as one instance because removeCallbacks matches by identity; a new lambda on each call
     * could never be removed.
     */
    private final Runnable clearPatternRunnable = this::clearPattern;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockPatternView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2 * density);
        dotPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * DEFAULT 清掉图案；ERROR 保留图案并画成红色。
     */
    public void setPattern(DisplayMode mode) {
        displayMode = mode;
        if (mode == DisplayMode.DEFAULT) {
            clearCells();
        }
        invalidate();
    }

    /**
     * delay 毫秒后清掉图案（回到 DEFAULT）；再调用会重新计时。
     */
    public void postClearPatternRunnable(long delay) {
        removeCallbacks(clearPatternRunnable);
        postDelayed(clearPatternRunnable, delay);
    }

    public void removePostClearPatternRunnable() {
        removeCallbacks(clearPatternRunnable);
    }

    private void clearPattern() {
        setPattern(DisplayMode.DEFAULT);
    }

    private void clearCells() {
        pattern.clear();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                drawn[row][column] = false;
            }
        }
    }

    private float cellSize() {
        // The side of one square cell, a third of the smaller inner dimension, so the grid stays
        // square in a non-square view.
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        float size = cellSize();
        // Leftover width is split evenly to centre the grid. In a 300x400 view with no padding,
        // size is 100, left is 0 and top is (400 - 300) / 2 = 50, so centerX(0) is 50 and
        // centerY(0) is 100.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size * 3) / 2f;
        return left + size * column + size / 2f;
    }

    private float centerY(int row) {
        float size = cellSize();
        // The same centring as centerX, applied to the vertical leftover.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size * 3) / 2f;
        return top + size * row + size / 2f;
    }

    /**
     * 手指落在某点的感应圈内就返回该点，否则为 null。
     */
    private Cell hitCell(float x, float y) {
        // The hit radius is 0.35 of a cell, a little wider than the 0.3 ring drawn in onDraw, and
        // below half a cell, so the zones of neighbouring cells never overlap.
        float hitRadius = cellSize() * 0.35f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= hitRadius * hitRadius) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (!pattern.isEmpty()) {
            // 从一个点跳到同一直线上隔一个的点时，把中间没连过的点也补上
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // On the 3x3 grid each difference lies in -2..2, so if neither is ±1, each is 0 or ±2
            // and the move jumps straight over one cell. For example, (0,0) to (2,2) adds (1,1),
            // while (0,0) to (2,1) adds nothing because the column step is 1.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                int middleRow = last.row + dRow / 2;
                int middleColumn = last.column + dColumn / 2;
                // A middle cell already in the pattern is not joined again, so each cell appears
                // at most once.
                if (!drawn[middleRow][middleColumn]) {
                    drawn[middleRow][middleColumn] = true;
                    pattern.add(Cell.of(middleRow, middleColumn));
                }
            }
        }
        drawn[cell.row][cell.column] = true;
        pattern.add(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false leaves a disabled view's touches unconsumed and its pattern
            // unchanged.
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels a pending clear so it cannot wipe the pattern about to be drawn; the old
                // pattern and any ERROR colour are dropped directly.
                removePostClearPatternRunnable();
                clearCells();
                displayMode = DisplayMode.DEFAULT;
                inProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                // A press between cells starts the gesture with an empty pattern, and the first
                // cell then comes from a later move.
                Cell first = hitCell(touchX, touchY);
                if (first != null) {
                    addCell(first);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    Cell cell = hitCell(touchX, touchY);
                    // Cells already joined are passed over, so crossing back over a cell does not
                    // add it again.
                    if (cell != null && !drawn[cell.row][cell.column]) {
                        addCell(cell);
                    }
                    // Redraws on every move, with or without a new cell, so the trailing line
                    // follows the finger.
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    inProgress = false;
                    invalidate();
                    if (!pattern.isEmpty() && listener != null) {
                        // Hands over a copy, so the listener may keep it even after the next press
                        // clears pattern.
                        listener.onPatternComplete(new ArrayList<>(pattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                // A cancelled gesture clears the pad and reports nothing to the listener.
                clearPattern();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = cellSize();
        float circleRadius = size * 0.3f;
        float dotRadius = size * 0.1f;
        int color = displayMode == DisplayMode.ERROR ? COLOR_ERROR : COLOR_SELECTED;

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float cx = centerX(column);
                float cy = centerY(row);
                boolean selected = drawn[row][column];
                circlePaint.setColor(selected ? color : COLOR_NORMAL);
                canvas.drawCircle(cx, cy, circleRadius, circlePaint);
                if (selected) {
                    dotPaint.setColor(color);
                    canvas.drawCircle(cx, cy, dotRadius, dotPaint);
                }
            }
        }

        if (pattern.isEmpty()) {
            return;
        }
        linePath.reset();
        for (int i = 0; i < pattern.size(); i++) {
            Cell cell = pattern.get(i);
            if (i == 0) {
                linePath.moveTo(centerX(cell.column), centerY(cell.row));
            } else {
                linePath.lineTo(centerX(cell.column), centerY(cell.row));
            }
        }
        // 画的过程中再连到手指所在位置
        if (inProgress) {
            linePath.lineTo(touchX, touchY);
        }
        linePaint.setColor(color);
        canvas.drawPath(linePath, linePaint);
    }
}
