/*
 * Carries only a checked flag, false by default, on top of BaseModel.
 */
package com.dev.lei.mode.bean;

public class DaysBean extends BaseModel {
    private boolean _check;

    public boolean is_check() {
        return _check;
    }

    public void set_check(boolean _check) {
        this._check = _check;
    }
}
