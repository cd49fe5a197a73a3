/*
 * Holds the plate in a fixed array of eight slots, of which only the first fieldCount are drawn
 * and used, and moves a single selection index through them. input, delete and touches all move
 * that index, but only touches and selectFirstField report it to the listener; input and delete
 * just redraw. getValue reads cells from the start up to the first empty one, and both isCompleted
 * and the touch clamp use its length as a cell count, so each cell is expected to hold exactly one
 * character.
 */
package com.dev.lei.view.widget.keyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 车牌输入框：一排格子，每格一个字符，普通车牌 7 格，新能源 8 格（最后一格绿色边框）。
 * 当前格子描橙色边框；点一个格子选中它（最远到第一个空格），并通知 OnFieldClickListener，
 * 由车牌键盘弹出对应的按键。
 */
public class InputView extends View {

    public interface OnFieldClickListener {
        void onFieldClick(int index);
    }

    private static final int MAX_FIELDS = 8;

    /**
     * Sized for the longest plate, so changing fieldCount never reallocates; null marks an empty
     * cell.
     */
    private final String[] fields = new String[MAX_FIELDS];
    /**
     * Starts as an ordinary 7-cell plate; onDraw, cellWidth, input and getValue all stop at this
     * count, not at MAX_FIELDS.
     */
    private int fieldCount = 7;
    /**
     * Kept within 0 to fieldCount - 1 by input, delete, setFieldCount and the touch clamp.
     */
    private int selectedIndex = 0;
    private OnFieldClickListener fieldClickListener;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float gap;

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Used both as the space between cells and as the corner radius in onDraw.
        gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()));
        textPaint.setColor(0xFF333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
    }

    public void setOnFieldClickListener(OnFieldClickListener listener) {
        this.fieldClickListener = listener;
    }

    /**
     * 选中第一格，并像点了它一样通知监听（键盘弹出省份键）。
     */
    public void selectFirstField() {
        selectField(0);
    }

    /**
     * Unlike input and delete, this path notifies the listener, so the keyboard can change its
     * keys for the chosen cell.
     */
    private void selectField(int index) {
        selectedIndex = index;
        invalidate();
        if (fieldClickListener != null) {
            fieldClickListener.onFieldClick(index);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getFieldCount() {
        return fieldCount;
    }

    /**
     * 改格子数（7 或 8）。变少时丢掉多出的字符，选中格不超过最后一格。
     */
    public void setFieldCount(int count) {
        // Clears every slot from the new count up, so going from 8 to 7 empties index 7 and
        // getValue no longer returns it.
        for (int i = count; i < MAX_FIELDS; i++) {
            fields[i] = null;
        }
        fieldCount = count;
        if (selectedIndex >= count) {
            selectedIndex = count - 1;
        }
        invalidate();
    }

    /**
     * 在选中格写入字符，然后选中下一格（已是最后一格时停在那里）。
     */
    public void input(String text) {
        fields[selectedIndex] = text;
        // On the last cell the index stays put, so a further input overwrites that cell.
        if (selectedIndex < fieldCount - 1) {
            selectedIndex++;
        }
        invalidate();
    }

    /**
     * 删除：选中格有字符就删掉它，否则退到前一格并删掉那里的字符。
     */
    public void delete() {
        // With cells "A", "B" and index 2 empty, the index moves back to 1 and "B" is cleared; at
        // index 0 with nothing there, nothing changes.
        if (fields[selectedIndex] == null && selectedIndex > 0) {
            selectedIndex--;
        }
        fields[selectedIndex] = null;
        invalidate();
    }

    /**
     * 从第一格起连续填好的字符。
     */
    public String getValue() {
        StringBuilder sb = new StringBuilder();
        // Stops at the first null, so characters after a gap are not included.
        for (int i = 0; i < fieldCount && fields[i] != null; i++) {
            sb.append(fields[i]);
        }
        return sb.toString();
    }

    public boolean isCompleted() {
        return getValue().length() == fieldCount;
    }

    private float cellWidth() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Splits the inner width into fieldCount cells minus fieldCount - 1 gaps, e.g. 300 px
        // wide, no padding, 8 px gap, 7 cells: (300 - 48) / 7 = 36 px per cell.
        return (width - gap * (fieldCount - 1)) / fieldCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = cellWidth();
        // Inset by the stroke width so the border is not clipped at the view's top and bottom.
        float top = getPaddingTop() + boxPaint.getStrokeWidth();
        float bottom = getHeight() - getPaddingBottom() - boxPaint.getStrokeWidth();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the text vertically: ascent is negative, so subtracting half of ascent + descent
        // moves the baseline below the middle.
        float baseline = (top + bottom) / 2f - (fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < fieldCount; i++) {
            float left = getPaddingLeft() + i * (cellWidth + gap);
            rect.set(left, top, left + cellWidth, bottom);
            // The selected colour wins, so on an 8-cell plate the last cell shows the selected
            // colour rather than green while it is selected.
            if (i == selectedIndex) {
                boxPaint.setColor(0xFFFF8A00);
            } else if (fieldCount == MAX_FIELDS && i == fieldCount - 1) {
                boxPaint.setColor(0xFF34CC97);
            } else {
                boxPaint.setColor(0xFFCCCCCC);
            }
            canvas.drawRoundRect(rect, gap, gap, boxPaint);
            if (fields[i] != null) {
                canvas.drawText(fields[i], rect.centerX(), baseline, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Each cell plus its following gap is one slot, e.g. with 36 px cells and 8 px gaps, x
            // = 100 gives 100 / 44 = 2; a touch in a gap counts as the cell to its left.
            int index = (int) ((event.getX() - getPaddingLeft()) / (cellWidth() + gap));
            // 不能跳过空格往后选
            int firstEmpty = getValue().length();
            // Clamped to the first empty cell and the last cell, e.g. value "AB" and a tap on cell
            // 5 selects cell 2.
            index = Math.max(0, Math.min(index, Math.min(firstEmpty, fieldCount - 1)));
            selectField(index);
            // Calling performClick on release keeps click listeners and accessibility click
            // handling working.
            performClick();
        }
        // Returning true for every event, including ACTION_DOWN, is what lets the view receive the
        // later ACTION_UP.
        return true;
    }
}
