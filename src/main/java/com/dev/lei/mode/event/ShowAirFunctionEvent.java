/*
 * Carries one show flag for the air-conditioning function, set at construction.
 */
package com.dev.lei.mode.event;

/**
 * 是否显示空调功能
 */
public class ShowAirFunctionEvent {
    private boolean show;

    public ShowAirFunctionEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
