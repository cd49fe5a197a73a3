package com.contrarywind.interfaces;

/**
 * Stand-in for PickerView's (contrarywind) IPickerViewData (not served by any registry): an item
 * that a picker wheel shows by the text it returns.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
