/*
 * Feeds a ViewPager an effectively endless run of pages that alternate between two car views, and
 * mirrors every ICarState call onto each page that is currently alive. instantiateItem creates a
 * page and records it in views, and destroyItem removes it again. The list therefore holds only
 * pages the pager has created and not yet destroyed. Each show method loops over that list and
 * dispatches on the page's type, so retained offscreen pages are updated too, while pages created
 * afterwards do not receive earlier calls.
 */
package com.dev.lei.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.mode.bean.ICarState;
import com.dev.lei.view.widget.Car24Car1;
import com.dev.lei.view.widget.Car24Car2;

import java.util.ArrayList;
import java.util.List;

public class Car24PagerAdapter extends PagerAdapter implements ICarState {

    private Context context;
    private List<View> views = new ArrayList<>();

    public Car24PagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE lets the user keep swiping almost without end; pages are built on
        // demand instead of being stored per position.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Dropping the page from views stops later broadcasts from reaching a detached view.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        views.remove(view);
        container.removeView(view);
        LogUtils.e( "ViewPager:destory" + views.size());
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LogUtils.e( "ViewPager:instantiateItem" + position);
        RelativeLayout view;
        // Odd positions get Car24Car1 and even ones Car24Car2, so position 3 gives Car24Car1 and
        // position 4 gives Car24Car2. A new instance is made every time and returned as the page
        // object itself, which is what isViewFromObject compares against.
        if (position % 2 == 1) {
            view = new Car24Car1(context);
        } else {
            view = new Car24Car2(context);
        }
        views.add(view);
        container.addView(view);
        return view;
    }

    /**
     * Every ICarState method below follows this pattern: only Car24Car1 and Car24Car2 pages
     * receive the call, and anything else in the list is skipped.
     */
    @Override
    public void showAnimLight(boolean longClick, boolean isLongPress) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof Car24Car1) {
                ((Car24Car1) view).showAnimLight(longClick, isLongPress);
            } else if (view instanceof Car24Car2) {
                ((Car24Car2) view).showAnimLight(longClick, isLongPress);
            }
        }
    }

    @Override
    public void showDoorView(boolean isLeftFront, boolean isRightFront, boolean isLeftBack, boolean isRightBack) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof Car24Car1) {
                ((Car24Car1) view).showDoorView(isLeftFront, isRightFront, isLeftBack, isRightBack);
            } else if (view instanceof Car24Car2) {
                ((Car24Car2) view).showDoorView(isLeftFront, isRightFront, isLeftBack, isRightBack);
            }
        }
    }

    /**
     * The type string is passed through unchanged to each page's showEngineView.
     */
    @Override
    public void showEngineView(boolean start, boolean longClick, String type) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof Car24Car1) {
                ((Car24Car1) view).showEngineView(start, longClick, type);
            } else if (view instanceof Car24Car2) {
                ((Car24Car2) view).showEngineView(start, longClick, type);
            }
        }
    }

    @Override
    public void showLightView(boolean on) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof Car24Car1) {
                ((Car24Car1) view).showLightView(on);
            } else if (view instanceof Car24Car2) {
                ((Car24Car2) view).showLightView(on);
            }
        }
    }

    @Override
    public void showLockView(boolean on) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof Car24Car1) {
                ((Car24Car1) view).showLockView(on);
            } else if (view instanceof Car24Car2) {
                ((Car24Car2) view).showLockView(on);
            }
        }
    }

    @Override
    public void showTailBoxView(boolean open) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof Car24Car1) {
                ((Car24Car1) view).showTailBoxView(open);
            } else if (view instanceof Car24Car2) {
                ((Car24Car2) view).showTailBoxView(open);
            }
        }
    }

    /**
     * type is forwarded unchanged to each page's showWheel.
     */
    @Override
    public void showWheel(int type) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof Car24Car1) {
                ((Car24Car1) view).showWheel(type);
            } else if (view instanceof Car24Car2) {
                ((Car24Car2) view).showWheel(type);
            }
        }
    }
}
