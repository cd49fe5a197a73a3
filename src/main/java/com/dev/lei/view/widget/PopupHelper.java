/*
 * Wraps one PopupWindow around a single content view. It can show that view as a drop-down, above
 * an anchor, at a location, or sliding in from an edge with a matching animation. The window is
 * created by the first show call, and the size type and focus flag in effect at that moment stay
 * fixed, since later calls reuse the same window. Before any show, dismiss does nothing and
 * isShowing returns false.
 */
package com.dev.lei.view.widget;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dev.lei.R;

public class PopupHelper {
    /**
     * Size types for createPopup: wrapped in both directions, full width with wrapped height, or
     * full in both directions.
     */
    private final static int TYPE_WRAP = 0;
    private final static int TYPE_MATCH_WIDTH = 1;
    private final static int TYPE_FULL = 2;
    private View contentView;
    private PopupWindow popupWindow;

    /**
     * createPopup applies this to both focus and outside touch, so it only takes effect if set
     * before the window exists, apart from setFocusable.
     */
    private boolean focusable;


    public PopupHelper(View contentView) {
        this.contentView = contentView;
    }

    /**
     * Converts 25 dp to pixels with the system density, e.g. 25 × 3.0 = 75 px, rounded to the
     * nearest int.
     */
    private int getOffsetPx() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(25 * metrics.density);
    }

    private void createPopup(int type) {
        // The window is built once; later calls keep the first size even when another type is
        // passed.
        if (popupWindow != null) return;

        if (type == TYPE_WRAP) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (type == TYPE_MATCH_WIDTH) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (type == TYPE_FULL) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // A fully transparent color drawable serves as the window background behind the content.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // The window accepts the soft keyboard and resizes to fit when the keyboard appears.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(focusable);
        // Outside touch follows the same flag as focus.
        popupWindow.setOutsideTouchable(focusable);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }

    /**
     * Only stores the flag, so a window that already exists keeps its old focus setting.
     */
    public void setFocusableFlag(boolean isSet) {
        focusable = isSet;
    }

    /**
     * Also updates an existing window, though its outside-touch setting stays as it was when
     * created.
     */
    public void setFocusable(boolean isSet) {
        focusable = isSet;
        if (popupWindow != null) {
            popupWindow.setFocusable(isSet);
        }
    }

    public void showDropDown(View anchor, int type) {
        createPopup(type);
        popupWindow.showAsDropDown(anchor);
    }

    public void showDropDownOffset(View anchor, int offsetX, int offsetY, int type) {
        createPopup(type);
        popupWindow.showAsDropDown(anchor, offsetX, offsetY);
    }

    public void showAbove(View anchor) {
        showAboveWithOffset(anchor, 0, 0);
    }

    /**
     * Places the popup's top-left corner at the anchor's window position, raised by the popup
     * height. For example, an anchor at y 800 with a popup 200 px tall gives y 600, and then
     * offsetY is added.
     */
    public void showAboveWithOffset(View anchor, int offsetX, int offsetY) {
        createPopup(TYPE_WRAP);
        popupWindow.setAnimationStyle(R.style.AnimationUpPopup);
        // The content is measured first, since its height is needed before it has been shown.
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int popupHeight = contentView.getMeasuredHeight();
        int[] location = new int[2];
        // 获取需要在其上方显示的控件的位置信息
        anchor.getLocationInWindow(location);
        // 在控件上方显示
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, location[0] + offsetX, location[1] - popupHeight + offsetY);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        createPopup(TYPE_WRAP);
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Uses the full-size window from the top-left with the from-back animation; both side menus
     * open through this.
     */
    public void showFromBack(View parent) {
        createPopup(TYPE_FULL);
        popupWindow.setAnimationStyle(R.style.AnimationFromBack);
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    public void showFromBottom(View parent) {
        createPopup(TYPE_MATCH_WIDTH);
        popupWindow.setAnimationStyle(R.style.AnimationFromButtom);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    public void showFromLeft(View parent) {
        createPopup(TYPE_FULL);
        popupWindow.setAnimationStyle(R.style.AnimationFromLeft);
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    public void showFromTop(View parent) {
        createPopup(TYPE_MATCH_WIDTH);
        popupWindow.setAnimationStyle(R.style.AnimationFromTop);
        // The y offset from getOffsetPx keeps the popup that many pixels below the top edge.
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, 0, getOffsetPx());
    }
}
