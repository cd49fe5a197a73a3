/*
 * Carries a list of GroupItemBean entries as an event payload; the constructor stores the passed
 * reference in place of the initial empty list.
 */
package com.dev.lei.mode.event;

import com.dev.lei.mode.bean.GroupItemBean;

import java.util.ArrayList;
import java.util.List;

public class EventSelectedServiceContent {
    private List<GroupItemBean> list = new ArrayList<>();

    public EventSelectedServiceContent(List<GroupItemBean> list) {
        this.list = list;
    }

    public List<GroupItemBean> getList() {
        return list;
    }
}
