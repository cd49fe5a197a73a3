/*
 * Control panel that inflates its own layout, turns each button tap into a call on a single
 * OnControlEventListener, and shows car state set from outside. Taps never change button states
 * themselves; the owner has to call setLock, setTrunk, setFind or setEngine with the new state.
 * engineOn is the only state the panel keeps: setEngine records it, and the engine button asks for
 * its opposite. setShow passes straight through to the ZLDragLayout.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.lei.R;

/**
 * Car29 的控车面板：锁车、解锁、尾箱、寻车和一键启动。按钮点击交给一个监听，
 * 按钮状态由外面通过 setter 设进来；整块面板放在 ZLDragLayout 里，可拖动或 setShow 收起。
 */
public class CarBoard29 extends FrameLayout {

    private ZLDragLayout dragLayout;
    private ImageView lockButton, unlockButton, trunkButton, findButton, engineButton;
    private TextView engineText;
    private boolean engineOn;
    private OnControlEventListener controlListener;

    public interface OnControlEventListener {
        /**
         * @param isLock true 锁车，false 解锁
         */
        void onLockClick(boolean isLock, View v);

        void onTrunkClick(View v);

        void onFindClick(View v);

        /**
         * @param start true 启动，false 熄火（与当前发动机状态相反）
         */
        void onEngineClick(boolean start, View v);
    }

    public CarBoard29(Context context) {
        this(context, null);
    }

    public CarBoard29(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarBoard29(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the layout to this FrameLayout, so the ids below are
        // looked up inside it.
        View root = inflate(context, R.layout.view_car_board_29, this);
        dragLayout = root.findViewById(R.id.zl_drag);
        lockButton = root.findViewById(R.id.btn_lock);
        unlockButton = root.findViewById(R.id.btn_unlock);
        trunkButton = root.findViewById(R.id.btn_trunk);
        findButton = root.findViewById(R.id.btn_find);
        engineButton = root.findViewById(R.id.btn_engine);
        engineText = root.findViewById(R.id.tv_engine);

        // Each handler checks the listener at tap time, so taps before a listener is set, or after
        // it is set to null, are ignored.
        lockButton.setOnClickListener(v -> {
            if (controlListener != null) controlListener.onLockClick(true, v);
        });
        unlockButton.setOnClickListener(v -> {
            if (controlListener != null) controlListener.onLockClick(false, v);
        });
        trunkButton.setOnClickListener(v -> {
            if (controlListener != null) controlListener.onTrunkClick(v);
        });
        findButton.setOnClickListener(v -> {
            if (controlListener != null) controlListener.onFindClick(v);
        });
        engineButton.setOnClickListener(v -> {
            // Asks for the opposite of the last setEngine value; for example, after
            // setEngine(true), a tap calls onEngineClick(false, v).
            if (controlListener != null) controlListener.onEngineClick(!engineOn, v);
        });
    }

    public void setOnControlEventListener(OnControlEventListener listener) {
        this.controlListener = listener;
    }

    /**
     * 锁车、解锁两个按钮的选中状态总是相反。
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

    public void setEngine(boolean isOn) {
        // The caller must keep this current, or the engine button will ask for the wrong action.
        engineOn = isOn;
        engineButton.setSelected(isOn);
        engineText.setText(isOn ? "一键熄火" : "一键启动");
    }

    public void setShow(boolean isShow) {
        dragLayout.setState(isShow);
    }
}
