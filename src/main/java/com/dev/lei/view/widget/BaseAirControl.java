/*
 * Holds the request logic shared by the air, window and door popups and leaves view creation and
 * display to subclasses. The constructor runs init, which calls the subclass's createView,
 * computes the feature flags and passes them to updateTabs. Each send method shows the loading
 * dialog and calls ApiClient for the current car. On success or error it hides the dialog and
 * shows the message as a toast, and a success also calls a subclass hook with the sent value.
 */
package com.dev.lei.view.widget;

import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.utils.AppDataManager;

public abstract class BaseAirControl {
    /**
     * Feature flags for the air, door and window panels. They are set by init, read by subclasses
     * and all start false.
     */
    protected boolean enabled;
    protected boolean cdoorEnabled;
    protected boolean windowEnabled;
    public BaseAirControl() {
        // init runs inside the superclass constructor, so a subclass's createView and updateTabs
        // execute before that subclass's own field initializers and constructor body.
        init();
    }

    protected void setTemperature(int temp) {
        CarInfoBean carInfoBean = AppDataManager.getInstance().getCurrentCar();
        // With no current car nothing is sent and no loading dialog appears. The value goes out as
        // a decimal string, for example 23 becomes "23".
        if (carInfoBean != null) {
            showLoading();
            ApiClient.getInstance().setCarAirCondition(carInfoBean.getCarId(), temp + "", new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object data, String msg) {
                    onTemperatureSet(temp);
                    hideLoading();
                    ToastUtils.showShort(msg);
                }

                @Override
                public void onError(int code, String msg, Throwable e) {
                    hideLoading();
                    // The code is appended directly to the message, so the message "failed" with
                    // code 500 shows "failed500".
                    ToastUtils.showShort(msg + code);
                }
            });
        }

    }

    protected abstract void onTemperatureSet(int temp);

    protected void sendLeftLock(final boolean lock) {
        showLoading();
        // Unlike setTemperature, the lock and window calls do not check for a current car; they
        // pass AppDataManager.getCurrentCarId() as it is.
        ApiClient.getInstance().setCarLeftAutoDoor(AppDataManager.getCurrentCarId(),
                lock, new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object data, String msg) {
                        onChildLockChanged(lock);
                        hideLoading();
                        ToastUtils.showLong(msg);
                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        hideLoading();
                        ToastUtils.showLong(msg + code);
                    }
                });
    }

    protected void sendRightLock(final boolean lock) {
        showLoading();
        ApiClient.getInstance().setCarRightAutoDoor(AppDataManager.getCurrentCarId(),
                lock, new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object data, String msg) {
                        // Here the loading dialog is hidden before the hook runs, the reverse of
                        // the order in sendLeftLock.
                        hideLoading();
                        onDoorLockChanged(lock);
                        ToastUtils.showLong(msg);
                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        hideLoading();
                        ToastUtils.showLong(msg + code);
                    }
                });
    }

    /**
     * Up calls upWindowCar and down calls downWindowCar. Only success plays the window
     * animation.
     */
    protected void setWindow(final boolean isUp) {
        showLoading();
        if (isUp) {
            ApiClient.getInstance().upWindowCar(AppDataManager.getCurrentCarId(), new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object data, String msg) {
                    hideLoading();
                    animateWindow(isUp);
                    ToastUtils.showLong(msg);
                }

                @Override
                public void onError(int code, String msg, Throwable e) {
                    hideLoading();
                    ToastUtils.showLong(msg + code);
                }
            });
        } else {
            ApiClient.getInstance().downWindowCar(AppDataManager.getCurrentCarId(),
                    new ResultCallback<Object>() {
                        @Override
                        public void onSuccess(Object data, String msg) {
                            hideLoading();
                            animateWindow(isUp);
                            ToastUtils.showLong(msg);
                        }

                        @Override
                        public void onError(int code, String msg, Throwable e) {
                            hideLoading();
                            ToastUtils.showLong(msg + code);
                        }
                    });
        }
    }

    protected abstract void animateWindow(boolean isUp);

    protected void hideLoading() {
        OperateDialogs.getInstance().dismissLoading();
    }

    protected void init() {
        // createView must come first because updateTabs works on the views it binds.
        createView();

        // Supported car types set only the air flag, and the window and door flags keep their
        // earlier values, which are false on the first init. Other cars take all three flags from
        // AppDataManager.
        if (isSupportedCar()) {
            enabled = true;
        } else {
            enabled = AppDataManager.getInstance().isMoreFuncAir();
            windowEnabled = AppDataManager.getInstance().isMoreFuncWindow();
            cdoorEnabled = AppDataManager.getInstance().isMoreFuncCdoor();
        }
        updateTabs(enabled, windowEnabled, cdoorEnabled);
    }

    protected abstract void createView();

    protected abstract void updateTabs(boolean b, boolean v, boolean b1);

    public boolean isSupportedCar() {
        return CarType.isCar24() || CarType.isCar29();
    }

    public abstract void onAirStatus(AirStatusEvent event);

    protected abstract void updateDoors(boolean l, boolean r);

    protected abstract void onChildLockChanged(boolean isLock);

    protected abstract void onDoorLockChanged(boolean isLock);

    protected void showLoading() {
        // Every send method in this class shows the same loading dialog with a fixed label through
        // this method.
        OperateDialogs.getInstance().showLoading("执行中...", true);
    }

    public abstract void release();
}
