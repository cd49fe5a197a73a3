/*
 * Text view that shows a value, or falls back to the text it had at construction when the value is
 * null or empty.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 显示一个数值的文本（如里程、转速），数值由 setValue 设置；数值为空时显示布局里的占位文字。
 */
public class TextView2 extends AppCompatTextView {

    private final CharSequence placeholder;

    public TextView2(Context context) {
        this(context, null);
    }

    public TextView2(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Captured once, right after the layout's text attribute is applied, so later setText
        // calls do not change the placeholder.
        placeholder = getText();
    }

    public void setValue(String value) {
        setText(value == null || value.isEmpty() ? placeholder : value);
    }
}
