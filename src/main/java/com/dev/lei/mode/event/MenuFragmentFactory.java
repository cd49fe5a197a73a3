/*
 * Builds the page fragment for a menu index on demand and caches it under that index. Repeated
 * getPage calls return the same instance until the entry is dropped or release clears the cache.
 */
package com.dev.lei.mode.event;

import com.dev.lei.mode.bean.MenuIndex;
import com.dev.lei.operate.CarOperateUtils;
import com.dev.lei.view.fragment.BaseFragment;
import com.dev.lei.view.fragment.CarLocationFragment;
import com.dev.lei.view.fragment.LocatorFragment;
import com.dev.lei.view.fragment.WindowFragment;

import java.util.WeakHashMap;

public class MenuFragmentFactory implements MenuIndex {
    /**
     * A WeakHashMap entry can drop once its Integer key is no longer strongly reachable; a dropped
     * page is rebuilt on the next getPage.
     */
    private WeakHashMap<Integer, BaseFragment> cache = new WeakHashMap<>();

    public BaseFragment getPage(int index) {
        BaseFragment fragment = cache.get(index);
        if (fragment == null) {
            switch (index) {
                case 1: //车控
                    fragment = CarOperateUtils.getCarFragment();
                    break;
                case 2: //地图
                    fragment = new CarLocationFragment();
                    break;
                case 3: //定位器
                    fragment = new LocatorFragment();
                    break;
                case 4: //开窗
                    fragment = new WindowFragment();
                    break;
                // An unknown index gets a new LocatorFragment cached under its own index, so index
                // 7 and index 3 hold separate instances.
                default:
                   fragment = new LocatorFragment();
                    break;

            }
            cache.put(index, fragment);
        }
        return fragment;
    }

    public void release() {
        // After clearing, the next getPage for any index builds a fresh fragment.
        cache.clear();
    }
}
