/*
 * Supplies the fixed levels for a picker. getList builds the options shown through
 * getPickerViewText, and the static getTitle maps a stored numeric value back to the same label.
 * Both hold the same eleven label/value pairs, so a level added or changed in one must be mirrored
 * in the other.
 */
package com.dev.lei.mode.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class PZBean implements IPickerViewData {

    private String title;
    private int value;

    public PZBean(String title, int value) {
        this.title = title;
        this.value = value;
    }

    /**
     * Builds a new list on every call, ordered from off (0), then 30, then upward in steps of 20
     * to 210.
     */
    public static List<PZBean> getList() {
        List<PZBean> list = new ArrayList<>();
        list.add(new PZBean("关闭", 0));
        list.add(new PZBean("轻微-1", 30));
        list.add(new PZBean("轻微-2", 50));
        list.add(new PZBean("轻微-3", 70));
        list.add(new PZBean("中等-1", 90));
        list.add(new PZBean("中等-2", 110));
        list.add(new PZBean("中等-3", 130));
        list.add(new PZBean("强烈-1", 150));
        list.add(new PZBean("强烈-2", 170));
        list.add(new PZBean("强烈-3", 190));
        list.add(new PZBean("强烈-4", 210));
        return list;
    }

    @Override
    public String getPickerViewText() {
        return this.title;
    }


    public String getTitle() {
        return title;
    }

    public int getValue() {
        return value;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Returns the label for a known value, e.g. "30" gives "轻微-1". A number with no label comes
     * back as its decimal text ("040" gives "40"). Input that Integer.parseInt rejects, including
     * null or padded text, is returned unchanged.
     */
    public static String getTitle(String s) {
        int value = 0;
        try {
            value = Integer.parseInt(s);
            if (value == 0) {
                return "关闭";
            }
            if (value == 30) {
                return "轻微-1";
            }
            if (value == 50) {
                return "轻微-2";
            }
            if (value == 70) {
                return "轻微-3";
            }
            if (value == 90) {
                return "中等-1";
            }
            if (value == 110) {
                return "中等-2";
            }
            if (value == 130) {
                return "中等-3";
            }
            if (value == 150) {
                return "强烈-1";
            }
            if (value == 170) {
                return "强烈-2";
            }
            if (value == 190) {
                return "强烈-3";
            }
            if (value == 210) {
                return "强烈-4";
            }
        } catch (Exception e) {
            return s;
        }

        return value + "";
    }
}
