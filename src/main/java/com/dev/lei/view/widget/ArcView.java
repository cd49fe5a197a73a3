/*
 * Draws a gauge ring in three layers: a full 270-degree track, a second arc on top whose length is
 * proportional to the value's position between min and max, and the value with its unit as text.
 * The ring uses the largest square that fits inside the padding, centred in the view. setRange and
 * setValue store and clamp the state, and onDraw works out all geometry from the current size each
 * time.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 温度圆弧：开口朝下的 270 度圆弧，灰色底弧上用橙色画出当前值所占的部分，
 * 开口处写当前值和单位。值限制在 setRange 给出的范围内。
 */
public class ArcView extends View {

    /**
     * Android measures angles clockwise from three o'clock. Starting at 135 and sweeping 270 runs
     * from lower left over the top to 45 at lower right, which leaves the gap at the bottom.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int min = 0;
    private int max = 100;
    private int value = 0;
    private String unit = "";

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 10dp converted to pixels for the screen density. Both arcs share this width, so the
        // progress arc covers the track exactly.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0xFFE5E5E5);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(0xFFFF8A00);
        textPaint.setColor(0xFF666666);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    /**
     * @param min   最小值
     * @param max   最大值
     * @param value 当前值
     * @param unit  写在数值后面的单位，可为空串
     */
    public void setRange(int min, int max, int value, String unit) {
        this.min = min;
        this.max = max;
        this.unit = unit;
        // min and max are stored first so that the new value is clamped to the new range.
        setValue(value);
    }

    /**
     * 超出范围的值按最近的端点算。
     */
    public void setValue(int value) {
        // For example, with range 0..100, 150 becomes 100 and -5 becomes 0.
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public int getCurrentValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = trackPaint.getStrokeWidth() / 2f;
        // Side of the largest square inside the padding. For example, a 300x200 view with no
        // padding gives 200, and left becomes 50, which centres the square horizontally.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        // A stroke is drawn centred on its path, so insetting by half the stroke width keeps the
        // thick round-capped arc inside the square.
        arcRect.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // The value's fraction of the range times 270. For example, min 16, max 32 and value 24
        // give 270 * 8 / 16 = 135 degrees.
        float sweep = SWEEP_ANGLE * (value - min) / (max - min);
        canvas.drawArc(arcRect, START_ANGLE, sweep, false, progressPaint);
        // The text is centred horizontally, with its baseline half a stroke above the rectangle's
        // bottom, which falls in the open gap of the ring.
        canvas.drawText(value + unit, arcRect.centerX(), arcRect.bottom - half, textPaint);
    }
}
