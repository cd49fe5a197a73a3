/*
 * Draws a corner ribbon: onDraw fills a four-point band inside the top-right square of side
 * min(width, height) with bgPaint, then draws the text rotated 45 degrees about the band's
 * midpoint. setSlantedBackgroundColor changes the band color and redraws.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 右上角的斜角标签（如“推荐”）：从上边到右边斜着画一条色带，文字沿色带倾斜 45 度。
 */
public class SlantedTextView extends View {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private String text = "推荐";

    public SlantedTextView(Context context) {
        this(context, null);
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlantedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(0xFFFF8A00);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setSlantedBackgroundColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // Using the shorter side keeps the ribbon inside a square anchored to the top-right
        // corner; for a 100 by 100 view the band is 35 and the path runs (0,0), (35,0), (100,65),
        // (100,100).
        float size = Math.min(w, h);
        // 色带宽度取边长的 0.35，两条斜边都从上边走到右边
        float band = size * 0.35f;
        path.reset();
        path.moveTo(w - size, 0);
        path.lineTo(w - size + band, 0);
        path.lineTo(w, size - band);
        path.lineTo(w, size);
        path.close();
        canvas.drawPath(path, bgPaint);

        // 色带中线从 (w - size + band/2, 0) 到 (w, size - band/2)，在它的中点处旋转 45 度写字
        float cx = w - size / 2f + band / 4f;
        // For that 100 by 100 example the rotation center is (58.75, 41.25).
        float cy = size / 2f - band / 4f;
        canvas.save();
        canvas.rotate(45, cx, cy);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Subtracting half of ascent plus descent shifts the baseline so the text is centered
        // vertically on cy.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
        canvas.restore();
    }
}
