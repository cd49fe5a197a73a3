package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.List;

/**
 * Stand-in for PickerView's OptionsPickerView (not served by any registry): a picker Dialog with
 * one to three WheelView columns. setPicker links the columns (the second lists the choices under
 * the first pick, the third those under the second); setNPicker keeps them independent. Confirm
 * reports the chosen indices to the builder's OnOptionsSelectListener.
 */
public class OptionsPickerView<T> extends BasePickerView {

    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private List<T> nOptions2Items;
    private List<T> nOptions3Items;
    private boolean linkage;
    private WheelView wv1;
    private WheelView wv2;
    private WheelView wv3;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.linkage = true;
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        buildColumns(options2Items != null, options3Items != null);
    }

    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        this.linkage = false;
        this.options1Items = options1Items;
        this.nOptions2Items = options2Items;
        this.nOptions3Items = options3Items;
        buildColumns(options2Items != null, options3Items != null);
    }

    private void buildColumns(boolean second, boolean third) {
        wheelRow.removeAllViews();
        wv1 = addColumn(mPickerOptions.label1);
        wv2 = second ? addColumn(mPickerOptions.label2) : null;
        wv3 = third ? addColumn(mPickerOptions.label3) : null;
        wv1.setAdapter(new ListAdapter(options1Items));
        if (!linkage) {
            if (wv2 != null) {
                wv2.setAdapter(new ListAdapter(nOptions2Items));
            }
            if (wv3 != null) {
                wv3.setAdapter(new ListAdapter(nOptions3Items));
            }
            return;
        }
        reloadSecond();
        wv1.setOnValueChangedListener((picker, oldVal, newVal) -> reloadSecond());
        if (wv2 != null) {
            wv2.setOnValueChangedListener((picker, oldVal, newVal) -> reloadThird());
        }
    }

    /**
     * 第一列变了：第二列换成它下面的选项，尽量停在原来的位置。
     */
    private void reloadSecond() {
        if (wv2 == null) {
            return;
        }
        int keep = wv2.getCurrentItem();
        wv2.setAdapter(new ListAdapter(itemAt(options2Items, wv1.getCurrentItem())));
        wv2.setCurrentItem(keep);
        reloadThird();
    }

    private void reloadThird() {
        if (wv3 == null) {
            return;
        }
        int keep = wv3.getCurrentItem();
        wv3.setAdapter(new ListAdapter(itemAt(itemAt(options3Items, wv1.getCurrentItem()), wv2.getCurrentItem())));
        wv3.setCurrentItem(keep);
    }

    private static <E> E itemAt(List<E> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    @Override
    protected void returnData(View submitView) {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(
                    wv1 == null ? 0 : wv1.getCurrentItem(),
                    wv2 == null ? 0 : wv2.getCurrentItem(),
                    wv3 == null ? 0 : wv3.getCurrentItem(),
                    submitView);
        }
    }

    private static class ListAdapter implements WheelAdapter<Object> {
        private final List<?> items;

        ListAdapter(List<?> items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int index) {
            return items.get(index);
        }
    }
}
