/*
 * Searchable overlay listing locators: showLocators copies the given list into allLocators and
 * makes the view visible, and filter rebuilds the adapter's list from allLocators using the
 * trimmed input text. Filtering runs on every text change, on the search icon and on each
 * showLocators call, so the shown list always matches the current input. The back icon only hides
 * the view; the input text and the list stay for the next showLocators.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.LocatorBean;
import com.dev.lei.view.adapter.LocatorQueryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位页的搜索层：上面是搜索框，下面是全部定位器的列表，输入车牌或终端编号即时筛选。
 * 点列表里的一项由 LocatorQueryAdapter 发出 ChangeLocatorEvent（或进入续费），返回键关闭本层。
 */
public class LocatorQueryView extends LinearLayout {

    /**
     * The adapter gets a fresh filtered list on every filter call; allLocators holds the
     * unfiltered copy that list is built from.
     */
    private final LocatorQueryAdapter adapter = new LocatorQueryAdapter();
    private final List<LocatorBean> allLocators = new ArrayList<>();
    private EditText inputView;

    public LocatorQueryView(Context context) {
        this(context, null);
    }

    public LocatorQueryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocatorQueryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF5F5F5);
        // 整层吃掉触摸，不让它落到下面的地图上
        setClickable(true);

        // Inflated with a null root, so layout params are given explicitly in addView below.
        View searchView = inflate(context, R.layout.view_search, null);
        addView(searchView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inputView = searchView.findViewById(R.id.et_input);
        inputView.setHint("输入车牌号或终端编号");
        searchView.findViewById(R.id.iv_back).setOnClickListener(v -> setVisibility(GONE));
        searchView.findViewById(R.id.iv_search).setOnClickListener(v -> filter());
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter();
            }
        });

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Height 0 with weight 1 lets the list fill whatever height the search bar leaves.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * 显示本层并列出给出的定位器，保留上次输入的筛选条件。
     */
    public void showLocators(List<LocatorBean> locators) {
        // Clearing first means each call replaces the previous locators rather than appending to
        // them.
        allLocators.clear();
        allLocators.addAll(locators);
        filter();
        setVisibility(VISIBLE);
    }

    private void filter() {
        // Example: input " 12 " becomes "12", which matches plate "A12345" or any terminal number
        // containing "12"; the match is a case-sensitive substring test.
        String key = inputView.getText().toString().trim();
        List<LocatorBean> result = new ArrayList<>();
        for (LocatorBean item : allLocators) {
            // An empty key keeps every item, so clearing the input shows the full list again.
            if (StringUtils.isEmpty(key) || contains(item.getPlateNo(), key) || contains(item.getTerminalNo(), key)) {
                result.add(item);
            }
        }
        adapter.setList(result);
    }

    private static boolean contains(String text, String key) {
        // A null plate or terminal number never matches a non-empty key, and no exception is
        // thrown.
        return text != null && text.contains(key);
    }
}
