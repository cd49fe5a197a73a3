package com.dev.lei.view.widget.keyboard.listener;

import android.view.View;

/**
 * 普通车牌 / 新能源车牌切换：绑定到控制器后，点 toggleView 切换车牌类型，
 * 切换后回调 onTypeChanged。默认把 toggleView 的选中状态设成是否新能源，子类可再更新文字等。
 */
public class ToggleListener {

    private final View toggleView;

    public ToggleListener(View toggleView) {
        this.toggleView = toggleView;
    }

    public View getToggleView() {
        return toggleView;
    }

    /**
     * @param isNew true 为新能源车牌（8 位），false 为普通车牌（7 位）
     */
    public void onTypeChanged(boolean isNew) {
        toggleView.setSelected(isNew);
    }
}
