/*
 * Animates a horizontal road: two rows of blocks, one on the top edge and one on the bottom, that
 * slide sideways. onMeasure caches the size. onDraw paints the blocks shifted by offset and, while
 * active, posts one delayed advance. advance moves offset by step and invalidates, which draws
 * again. configure sets geometry, color and direction, setActive starts or stops the cycle, and
 * setSpeed sets the delay between steps in milliseconds.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.R;

public class RoadViewH extends AppCompatTextView {
    /**
     * 移动速度
     */
    private int step = 30;
    /**
     * 柱子间距
     */
    private int top = 40;
    /**
     * 柱子厚度
     */
    private int thickness = 20;
    /**
     * 柱子长度
     */
    private int blockLength = 80;
    private Paint paint;
    /**
     * 绘图偏移量
     */
    private int offset;
    private int viewWidth;
    private int viewHeight;
    private boolean running = false;
    /**
     * True from posting an advance until it runs, so extra redraws (for example from configure)
     * queue no second advance and do not speed the animation up.
     */
    private boolean advancePending = false;
    private boolean active = false;
    private boolean debug = false;
    private int interval = 1000;
    private boolean reverse = false;


    public RoadViewH(Context context) {
        this(context, null);
    }

    public RoadViewH(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoadViewH(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        // Replaces the default of 30 with the pixel size of the w10 dimension.
        step = (int) getResources().getDimension(R.dimen.w10);
    }

    /**
     * Clearing the flag first lets the next onDraw schedule another step.
     */
    private void advance() {
        advancePending = false;
        offset = reverse ? offset - step : offset + step;
        // Wraps at twice the width: with viewWidth 300 and step 10, offset 590 becomes 600 and
        // resets to 0; in reverse, dropping below 0 jumps to 600.
        if (offset >= viewWidth * 2) {
            offset = 0;
        } else if (offset < 0) {
            offset = viewWidth * 2;
        }
        postInvalidate();
    }

    private void debugLog(String str) {
        if (debug) {
            LogUtils.e("debug_lei", str);
        }
    }


    /**
     * gap goes into top, which is both the spacing between blocks and the y of the upper row;
     * reverse makes advance subtract step.
     */
    public RoadViewH configure(
            int thickness,
            int blockLength,
            int fillColor,
            int gap,
            boolean reverse
    ) {
        this.top = gap;
        this.interval =  interval;
        this.thickness = thickness;
        this.blockLength = blockLength;
        paint.setColor(fillColor);
        this.reverse = reverse;
        postInvalidate();
        return this;
    }


    /**
     * Turning on redraws only when not already running, and that draw starts the advance cycle.
     * Turning off hides the view, and onDraw stops scheduling, though an advance already posted
     * still runs once.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            setVisibility(VISIBLE);
            if (!running) {
                running = true;
                postInvalidate();
            }
        } else {
            setVisibility(GONE);
            running = false;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int i = viewWidth;
        // Starting r beyond the right edge makes the loop body run.
        float r = getRight() + 10;
        // draw blocks from right to left until they leave the view
        while (r > 0) {
            //  X1, Y1
            float l = i - thickness + offset;
            float t = top;
            r = l + blockLength;
            float b = top + thickness;
            canvas.drawRect(l, t, r, b, paint);
            // Mirrors the block on the bottom edge, thickness pixels tall.
            canvas.drawRect(l, viewHeight - thickness, r, viewHeight, paint);
            // With blockLength 80, gap 40, thickness 20 and viewWidth 300 at offset 0, blocks
            // start at x 280, 160, 40 and -80, and the last has r 0, which ends the loop. The loop
            // ends only if blockLength plus gap is positive.
            i = i - blockLength - top;
            debugLog("bottom:" + b + "--top:" + t);
        }
        if (active && !advancePending) {
            // While active, a draw queues one advance if none is pending, which invalidates
            // again. This draw-advance cycle is the animation loop.
            advancePending = true;
            postDelayed(()-> advance(), interval);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // onDraw and advance use these cached sizes, which are 0 before the first measure.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        debugLog("maxH:" + viewHeight + " maxW:" + viewWidth);
    }

    /**
     * 设置速度
     */
    public void setSpeed(int interval) {
        this.interval = interval;
    }

}
