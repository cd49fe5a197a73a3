/*
 * Shows menu entries with a name and an add or delete icon, chosen by the showDelete flag given at
 * construction. Tapping the icon passes the entry to the listener if one is set; with no listener
 * the tap is ignored.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.MenuBean;
import com.dev.lei.mode.bean.listener.OnMenuAddOrDelClickListener;

/**
 * 添加到菜单管理页面
 */
public class MenuAdapter extends BaseAdapter<MenuBean, BaseViewHolder> {
    private OnMenuAddOrDelClickListener listener;
    private boolean showDelete;


    public MenuAdapter(boolean showDelete) {
        super(R.layout.item_menu);
        this.showDelete = showDelete;
    }

    private void onAddOrDelClick(MenuBean item, View v) {
        if (listener != null) {
            listener.onItem(item);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuBean item) {
        TextView tv_name = helper.getView(R.id.tv_name);
        ImageView iv_icon = helper.getView(R.id.iv_icon);
        iv_icon.setImageResource(showDelete ? R.drawable.menu_del : R.drawable.menu_add);
        // In delete mode the icon is hidden when only one entry is left, so the last entry cannot
        // be removed; INVISIBLE keeps the icon's space, and the else branch restores it on
        // recycled rows.
        if (showDelete&&getData().size()==1){
            iv_icon.setVisibility(View.INVISIBLE);
        } else {
            iv_icon.setVisibility(View.VISIBLE);
        }
        iv_icon.setOnClickListener(v -> onAddOrDelClick(item, v));
        tv_name.setText(item.getName());
    }

    public void setOnAddOrDelClickListener(OnMenuAddOrDelClickListener listener) {
        this.listener = listener;
    }
}
