/*
 * Feeds a ViewPager an effectively endless run of pages that alternate between two car views, and
 * mirrors refresh and every ICarState call onto each page that is currently alive. instantiateItem
 * builds a page and adds it to views, and destroyItem removes it. The list therefore tracks only
 * pages the pager still holds. Each broadcast method walks that list and dispatches on the page's
 * type, so retained offscreen pages stay in step, while pages created later do not receive earlier
 * calls.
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
import com.dev.lei.view.widget.Car4Car1;
import com.dev.lei.view.widget.Car4Car2;

import java.util.ArrayList;
import java.util.List;

public class Car4PagerAdapter extends PagerAdapter implements ICarState {

    private Context context;
    private List<View> views = new ArrayList<>();

    public Car4PagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE makes swiping practically endless; no page is kept per position, each
        // is built when the pager asks for it.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Asks every live page to refresh itself; pages the pager has destroyed are no longer in
     * views, so they are left out.
     */
    public void refresh() {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof Car4Car1) {
                ((Car4Car1) view).refresh();
            } else if (view instanceof Car4Car2) {
                ((Car4Car2) view).refresh();
            }
        }
    }

    /**
     * Removing the page from views keeps later broadcasts from reaching a view that is no longer
     * attached.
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
        // Odd positions become Car4Car1 and even ones Car4Car2, so position 5 gives Car4Car1 and
        // position 6 gives Car4Car2. The view itself is returned as the page key, matching the
        // identity test in isViewFromObject.
        if (position % 2 == 1) {
            view = new Car4Car1(context);
        } else {
            view = new Car4Car2(context);
        }
        views.add(view);
        container.addView(view);
        return view;
    }

    /**
     * Each ICarState method below uses the same dispatch: only Car4Car1 and Car4Car2 pages receive
     * the call, and any other view in the list is ignored.
     */
    @Override
    public void showAnimLight(boolean longClick, boolean isLongPress) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof Car4Car1) {
                ((Car4Car1) view).showAnimLight(longClick, isLongPress);
            } else if (view instanceof Car4Car2) {
                ((Car4Car2) view).showAnimLight(longClick, isLongPress);
            }
        }
    }

    @Override
    public void showDoorView(boolean isLeftFront, boolean isRightFront, boolean isLeftBack, boolean isRightBack) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof Car4Car1) {
                ((Car4Car1) view).showDoorView(isLeftFront, isRightFront, isLeftBack, isRightBack);
            } else if (view instanceof Car4Car2) {
                ((Car4Car2) view).showDoorView(isLeftFront, isRightFront, isLeftBack, isRightBack);
            }
        }
    }

    /**
     * start, longClick and the type string are passed unchanged to each page.
     */
    @Override
    public void showEngineView(boolean start, boolean longClick, String type) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof Car4Car1) {
                ((Car4Car1) view).showEngineView(start, longClick, type);
            } else if (view instanceof Car4Car2) {
                ((Car4Car2) view).showEngineView(start, longClick, type);
            }
        }
    }

    @Override
    public void showLightView(boolean on) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof Car4Car1) {
                ((Car4Car1) view).showLightView(on);
            } else if (view instanceof Car4Car2) {
                ((Car4Car2) view).showLightView(on);
            }
        }
    }

    @Override
    public void showLockView(boolean on) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof Car4Car1) {
                ((Car4Car1) view).showLockView(on);
            } else if (view instanceof Car4Car2) {
                ((Car4Car2) view).showLockView(on);
            }
        }
    }

    @Override
    public void showTailBoxView(boolean open) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof Car4Car1) {
                ((Car4Car1) view).showTailBoxView(open);
            } else if (view instanceof Car4Car2) {
                ((Car4Car2) view).showTailBoxView(open);
            }
        }
    }

    /**
     * type is forwarded as-is to each page's showWheel.
     */
    @Override
    public void showWheel(int type) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof Car4Car1) {
                ((Car4Car1) view).showWheel(type);
            } else if (view instanceof Car4Car2) {
                ((Car4Car2) view).showWheel(type);
            }
        }
    }
}
