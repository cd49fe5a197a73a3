/*
 * Adds no behaviour of its own: each of the three constructors forwards its arguments unchanged to
 * AppCompatRadioButton.
 */
package com.dev.lei.view.zidingyiview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * 首页底部的一个标签，放在 RadioGroup 里，选中状态由 RadioGroup 管理。
 */
public class TabItemView extends AppCompatRadioButton {

    public TabItemView(Context context) {
        super(context);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
