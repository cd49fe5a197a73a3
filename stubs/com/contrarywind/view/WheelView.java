/*
 * Passes the adapter's items to android.widget.NumberPicker, which draws and scrolls them, where
 * PickerView's WheelView is a View that draws its own wheel. Spacing, scrolling and the colours
 * set here therefore follow NumberPicker's look rather than the library's.
 */
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;

/**
 * Stand-in for PickerView's (contrarywind) WheelView (not served by any registry): a wheel of the
 * adapter's items, handed on to android.widget.NumberPicker. Items that implement IPickerViewData
 * show their picker text, others their toString().
 */
public class WheelView extends NumberPicker {

    private WheelAdapter adapter;
    private int textColorCenter;
    private int textColorOut;
    private boolean centerColorSet;
    private boolean outColorSet;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWrapSelectorWheel(false);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            Object item = adapter.getItem(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        // 先清掉旧的显示值，否则新的最大值超过旧数组长度时 NumberPicker 会越界
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
        setWrapSelectorWheel(false);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int currentItem) {
        setValue(currentItem);
    }

    public int getCurrentItem() {
        return getValue();
    }

    /**
     * @param size 文字大小，单位 sp
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        centerColorSet = true;
        applyColors();
    }

    public void setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        outColorSet = true;
        applyColors();
    }

    /**
     * NumberPicker 用一支画笔画上下各行，中间一行由它的输入框显示，所以外圈颜色给画笔，中间颜色给输入框。
     */
    private void applyColors() {
        if (outColorSet) {
            setTextColor(textColorOut);
        } else if (centerColorSet) {
            setTextColor(textColorCenter);
        }
        if (centerColorSet) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof EditText) {
                    ((EditText) getChildAt(i)).setTextColor(textColorCenter);
                }
            }
        }
        invalidate();
    }
}
