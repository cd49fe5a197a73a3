/*
 * Animates a vertical road: two columns of blocks, one inset startX from the left edge and one
 * inset endX from the right, that slide downward. onMeasure caches the size. onDraw paints the
 * blocks shifted by offset and, while active, posts one delayed advance. advance grows offset and
 * invalidates, which draws again. The interval from setSpeed sets both the delay and the step
 * size.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.uuzuche.lib_zxing.DisplayUtil;

public class RoadViewW extends AppCompatTextView {
    /**
     * 移动速度
     */
    private int step = 5;
    /**
     * 柱子间距
     */
    private int gap = 40;
    /**
     * 柱子厚度
     */
    private int thickness = 20;
    /**
     * 柱子长度
     */
    private int blockLength = 80;
    /**
     * 起始x坐标
     */
    private float startX = 20;
    private float endX = 20;
    private Paint paint;
    /**
     * 绘图偏移量
     */
    private int offset;
    private int viewWidth;
    private int viewHeight;
    private boolean running = false;
    private boolean active = false;
    private boolean debug = false;
    private int interval = 1000;
    private boolean advancePending = false;

    public RoadViewW(Context context) {
        this(context, null);
    }

    public RoadViewW(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoadViewW(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Converts dp to pixels through the application context.
     */
    private int dpToPx(int dp) {
        return DisplayUtil.dip2px(Utils.getApp(), dp);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * A non-positive interval is reset to 5. The step is interval/10 dp, so interval 1000 moves
     * 100 dp per call while 5 moves 0 dp. offset only grows and wraps to 0 at twice the view
     * height.
     */
    private void advance() {
        advancePending = false;
        if (interval <= 0) {
            interval = 5;
        }
        offset = offset + dpToPx((interval / 10));
        if (offset >= viewHeight * 2) {
            offset = 0;
        }
        postInvalidate();
    }

    private void debugLog(String str) {
        if (debug) {
            LogUtils.e("debug_lei", str);
        }
    }


    /**
     * Both insets take startX, so the two columns sit symmetrically.
     */
    public RoadViewW configure(
            float startX,
            int thickness,
            int blockLength,
            int fillColor,
            int gap
    ) {
        this.startX = startX;
        this.endX = startX;
        this.gap = gap;
        this.thickness = thickness;
        this.blockLength = blockLength;
        paint.setColor(fillColor);
        postInvalidate();
        return this;
    }


    /**
     * Only toggles flags and leaves visibility alone. Turning on redraws once when not already
     * running.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            if (!running) {
                running = true;
                postInvalidate();
            }
        } else {
            running = false;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int i = viewHeight;
        float b = getBottom() + 10;
        // draw blocks from bottom to top until they leave the view
        while (b > 0) {
            //  X1, Y1
            float l = startX;
            // i is the block's bottom y before offset.
            float t = i - blockLength + offset;
            float r = l + thickness;
            b = t + blockLength;

            canvas.drawRect(l, t, r, b, paint);
            canvas.drawRect(viewWidth - endX - thickness, t, viewWidth - endX, b, paint);
            // With blockLength 80, gap 40 and viewHeight 400 at offset 0, block tops are 320, 200,
            // 80, -40 and -160, and the last has b -80, which ends the loop.
            i = i - blockLength - gap;
            debugLog("bottom:" + b + "--top:" + t);
        }
        if (active && !advancePending) {
            advancePending = true;
            // The delay is |interval - 300| / 10 milliseconds: interval 1000 gives 70, 300 gives 0
            // and 100 gives 20.
            postDelayed(()-> advance(), Math.abs(interval - 300) / 10);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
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
