/*
 * Wraps one guide image resource id; getData builds the ordered list of guide pages.
 */
package com.dev.lei.mode.bean;

import com.dev.lei.R;

import java.util.ArrayList;
import java.util.List;

public class LauncherBean {
    private int img;

    public LauncherBean(int img) {
        this.img = img;
    }

    /**
     * Returns a new list of three images, guide1 to guide3. guide4 is appended only when
     * CarType.isCar19() holds, giving four pages.
     */
    public static List<LauncherBean> getData() {
        List<LauncherBean> list = new ArrayList<>();
        list.add(new LauncherBean(R.mipmap.guide1));
        list.add(new LauncherBean(R.mipmap.guide2));
        list.add(new LauncherBean(R.mipmap.guide3));
        if (CarType.isCar19()) {
            list.add(new LauncherBean(R.mipmap.guide4));
        }
        return list;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }
}
