package com.dev.lei.mvp.presenter;

import com.dev.lei.contract.TraceContract;

/**
 * 围栏（轨迹）页的 Presenter，即 com.dev.lei.presenter.TracePresenter。
 */
public class TracePresenter extends com.dev.lei.presenter.TracePresenter {

    public TracePresenter(TraceContract.TraceView view) {
        super(view);
    }
}
