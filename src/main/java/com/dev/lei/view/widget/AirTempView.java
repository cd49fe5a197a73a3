/*
 * Draws a temperature dial as stroked arcs: a background arc, a progress arc sized to where
 * currentValue sits in [minValue, maxValue], and a thumb bitmap at the progress end. Colors,
 * stroke width and range come from XML attributes in initAttributes, which runs in the constructor
 * and creates the paints that onDraw needs. toMax, toMin and setCurrent change currentValue and
 * call invalidate so that onDraw repaints. The background is drawn first so the progress arc lands
 * on top.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dev.lei.R;

public class AirTempView extends View {

    private Paint progressPaint; // 进度条画笔
    private int progressColor = 0xff0000ff;

    private Paint backgroundPaint; // 背景圆弧画笔
    private int backgroundColor = 0xffffff00;

    private int strokeWidth = 30;

    /**
     * The range defaults to 16..32, and the XML attributes may override both ends.
     */
    private int maxValue = 32;
    private int minValue = 16;
    /**
     * Starts at minValue, and is set again to the XML minimum once the attributes are read.
     */
    private int currentValue = minValue;

    /**
     * The arc spans sweepAngle - startAngle degrees. With the defaults that is 180, starting at
     * 180 (the left side) and running clockwise over the top to the right side.
     */
    private int startAngle = 180;
    private int sweepAngle = 360;

    public AirTempView(Context context) {
        this(context, null);
    }

    public AirTempView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AirTempView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    private void drawBackground(Canvas canvas) {

        // Insets the oval by half the stroke plus the left padding so the stroke stays inside the
        // view. The oval is a square sized by width alone, so the view height does not change it.
        float padding = strokeWidth / 2 + getPaddingLeft();
        RectF oval = new RectF(padding, padding, getWidth() - padding, getWidth() - padding);
        canvas.drawArc(oval, startAngle, 1.f * (sweepAngle - startAngle), false, backgroundPaint); // 背景圆弧

    }

    private void drawProgress(Canvas canvas) {

        float padding = strokeWidth / 2 + getPaddingLeft();
        RectF oval = new RectF(padding, padding, getWidth() - padding, getWidth() - padding);

        // The fraction of the range times the whole arc. With current 24, min 16 and max 32, the
        // sweep is 8/16 * 180 = 90 degrees, which ends at the top of the dial.
        float sweep = 1.f * (currentValue - minValue) / (maxValue - minValue) * (sweepAngle - startAngle);// 圆弧长度

        canvas.drawArc(oval, startAngle, sweep, false, progressPaint); // 进度条

        // 画一个bitmap
        Bitmap b = BitmapFactory.decodeResource(getResources(),
                R.drawable.temp_thumb);
        double r = getWidth() / 2 - padding;

        // Places the thumb on the circle of radius r at the sweep angle, measured from the left
        // end. At sweep 0, cos is 1 and sin is 0, so x is near 0 and y near r (left middle). At
        // 90, x is near r and y near 0 (top centre). The sqrt(2)/4 terms shift it by part of the
        // bitmap size.
        float thumbX = (float) (r - r * Math.cos(Math.toRadians(sweep)) + Math.sqrt(2) * b.getWidth() / 4);
        float thumbY = (float) (r - r * Math.sin(Math.toRadians(sweep)) + Math.sqrt(2) * b.getHeight() / 4);
        canvas.drawBitmap(b,
                thumbX - padding / 4,
                thumbY - padding / 4, backgroundPaint);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AirTempView);

        // The numeric indexes are positions in the R.styleable.AirTempView array, so they must
        // follow that array's order.
        backgroundColor = ta.getColor(2, backgroundColor); // 背景色
        progressColor = ta.getColor(3, progressColor); // 进度色
        strokeWidth = (int) ta.getDimension(4, strokeWidth); // 圆弧宽度
        minValue = ta.getInteger(1, minValue); // 最小值
        maxValue = ta.getInteger(0, maxValue); // 最大值
        // Resets after reading so the dial starts empty even when the XML minimum is not 16.
        currentValue = minValue;
        ta.recycle();

        // 画进度条的画笔
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        // 画背影弧的画笔
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 调到最大值
     */
    public void toMax() {
        currentValue = maxValue;
        invalidate();
    }

    public void toMin() {
        currentValue = minValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawProgress(canvas);
    }

    /**
     * 设置当前值
     *
     * @param value
     */
    public synchronized void setCurrent(int value) {
        // Clamps into [minValue, maxValue]. With the defaults, 40 becomes 32 and 10 becomes 16, so
        // the sweep never runs past the arc.
        value = value >= maxValue ? maxValue : value; // 若比最大值还大,取最大值
        value = value <= minValue ? minValue : value; // 若比最小值还小,取最小值
        currentValue = value;
        invalidate();
    }
}
