/*
 * A horizontal seek bar whose thumb, found in the inflated layout, is dragged sideways through a
 * ViewDragHelper. onMeasure sets the travel range, drag callbacks clamp the thumb's left edge into
 * that range and store it in currentOffset, and the listener gets currentOffset and maxOffset when
 * a drag is released or setProgress asks for it. setProgress starts a smooth slide that
 * computeScroll advances frame by frame, and it depends on maxOffset, so it only works after the
 * view has been measured.
 */
package com.dev.lei.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.R;

@SuppressLint("AppCompatCustomView")
public class ZLSeekBar extends FrameLayout {

    private ViewDragHelper dragHelper;
    private OnProgressListener progressListener;
    private View thumbView;

    /**
     * The thumb's left position in pixels, written both by drag clamping and by setProgress.
     */
    private int currentOffset;
    /**
     * Stays 0 until the first measure pass, so setProgress called earlier always targets offset 0.
     */
    private int maxOffset; //最大偏移量
    private boolean canTouch = true;


    public ZLSeekBar(Context context) {
        this(context,null);
    }

    public ZLSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ZLSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View inflate = View.inflate(context, R.layout.view_seekbar, this);
         thumbView = inflate.findViewById(R.id.iv_thumb);
        ViewGroup root = inflate.findViewById(R.id.root);
        dragHelper = ViewDragHelper.create(root, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {

                // Only the thumb can be captured, and only while canTouch is true.
                return canTouch && child.getId() == R.id.iv_thumb;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // With a width of 300 and a thumb of 40, maxOffset is 260, so a drag to 300
                // becomes 260 and a drag to -10 becomes 0.
                if(left<0){
                    left =0;
                }
                if(left>maxOffset){
                    left = maxOffset;
                }
                currentOffset = left;
                return left;
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                return super.getViewHorizontalDragRange(child);
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                // Progress is reported only when the finger lifts, not during the drag.
                dispatchProgress();
            }
        });
    }

    /**
     * 回调进度
     */
    private void dispatchProgress() {
        if(progressListener!=null){
            progressListener.onProgress(currentOffset,maxOffset);
        }

    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Advances the slide started by smoothSlideViewTo and keeps requesting frames until it
        // finishes.
        if(dragHelper.continueSettling(true)){
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 设置滑动进度
     */
    public void setProgress(@FloatRange(from = 0,to = 1) Float progress, boolean dispatch){
        // The cast truncates, so 0.5 of 260 gives 130 and 0.999 gives 259.
        currentOffset = (int) (progress*maxOffset);
        if(dragHelper.smoothSlideViewTo(thumbView,currentOffset,thumbView.getTop())){
            ViewCompat.postInvalidateOnAnimation(ZLSeekBar.this);
        }
        // Dispatch reports the target offset right away, before the slide animation ends.
        if(dispatch)dispatchProgress();

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        maxOffset = getMeasuredWidth()-thumbView.getMeasuredWidth();
        LogUtils.e("maxWidth:"+maxOffset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the later events of the gesture coming here, so the helper sees the
        // moves and the release.
        return true;
    }

    /**
     * 是否支持滑动拖动
     */
    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public interface OnProgressListener {
        /**
         * max is the pixel travel range, so current divided by max gives a fraction from 0 to 1.
         */
        void onProgress(int current, float max);
    }

    public void setOnProgress(OnProgressListener listener){
        progressListener = listener;
    }


}
