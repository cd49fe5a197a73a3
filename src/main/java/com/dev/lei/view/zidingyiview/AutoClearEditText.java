/*
 * Shows the clear icon as the end compound drawable only while the field has focus and text, and
 * checks again after every text change and focus change. A touch released within the icon's
 * horizontal band clears the text, tells the listener and consumes the event; any other touch goes
 * to normal EditText handling.
 */
package com.dev.lei.view.zidingyiview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.dev.lei.R;

/**
 * 带清除按钮的输入框：有焦点且有内容时右边显示清除图标，点它清空内容并通知 OnClearButtonListener。
 */
public class AutoClearEditText extends AppCompatEditText {

    public interface OnClearButtonListener {
        void onClear(View view);
    }

    private Drawable clearDrawable;
    private OnClearButtonListener clearButtonListener;

    public AutoClearEditText(Context context) {
        this(context, null);
    }

    public AutoClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AutoClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setCompoundDrawables uses the drawable's own bounds, so they are set here to its
        // intrinsic size or it would not show.
        clearDrawable = ContextCompat.getDrawable(context, R.drawable.abc_ic_clear_material);
        if (clearDrawable != null) {
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Sets the first state, since no text or focus change has fired yet.
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        boolean show = hasFocus() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Only the end slot is changed; the left, top and bottom drawables are passed back as they
        // were.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 抬手的位置落在右边清除图标上时清空
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // Only x is tested, so a release anywhere in the column from the icon's left edge to
            // the right padding clears, at any height.
            int left = getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth();
            if (event.getX() >= left && event.getX() <= getWidth() - getPaddingRight()) {
                setText("");
                if (clearButtonListener != null) {
                    clearButtonListener.onClear(this);
                }
                // Consuming the release keeps super from also handling it as a tap in the text.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnClearButtonListener(OnClearButtonListener listener) {
        this.clearButtonListener = listener;
    }
}
