/*
 * One entry in a contact list: an index string, a name, an int id, a car icon, and a flag for
 * whether the index is shown. Sorting a list of these orders it by the index string.
 */
package com.dev.lei.mode.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class ContactBean implements Serializable, Comparable<ContactBean> {
    /**
     * 大写拼音字母
     */
    private String index;
    /**
     * 名字
     */
    private String name;
    /**
     * 数据id
     */
    private int id;
    /**
     * カーアイコン
     */
    private String carIcon;

    private boolean showIndex;

    /**
     * Arguments are taken as carIcon first, then index, name and id; showIndex is left false.
     */
    public ContactBean(String carIcon, String index, String name, int id) {
        this.index = index;
        this.name = name;
        this.id = id;
        this.carIcon = carIcon;
    }

    public String getCarIcon() {
        return carIcon;
    }

    public void setCarIcon(String carIcon) {
        this.carIcon = carIcon;
    }

    public int getId() {
        return id;
    }

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public boolean isShowIndex() {
        return showIndex;
    }

    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
    }

    /**
     * Compares the index strings lexicographically, so "A" sorts before "B". Both indexes must be
     * non-null, because String.compareTo is called on them.
     */
    @Override
    public int compareTo(@NonNull ContactBean o) {
        return this.getIndex().compareTo(o.getIndex());
    }
}
