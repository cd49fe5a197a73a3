/*
 * Carries the car that became current. The reference is stored as given, not copied.
 */
package com.dev.lei.mode.event;

import com.dev.lei.mode.bean.CarInfoBean;

/**
 * 当前车辆变化
 */
public class ChangeCurrentCarEvent {
    private CarInfoBean mCar;

    public ChangeCurrentCarEvent(CarInfoBean mCar) {
        this.mCar = mCar;
    }

    public CarInfoBean getmCar() {
        return mCar;
    }
}
