// Stand-in for the Baidu map SDK's MapView (not served by any registry): an ordinary FrameLayout that owns a BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/** Hosts the map's info window and turns taps and long presses into marker clicks and map long clicks. */
public class MapView extends FrameLayout {
    /** 3 至 21 级对应的比例尺（米） */
    private static final int[] SCALES = {2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000,
            10000, 5000, 2000, 1000, 500, 200, 100, 50, 20, 10, 5};

    private final BaiduMap map = new BaiduMap(this);
    private final GestureDetector gestures;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                float touchRadius = 24 * getResources().getDisplayMetrics().density;
                map.onTap(new Point((int) e.getX(), (int) e.getY()), touchRadius);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.onLongPress(new Point((int) e.getX(), (int) e.getY()));
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    /** 当前缩放级别的比例尺（米） */
    public int getMapLevel() {
        int level = Math.round(map.getMapStatus().zoom);
        return SCALES[Math.max(3, Math.min(21, level)) - 3];
    }

    public void onResume() {
        // 没有渲染线程需要恢复
    }

    public void onPause() {
        // 没有渲染线程需要暂停
    }

    public void onDestroy() {
        // Only clears the map here, while the SDK's onDestroy releases the whole map and its
        // resources.
        map.clear();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(map::onLoaded);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.placeInfoWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        map.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    void addInfoWindow(View view) {
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** 信息窗底边中点放在 (x, bottom) */
    void placeInfoWindow(View view, int x, int bottom) {
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.setTranslationX(x - view.getMeasuredWidth() / 2f);
        view.setTranslationY(bottom - view.getMeasuredHeight());
    }
}
