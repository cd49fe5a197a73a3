/*
 * One entry in a grouped service list that can act as either a section header or a service item,
 * so a single list type carries both kinds of row.
 */
package com.dev.lei.mode.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.io.Serializable;

/**
 * 服务分组中的一项；_header 为分组标题
 */
public class GroupItemBean implements SectionEntity, Serializable {
    private String name;
    private int serviceItemId;
    //0 网页/服务 1 商家入驻 2 违章 3 下载
    private int actionType;
    private String redirectUrl;
    private String thumbUrl;
    /**
     * Local selection flag, toggled through set_checked.
     */
    private boolean _checked;
    /**
     * Set only through set_header; isHeader returns it unchanged.
     */
    private boolean _header;

    /**
     * Part of the adapter library's SectionEntity contract: true makes the list render this entry
     * as a section title instead of an item.
     */
    @Override
    public boolean isHeader() {
        return _header;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getServiceItemId() {
        return serviceItemId;
    }

    public int getActionType() {
        return actionType;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public boolean is_checked() {
        return _checked;
    }

    public void set_checked(boolean _checked) {
        this._checked = _checked;
    }

    public void set_header(boolean _header) {
        this._header = _header;
    }
}
