package com.contrarywind.adapter;

/**
 * Stand-in for PickerView's (contrarywind) WheelAdapter (not served by any registry): the items
 * a WheelView shows, by index.
 */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
