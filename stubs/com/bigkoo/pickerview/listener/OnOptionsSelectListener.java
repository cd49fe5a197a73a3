package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for PickerView's OnOptionsSelectListener (not served by any registry): receives the
 * chosen index of each column when the user confirms an options picker.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
