/*
 * Composite control panel that inflates one layout, wires its unlock, lock, trunk and find buttons
 * to a single listener, and lets callers mirror car state back onto the buttons through their
 * selected flag. Clicks travel from a button to its private handler and then to
 * OnControlEventListener. The set* methods go the other way: they only change view state and never
 * call the listener. The drag layout and engine view are only looked up and handed out through
 * getters.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dev.lei.R;

public class CarBoard30 extends RelativeLayout {

    private ZLDragLayout dragLayout;
    private ImageView unlockButton, lockButton, findButton, trunkButton;
    private EngineView2 engineView;
    private OnControlEventListener controlListener;

    /**
     * Callback for the panel's buttons. Lock and unlock share onLockChange and are told apart by
     * isLock; each method also receives the clicked view.
     */
    public interface OnControlEventListener {
        void onLockChange(boolean isLock, View v);
        void onTrunkClick(View v);
        void onFindClick(View v);
    }

    // 构造方法
    public CarBoard30(Context context) {
        this(context, null);
    }

    public CarBoard30(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarBoard30(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 加载布局
        View root = inflate(context, R.layout.view_car_board_30, this);
        initViews(root);
        // Must run after initViews, because it calls setOnClickListener on the button fields that
        // initViews fills.
        initClickListeners();
    }

    private void initViews(View root) {
        unlockButton = root.findViewById(R.id.btn_unlock);
        lockButton = root.findViewById(R.id.btn_lock);
        findButton = root.findViewById(R.id.btn_find);
        trunkButton = root.findViewById(R.id.btn_trunk);

        dragLayout = root.findViewById(R.id.zl_drag);

        engineView = root.findViewById(R.id.engine_view);
    }

    private void initClickListeners() {
        unlockButton.setOnClickListener(v -> handleUnlockClick(v));
        lockButton.setOnClickListener(v -> handleLockClick(v));
        trunkButton.setOnClickListener(v -> handleTrunkClick(v));
        findButton.setOnClickListener(v -> handleFindClick(v));
    }

    private void handleUnlockClick(View v) {
        // With no listener set, the click is dropped. Every handler makes the same null check, so
        // clicks that come before setOnControlEventListener have no effect.
        if (controlListener != null) controlListener.onLockChange(false, v);
    }

    private void handleLockClick(View v) {
        if (controlListener != null) controlListener.onLockChange(true, v);
    }

    private void handleTrunkClick(View v) {
        if (controlListener != null) controlListener.onTrunkClick(v);
    }

    private void handleFindClick(View v) {
        if (controlListener != null) controlListener.onFindClick(v);
    }

    /**
     * Keeps the lock and unlock buttons in opposite selected states, so exactly one of them
     * appears active.
     */
    public void setLock(boolean isLock) {
        lockButton.setSelected(isLock);
        unlockButton.setSelected(!isLock);
    }

    public void setTrunk(boolean isOpen) {
        trunkButton.setSelected(isOpen);
    }

    public void setFind(boolean isRunning) {
        findButton.setSelected(isRunning);
    }

    public void setEngine(boolean isOpen) {
    }

    public void setShow(boolean isShow) {
        dragLayout.setState(isShow);
    }

    public void setOnControlEventListener(OnControlEventListener listener) {
        controlListener = listener;
    }

    public ZLDragLayout getDragLayout() {
        return dragLayout;
    }

    public EngineView2 getEngineView() {
        return engineView;
    }
}
