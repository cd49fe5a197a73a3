/*
 * Read-only rescue phone entry with a name and number, plus a selection flag that is its only
 * field with a setter.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * 救援电话
 */
public class HelpPhoneBean implements Serializable {
    private String name;
    private String telephone;
    private boolean _checked;

    public String getName() {
        return name;
    }

    public String getTelephone() {
        return telephone;
    }

    public boolean is_checked() {
        return _checked;
    }

    public void set_checked(boolean _checked) {
        this._checked = _checked;
    }
}
