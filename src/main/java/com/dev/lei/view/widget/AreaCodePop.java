/*
 * Shows a searchable popup list of phone area codes and reports the chosen code to a listener. The
 * constructor reads the list from a JSON asset, builds the popup view and binds an adapter to
 * filteredAreas. The search field's TextWatcher rebuilds that same list in place from allAreas and
 * notifies the adapter. Picking a row sends "+" plus the area number to the listener and then
 * calls dismiss, which hides the keyboard before closing the popup.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.dev.lei.R;
import com.dev.lei.app.MainApplication;
import com.dev.lei.mode.bean.AreaBean;
import com.dev.lei.utils.AssetReader;
import com.dev.lei.view.adapter.CommonListAdapter;
import com.dev.lei.view.adapter.ViewHolder2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AreaCodePop {

    private ListView listView;
    private Context context;
    private final EditText searchEditText;
    /**
     * Holds the full list from the asset. It stays the initial empty list if reading or parsing
     * throws.
     */
    private List<AreaBean> allAreas = new ArrayList<>();
    /**
     * The adapter holds this same list object. It must be cleared and refilled, never reassigned,
     * for notifyDataSetChanged to show the result.
     */
    private List<AreaBean> filteredAreas = new ArrayList<>();
    private final CommonListAdapter<AreaBean> adapter;
    private OnAreaSelectListener listener;
    private PopupHelper popupHelper;

    public interface OnAreaSelectListener {
        void onAreaSelect(String areaCode);
    }

    public AreaCodePop(Context context) {
        this.context = context;
        try {
            String json = new AssetReader().read(MainApplication.instance, "area_code.txt");
            Gson gson = new Gson();
            Type type = new TypeToken<List<AreaBean>>() {
            }.getType();
            allAreas = gson.fromJson(json, type);
            // Starts as a copy of every entry, so the list is full before any search.
            filteredAreas.addAll(allAreas);
        } catch (Exception e) {
            e.printStackTrace();
        }

        View rootView = View.inflate(context, R.layout.pop_area_code, null);
        listView = rootView.findViewById(R.id.listView);

        popupHelper = new PopupHelper(rootView);

        rootView.findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);

        searchEditText = rootView.findViewById(R.id.et_search);

        // The watcher is added before adapter is assigned. It only reads adapter when the text
        // changes, and by then the constructor has set it.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString();
                filteredAreas.clear();
                // An empty query restores the full list.
                if (query.isEmpty()) {
                    filteredAreas.addAll(allAreas);
                } else {
                    for (AreaBean area : allAreas) {
                        query = query.toUpperCase();
                        // Matches against the number, the Chinese name and the upper-cased English
                        // name joined together, with the query upper-cased too, so English search
                        // ignores case: "chi" becomes "CHI" and matches "CHINA", and "86" matches
                        // area number 86. Because the fields are joined, a query can also match
                        // across the point where two of them meet.
                        String all = area.getAreanum() + area.getCname() + area.getEname().toUpperCase();
                        if (all.contains(query)) {
                            filteredAreas.add(area);
                        }
                    }
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        adapter = new CommonListAdapter<AreaBean>(context, filteredAreas, R.layout.item_area_code) {
            @Override
            public void convert(ViewHolder2 viewHolder, AreaBean model, int position) {
                TextView titleView = viewHolder.findView(R.id.tv_title);
                TextView enTitleView = viewHolder.findView(R.id.tv_en_title);

                titleView.setText(model.getCname() + "  +" + model.getAreanum());
                enTitleView.setText(model.getEname());

                // Only the title view is clickable, and its listener is set again each time the
                // row is rebound.
                titleView.setOnClickListener(v -> {
                    onItemClick(model, v);
                });
            }

            private void onItemClick(AreaBean model, View v) {
                if (listener != null) {
                    // Reported with a leading plus, for example "+86".
                    listener.onAreaSelect("+" + model.getAreanum());
                }
                dismiss();
            }
        };
        listView.setAdapter(adapter);

        popupHelper.setFocusableFlag(true);
    }

    private void onBackClick(View v) {
        dismiss();
    }

    public void dismiss() {
        KeyboardUtils.hideSoftInput(searchEditText);
        popupHelper.dismiss();
    }

    public void setOnAreaSelectListener(OnAreaSelectListener listener) {
        this.listener = listener;
    }

    public void showAt(View parent) {
        popupHelper.showFromBack(parent);
    }
}
