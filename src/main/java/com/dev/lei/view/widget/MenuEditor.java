/*
 * Popup editor for the home menu, with a grid of shown entries and a grid of hidden ones, three
 * columns each. show reloads both lists from AppDataManager and gives them to the adapters.
 * Tapping an entry's add or delete action moves it to the other grid, and shown entries can be
 * dragged to reorder them. Save compares the adapters' lists with the ones loaded at show time;
 * only when either differs does it store both and post a ChangeMenuEvent. Clicking the popup's
 * background just hides it without saving.
 */
package com.dev.lei.view.widget;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.MenuBean;
import com.dev.lei.mode.event.ChangeMenuEvent;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.adapter.MenuAdapter;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页菜单设置，可长按排序，从上往下从左到右index依次变大
 *
 */
public class MenuEditor {
    private PopupHelper menuPopup;
    private RecyclerView addRecycler, delRecycler;
    private Button saveButton;
    private MenuAdapter addAdapter, delAdapter;
    /**
     * Lists read at show time, used as the baseline for the change check in onSaveClick. Drag
     * moves are applied to originalVisibleMenus.
     */
    private List<MenuBean> originalVisibleMenus, originalHiddenMenus;

    public MenuEditor() {
        initViews();
    }

    private void initViews() {
        // Built with the application context because no Activity is held. The same view and
        // adapters are reused on every show.
        MenuView menuView = new MenuView(Utils.getApp());
        menuPopup = new PopupHelper(menuView);
        menuPopup.setFocusableFlag(true);
        menuPopup.setFocusable(true);
        addRecycler = menuView.findViewById(R.id.rv_list_add);
        delRecycler = menuView.findViewById(R.id.rv_list_del);
        saveButton = menuView.findViewById(R.id.btn_save);
        // Loaded here once and again on each show.
        originalVisibleMenus = AppDataManager.getInstance().getMenus(true);
        originalHiddenMenus = AppDataManager.getInstance().getMenus(false);

        menuView.setOnClickListener(v -> {
            onOutsideClick(v);
        });
        addRecycler.setLayoutManager(new GridLayoutManager(Utils.getApp(), 3));
        delRecycler.setLayoutManager(new GridLayoutManager(Utils.getApp(), 3));
        addAdapter = new MenuAdapter(true);
        delAdapter = new MenuAdapter(false);
        addRecycler.setAdapter(addAdapter);
        delRecycler.setAdapter(delAdapter);

        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder) {
                // Dragging is allowed in all four directions to suit the grid, and left or right
                // swipes are enabled.
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                final int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder srcHolder, @NonNull RecyclerView.ViewHolder targetHolder) {
                // Positions are read from the adapter at the moment of each move, so a long drag
                // arrives as a series of swaps.
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();
                Collections.swap(originalVisibleMenus, fromPosition, toPosition);
                addAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
                // Nothing is removed on a swipe. The full refresh rebinds the rows from unchanged
                // data, so the swiped entry is drawn again.
                addAdapter.notifyDataSetChanged();
            }
        });
        touchHelper.attachToRecyclerView(addRecycler);

        addAdapter.setOnAddOrDelClickListener(data -> {
            moveToDelete(data);
        });
        delAdapter.setOnAddOrDelClickListener(data -> {
            moveToAdd(data);
        });
        saveButton.setOnClickListener(v -> {
            onSaveClick(v);
        });
    }

    private void onOutsideClick(View v) {
        hide();
    }

    /**
     * Removes the entry from the shown list and appends it to the hidden one. The contains check
     * avoids a duplicate if the entry is already there.
     */
    private void moveToDelete(MenuBean data) {
        addAdapter.getData().remove(data);
        if (!delAdapter.getData().contains(data)) {
            delAdapter.getData().add(data);
        }
        addAdapter.notifyDataSetChanged();
        delAdapter.notifyDataSetChanged();
    }

    /**
     * Mirror of moveToDelete: an entry shown again goes to the end of the shown grid.
     */
    private void moveToAdd(MenuBean data) {
        delAdapter.getData().remove(data);
        if (!addAdapter.getData().contains(data)) {
            addAdapter.getData().add(data);
        }
        addAdapter.notifyDataSetChanged();
        delAdapter.notifyDataSetChanged();
    }

    private void onSaveClick(View v) {
        List<MenuBean> visibleList = addAdapter.getData();
        List<MenuBean> hiddenList = delAdapter.getData();
        //如果无变更，直接关闭
        Gson gson = new Gson();
        // Compares the Gson JSON, so order and every serialized field count. For example, [A, B]
        // against [B, A] gives different strings and the save goes ahead.
        if (gson.toJson(originalVisibleMenus).equals(gson.toJson(visibleList)) &&
                gson.toJson(originalHiddenMenus).equals(gson.toJson(hiddenList))) {
            hide();
            LogUtils.e("菜单未变，退出..");
            return;
        }
        // Both lists are saved before the popup hides and before the event is posted, so receivers
        // that read AppDataManager get the new menus.
        AppDataManager.getInstance().saveMenus(visibleList, true);
        AppDataManager.getInstance().saveMenus(hiddenList, false);
        hide();
        EventBus.getDefault().post(new ChangeMenuEvent(true));
    }

    public void hide() {
        menuPopup.dismiss();
    }

    /**
     * Reads both lists again on every call and gives them to the adapters before the popup opens.
     */
    public void show(View anchor) {
        originalVisibleMenus = AppDataManager.getInstance().getMenus(true);
        originalHiddenMenus = AppDataManager.getInstance().getMenus(false);
        addAdapter.setList(originalVisibleMenus);
        delAdapter.setList(originalHiddenMenus);
        menuPopup.showFromLeft(anchor);
    }
}
