/*
 * Adds a list_driver-coloured LinearSpaceItemDecoration divider to a RecyclerView; each call adds
 * another decoration, so it should run once per list.
 */
package com.dev.lei.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.lei.R;
import com.dev.lei.view.adapter.line.LinearSpaceItemDecoration;

/**
 * 列表的通用设置：加上与 BaseActivity 默认相同的 1dp 分割线。
 */
public class RecyclerUtils {

    private RecyclerUtils() {
    }

    public static void setup(RecyclerView recyclerView, Context context) {
        recyclerView.addItemDecoration(new LinearSpaceItemDecoration(context, 0, 1,
                ContextCompat.getColor(context, R.color.list_driver_color)));
    }
}
