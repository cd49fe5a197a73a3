/*
 * Draws a circular dial: a track arc, a gradient progress arc over it, evenly spaced tick marks
 * across the stroke band, and a centered value with an optional hint above and subtitle below.
 * Construction reads the XML attributes, builds the paints and starts an animation from fraction 0
 * to value/maxValue. onSizeChanged must run before the first draw, because it fills in the radius,
 * center, arc bounds, text baselines and gradient shader. Each animation frame writes
 * progressFraction and value = maxValue × fraction, notifies the listener and schedules a redraw,
 * so the shown number follows the arc rather than jumping to the requested value.
 */
package com.dev.lei.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dev.lei.R;
import com.dev.lei.utils.ViewUtils;

public class DialProgress extends View {

    private static final String TAG = DialProgress.class.getSimpleName();
    /**
     * Gates only the layout dump logged at the end of onSizeChanged; the per-frame value log in
     * onAnimationUpdate is written regardless.
     */
    public static final boolean DEBUG_ENABLED = true;

    /**
     * 默认大小
     */
    public static final int DEFAULT_SIZE_DP = 150;

    /**
     * 默认起始角度
     */
    public static final int DEFAULT_START_ANGLE = 270;

    /**
     * 一整圈的角度
     */
    public static final int FULL_ANGLE = 360;

    /**
     * 默认动画时间
     */
    public static final int DEFAULT_DURATION = 1000;

    /**
     * 默认最大数值
     */
    public static final int DEFAULT_MAX_VALUE = 100;

    /**
     * 默认起始数值
     */
    public static final int DEFAULT_VALUE = 50;

    /**
     * 默认圆弧宽度
     */
    public static final int DEFAULT_STROKE_WIDTH = 15;

    /**
     * 默认文字大小
     */
    public static final int DEFAULT_TEXT_SIZE = 30;

    /**
     * 默认hint文字大小
     */
    public static final int DEFAULT_HINT_SIZE = 15;

    /**
     * 默认间距
     */
    public static final int DEFAULT_PADDING = 15;

    /**
     * 默认缺口范围
     */
    public static final int DEFAULT_INDICATOR_SIZE = 40;

    // -----------------paint--------------------------
    private Paint progressPaint;     // 圆弧画笔
    /**
     * Strokes the unfilled remainder of the dial in trackColor; progressPaint above never gets a
     * plain color and is colored only by the SweepGradient set in updateShader.
     */
    private Paint arcPaint;          // 圆弧画笔
    private Paint tickPaint;         // 刻度线画笔
    private TextPaint hintPaint;     // 顶部提示文字画笔
    private Paint valuePaint;        // 中间数值文字画笔
    private Paint subtitlePaint;     // 底部提示文字画笔

    // ---------------data-------------------------
    /**
     * 刻度线颜色
     */
    private int tickColor;

    /**
     * The color of the rotate progress
     */
    private int[] gradientColors = {Color.GREEN, Color.YELLOW, Color.RED};

    /**
     * 圆弧背景颜色
     */
    private int trackColor;

    /**
     * 开始角度
     */
    private float startAngle;

    /**
     * 扫过的角度
     */
    private float sweepAngle;

    /**
     * 相邻刻度之间的角度
     */
    private int tickCount;

    /**
     * 圆心坐标
     */
    private Point center;

    /**
     * 圆的外接矩形的坐标 Point
     */
    private RectF arcBounds;

    /**
     * 是否启用抗锯齿
     */
    private boolean antiAlias;

    /**
     * 圆弧的宽度
     */
    private float strokeWidth;

    /**
     * 圆弧的半径
     */
    private float radius;

    /**
     * 主标题大小
     */
    private float valueSize;

    /**
     * 主标题高度
     */
    private float valueY;

    /**
     * 主标题颜色
     */
    private int valueColor;

    /**
     * 当前的进度
     */
    private float progressFraction;

    /**
     * 动画时常
     */
    private long animationDuration;

    /**
     * 当前值
     */
    private float value;

    /**
     * 最大值
     */
    private float maxValue;

    /**
     * 值格式化
     */
    private String valueFormat;

    /**
     * 上方标题
     */
    private CharSequence hint;

    /**
     * 标题高度
     */
    private float hintY;

    /**
     * 上方标题大小
     */
    private float hintSize;

    /**
     * 上方标题颜色
     */
    private int hintColor;

    /**
     * 下方标题
     */
    private CharSequence subtitle;

    /**
     * 下方标题颜色
     */
    private int subtitleColor;

    /**
     * 下方标题大小
     */
    private float subtitleSize;

    /**
     * 下方标题高度
     */
    private float subtitleY;

    /**
     * 刻度线宽度
     */
    private float tickStrokeWidth;

    /**
     * 上下标题的比例
     */
    private float ratio;

    /**
     * 默认尺寸
     */
    private int defaultSize;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 当前值动画
     */
    private ValueAnimator animator;

    /**
     * 进度条监听
     */
    private OnProgressListener progressListener;

    /**
     * 进度监听器
     */
    public interface OnProgressListener {
        /**
         * The rotate progress changed
         *
         * @param value The current value
         */
        void onProgress(int value);
    }

    /**
     * Only the XML inflation constructor exists, and it hands everything to init, which reads
     * attributes, builds paints and starts the first animation in that order.
     */
    public DialProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 绘制进度 和 剩余进度条进度
     */
    private void drawProgressArc(Canvas canvas) {
        // 当前刻度所占的度数
        float progressAngle = sweepAngle * progressFraction;
        // Rotating about the center puts angle 0 of both arcs at startAngle; with the default 270
        // and Android's clockwise angles that is the top of the circle. Example: sweep 360 and
        // fraction 0.5 give progressAngle 180, so the track covers 180..360 and the gradient arc
        // 0..180. The shader is drawn under the same rotation, so its first color also starts at
        // startAngle.
        canvas.save();
        // 旋转到起始角度
        canvas.rotate(startAngle, center.x, center.y);
        // 绘制剩余部分的弧度
        canvas.drawArc(arcBounds, progressAngle, sweepAngle - progressAngle, false, arcPaint);
        // 绘制当前进度的弧度
        canvas.drawArc(arcBounds, 0, progressAngle, false, progressPaint);
        // Undoing the rotation here lets drawTicks and drawText start from the unrotated canvas.
        canvas.restore();

    }

    /**
     * 绘制刻度，每隔 tickCount 度绘制一条刻度线
     */
    private void drawTicks(Canvas canvas) {
        // 刻度线条数
        int step = (int) (sweepAngle / tickCount);
        canvas.save();
        canvas.rotate(startAngle, center.x, center.y);
        // The loop draws step + 1 lines. With sweep 360 and tickCount 10, step is 36 and the 37th
        // line lands on the first. A sweep of 250 with tickCount 30 truncates to 8, giving 9 ticks
        // that cover 0..240. tickCount must be nonzero.
        for (int i = 0; i <= step; i++) {
            // Each tick runs radially from radius to radius + strokeWidth. That is exactly the
            // band the arc stroke covers, because arcBounds sits half a stroke outside radius and
            // the stroke is centered on it.
            canvas.drawLine(center.x + radius, center.y, center.x + radius + strokeWidth, center.y,
                    tickPaint);
            // The rotations accumulate, so tick i lands at startAngle + i × tickCount; the restore
            // below removes the whole total at once.
            canvas.rotate(tickCount, center.x, center.y);
        }
        canvas.restore();
    }


    /**
     * 绘制数值、下方标题和上方标题
     */
    private void drawText(Canvas canvas) {
        // The float value is formatted with valueFormat; during animation it is maxValue ×
        // fraction, so it passes through intermediate numbers. All text paints use Align.CENTER,
        // so center.x is the horizontal middle and the y values from onSizeChanged are baselines.
        canvas.drawText(String.format(valueFormat, value), center.x, valueY, valuePaint);
        // hint and subtitle come from optional attributes and may be null; setHint can also
        // replace hint later.
        if (subtitle != null) {
            canvas.drawText(subtitle.toString(), center.x, subtitleY, subtitlePaint);
        }
        if (hint != null) {
            canvas.drawText(hint.toString(), center.x, hintY, hintPaint);
        }
    }

    // 获取文字偏移位置
    private float getTextOffset(Paint paint) {
        // Half of the text height, as ViewUtils measures it, is added to a target line to get a
        // baseline that roughly centers the glyphs on that line.
        return ViewUtils.textHeight(paint) / 2.0F;
    }

    /**
     * 初始化值
     *
     * @param context 上下文
     * @param attrs   属性集合
     */
    private void init(Context context, AttributeSet attrs) {
        // Order matters: readAttributes must fill value, maxValue and animationDuration before the
        // initial animation uses them. progressFraction is still 0, so with the defaults the dial
        // animates from 0 to 50/100 = 0.5 over 1000 ms.
        this.context = context;
        // The 150 dp default converted to pixels; onMeasure offers it when the measure spec leaves
        // the size open.
        defaultSize = ViewUtils.dpToPx(context, DEFAULT_SIZE_DP);
        // 初始化 defaultSize 圆形的外接矩形
        this.arcBounds = new RectF();
        // 初始化 圆心坐标
        this.center = new Point();
        // 从xml中读取属性值
        readAttributes(context, attrs);
        // 初始化画笔
        initPaints();
        // 设置数值
        setValueAnimated(this.value, animationDuration);
    }

    // 从xml中读取属性值
    private void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by position within R.styleable.DialProgress, so each index here
        // depends on that array's order. Dimension defaults are raw pixels, not dp.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DialProgress);
        // 是否开启抗锯齿
        antiAlias = array.getBoolean(1, true);

        // 初始化最大值
        maxValue = array.getFloat(11, DEFAULT_MAX_VALUE);

        // 初始化当前值
        value = array.getFloat(19, DEFAULT_VALUE);
        valueSize = array.getDimension(21, DEFAULT_HINT_SIZE);
        valueColor = array.getColor(20, Color.BLACK);

        // 刻度间隔角度，默认是10度
        tickCount = array.getInt(6, 10);
        // 数值格式化 默认是 0  精确到整数点
        valueFormat = ViewUtils.formatValue(array.getInt(12, 0));

        // 副标题
        subtitle = array.getString(16);
        subtitleColor = array.getColor(17, Color.BLACK);
        subtitleSize = array.getDimension(18, DEFAULT_TEXT_SIZE);

        // 顶部提示文字
        hint = array.getString(8);
        hintColor = array.getColor(9, Color.BLACK);
        hintSize = array.getDimension(10, DEFAULT_HINT_SIZE);

        // 圆弧宽度
        strokeWidth = array.getDimension(3, DEFAULT_STROKE_WIDTH);
        // 圆弧开始角度，以X轴正方向为0度
        startAngle = array.getFloat(13, DEFAULT_START_ANGLE);
        // 圆弧划过的角度，0~360度
        sweepAngle = array.getFloat(14, FULL_ANGLE);
        // 动画加载时间，默认1秒
        animationDuration = array.getInt(0, DEFAULT_DURATION);

        // 背景圆弧的颜色
        trackColor = array.getColor(4, Color.GRAY);
        // 刻度线宽度，默认2
        tickStrokeWidth = array.getDimension(7, 2F);

        // 刻度颜色
        tickColor = array.getColor(5, Color.WHITE);

        // 上下标题的高度比例
        ratio = array.getFloat(15, 0.33f);

        // The gradient attribute holds a resource id. An int array of two or more colors is used
        // as is. A one-entry array is doubled, and an empty array falls back to reading the id as
        // a single color, which is also doubled, because SweepGradient needs at least two colors.
        // Without the attribute the green, yellow, red default stays.
        int resourceId = array.getResourceId(2, 0);
        if (resourceId != 0) {
            try {
                int[] colorArray = getResources().getIntArray(resourceId);
                if (colorArray.length == 0) {
                    int color = getResources().getColor(resourceId);
                    this.gradientColors = new int[]{color, color};
                } else if (colorArray.length == 1) {
                    this.gradientColors = new int[]{colorArray[0], colorArray[0]};
                } else {
                    this.gradientColors = colorArray;
                }
            } catch (Resources.NotFoundException e) {
                // The lookup failure is rethrown as a new exception carrying only this message.
                throw new Resources.NotFoundException("the give resource not found.");
            }
        }
        // Returns the TypedArray to its pool; it must not be read after this line.
        array.recycle();
    }


    // 初始化画笔
    private void initPaints() {
        // 初始化 顶部文字画笔
        hintPaint = new TextPaint();
        // Sizes and colors are copied into the paints once here, so the fields they come from have
        // no effect after construction.
        hintPaint.setAntiAlias(antiAlias);
        hintPaint.setTextSize(hintSize);
        hintPaint.setColor(hintColor);
        hintPaint.setTextAlign(Paint.Align.CENTER);

        // 初始化 中间的画笔
        valuePaint = new Paint();
        valuePaint.setAntiAlias(antiAlias);
        valuePaint.setTextSize(valueSize);
        valuePaint.setColor(valueColor);
        valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
        valuePaint.setTextAlign(Paint.Align.CENTER);

        // 初始化 底部文字画笔
        subtitlePaint = new Paint();
        subtitlePaint.setAntiAlias(antiAlias);
        subtitlePaint.setTextSize(subtitleSize);
        subtitlePaint.setColor(subtitleColor);
        subtitlePaint.setTextAlign(Paint.Align.CENTER);

        // 初始化 圆弧画笔
        progressPaint = new Paint();
        // BUTT caps end each arc exactly at its angle, so the progress and track arcs meet without
        // overlapping.
        progressPaint.setAntiAlias(antiAlias);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.BUTT);

        // 初始化背景圆弧画笔
        arcPaint = new Paint();
        arcPaint.setAntiAlias(antiAlias);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.BUTT);
        arcPaint.setColor(trackColor);

        // 初始化刻度画笔
        tickPaint = new Paint();
        // Tick lines take their thickness from tickStrokeWidth; drawLine strokes regardless of the
        // paint style.
        tickPaint.setAntiAlias(antiAlias);
        tickPaint.setColor(tickColor);
        tickPaint.setStrokeWidth(tickStrokeWidth);
    }

    // 动画更新
    private void onAnimationUpdate(ValueAnimator animation) {
        // The fraction moves between the animator's start and end. Because of setValueAnimated's
        // clamp it stays at most 1 while maxValue is positive. The listener gets the value
        // truncated toward zero, for example 49.8 becomes 49. postInvalidate queues the redraw for
        // the UI thread.
        progressFraction = (float) animation.getAnimatedValue();
        // 放大比例
        value = maxValue * progressFraction;
        Log.d(TAG, "" + (int) value);
        if (progressListener != null) {
            progressListener.onProgress(((int) value));
        }
        postInvalidate();
    }

    // 动画
    private void animateProgress(float start, float end, long duration) {
        // Each call cancels the previous animator and keeps the new one; reset cancels it.
        if (animator != null) {
            animator.cancel();
        }
        // Animating the fraction rather than the value lets setValueAnimated and animateToZero
        // resume from wherever the arc currently is.
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> onAnimationUpdate(animation));
        animator.start();
    }

    // 更新渲染器
    private void updateShader() {
        // The gradient is centered on the dial, so it needs the center computed in onSizeChanged;
        // built earlier, it would sweep around (0,0). A null positions array spreads the colors
        // evenly around the full circle.
        SweepGradient sweepGradient = new SweepGradient(center.x, center.y, gradientColors, null);
        progressPaint.setShader(sweepGradient);
    }


    /**
     * Get the color of rotate progress and the progress that has drawn
     *
     * @return the colors of the gradient,the order is same as color
     */
    public int[] getGradientColors() {
        // Returns the field's own array instance, not a copy.
        return gradientColors;
    }

    /**
     * Get the highest value that can reach
     *
     * @return the max value
     */
    public float getMaxValue() {
        return maxValue;
    }

    /**
     * 降到0
     */
    public void animateToZero() {
        // Runs a fixed 200 ms animation from the current fraction down to 0; value follows because
        // each frame recomputes it from the fraction.
        animateProgress(progressFraction, 0, 200);
    }

    /**
     * Reset the value
     */
    public void reset() {
        // Jumps to zero without animation. animator is non-null because init always starts one,
        // and cancelling it stops later frames from overwriting these zeros.
        progressFraction = 0;
        value = 0;
        animator.cancel();
        invalidate();
    }

    /**
     * 设置数值，并且带动画
     *
     * @param value    数值
     * @param duration 动画时长
     */
    public void setValueAnimated(float value, long duration) {
        // 超过最大值，按照最大值处理
        float destValue = value > maxValue ? maxValue : value;
        // Only values above maxValue are clamped; lower and negative values pass through. Example:
        // maxValue 100 and value 150 give destValue 100 and a target fraction of 1. maxValue must
        // be nonzero, or the target fraction is not finite.
        animateProgress(progressFraction, destValue / maxValue, duration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The draw order sets the layering: arcs first, ticks over them, and text on top.
        super.onDraw(canvas);
        // 绘制圆弧
        drawProgressArc(canvas);
        // 绘制刻度
        drawTicks(canvas);
        // 绘制文字
        drawText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // ViewUtils.measureSize picks each side from its spec, with defaultSize offered as the
        // fallback for both width and height.
        setMeasuredDimension(ViewUtils.measureSize(widthMeasureSpec, defaultSize),
                ViewUtils.measureSize(heightMeasureSpec, defaultSize));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Everything computed here depends on the measured size, so draws before the first size
        // change would use zero radius and bounds.
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged: " + "w = " + w + "; h = " + h + "; oldw = " + oldw + "; oldh = " + oldh);
        // 测量视图大小后才能确定的东西
        this.radius = Math.min(
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - (int) strokeWidth * 2,
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - (int) strokeWidth * 2) / 2;
        this.center.x = getMeasuredWidth() / 2;
        this.center.y = getMeasuredHeight() / 2;
        arcBounds.left = center.x - radius - strokeWidth / 2;
        arcBounds.top = center.y - radius - strokeWidth / 2;
        arcBounds.right = center.x + radius + strokeWidth / 2;
        arcBounds.bottom = center.y + radius + strokeWidth / 2;
        this.valueY = center.y + getTextOffset(valuePaint);
        // The hint sits radius × ratio above center and the subtitle the same distance below;
        // radius 135 with the default ratio 0.33 gives about 44.6 px each way.
        hintY = center.y - radius * ratio + getTextOffset(hintPaint);
        subtitleY = center.y + radius * ratio + getTextOffset(subtitlePaint);
        // The shader is rebuilt on every size change because its center moves with the view.
        updateShader();

        if (DEBUG_ENABLED) {
            Log.d(TAG, "onMeasure: 控件大小 = (" + getMeasuredWidth() + ", " + getMeasuredHeight() +
                    ");圆心坐标 = " + center.toString() + ";圆半径 = " + radius + ";圆的外接矩形 = " + arcBounds.toString());
        }
    }

    /**
     * Set the color of the circle gradient,the order is same as color
     *
     * @param colors color array ,the order is same as color
     */
    public void setGradientColors(int[] colors) {
        // The array needs at least two colors for SweepGradient. No redraw is requested, so the
        // new colors appear on the next draw; before the first layout the shader is centered at
        // (0,0) until onSizeChanged rebuilds it.
        gradientColors = colors;
        updateShader();
    }

    /**
     * 设置顶部提示
     *
     * @param hint 提示内容
     */
    public void setHint(String hint) {
        this.hint = hint;
        invalidate();
    }

    /**
     * 设置最大值
     *
     * @param maxValue 数值
     */
    public void setMaxValue(float maxValue) {
        // Only the bound is stored. The fraction is unchanged and value is recomputed from it on
        // the next animation frame, so nothing on screen changes until then.
        this.maxValue = maxValue;
    }

    /**
     * 设置进度条进度发生变化的监听
     *
     * @param progressListener 监听器
     */
    public void setOnProgressListener(OnProgressListener progressListener) {
        // The listener is invoked with the truncated value on every animation frame; passing null
        // stops the notifications.
        this.progressListener = progressListener;
    }

}
