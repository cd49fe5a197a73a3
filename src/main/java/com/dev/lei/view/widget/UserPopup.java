/*
 * Builds a popup with the user's name, avatar and a vertical item list whose entries depend on the
 * car type. Everything is built once in the constructor. handleClick shows the popup from the
 * left, and hide or a tap on the background dismisses it. The avatar is filled in later, when the
 * asynchronous user-info request returns.
 */
package com.dev.lei.view.widget;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.ItemData;
import com.dev.lei.mode.bean.ItemEvent;
import com.dev.lei.mode.bean.UserInfoBean;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.GlideUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.adapter.AdapterConstants;
import com.dev.lei.view.adapter.ItemAdapter;
import com.dev.lei.view.ui.UserInfoActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人列表弹窗
 */
public class UserPopup implements AdapterConstants, ItemEvent {

    private PopupHelper popHelper;
    private RecyclerView recyclerView;
    private ItemAdapter adapter;
    /**
     * This list is shared with the adapter, so entries added later appear after
     * notifyDataSetChanged.
     */
    private List<ItemData> items = new ArrayList<>();
    private CircleImageView avatarView;
    private TextView nameView;

    public UserPopup() {
        initView();
    }

    private void initView() {
        View view = View.inflate(Utils.getApp(), R.layout.pop_user_view, null);

        recyclerView = view.findViewById(R.id.recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(Utils.getApp(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ItemAdapter(items);
        recyclerView.setAdapter(adapter);

        // When neither car-type check matches, the list stays empty.
        if (CarType.isCar19()) {
            items.add(new ItemData(3));
            items.add(new ItemData(6));
            items.add(new ItemData(2));
            items.add(new ItemData(7));

        } else if (CarType.isCar21()) {
            items.add(new ItemData(1));
            items.add(new ItemData(2));
            items.add(new ItemData(3));
            items.add(new ItemData(4));
            items.add(new ItemData(5));
            items.add(new ItemData(6));
        }

        adapter.notifyDataSetChanged();

        avatarView = view.findViewById(R.id.iv_user_icon);
        nameView = view.findViewById(R.id.tv_name);

        popHelper = new PopupHelper(view);
        popHelper.setFocusableFlag(true);
        popHelper.setFocusable(true);

        view.findViewById(R.id.ll_menu).setOnClickListener(v -> {
            // 防止点击LinearLayout后，关闭PopupWindow
        });

        // Taps outside ll_menu reach the root view and close the popup.
        view.setOnClickListener((View v) -> onPopClick(v));

        // The name comes from cached user data at construction time and is not refreshed
        // afterwards.
        nameView.setText(AppDataManager.getInstance().getUser().getName());

        avatarView.setOnClickListener(v -> UserInfoActivity.start());
        nameView.setOnClickListener(v -> UserInfoActivity.start());

        // Only the first entry's avatar is used. A failed request leaves the avatar view as it
        // was.
        AppDataManager.getInstance().getUserInfo(new ResultCallback<List<UserInfoBean>>() {
            @Override
            public void onSuccess(List<UserInfoBean> data, String info) {
                GlideUtil.loadNoPlace(data.get(0).getAvatar(), avatarView);
            }

            @Override
            public void onError(int code, String msg, Throwable error) {

            }
        }, false);

    }

    private void onPopClick(View view) {
        hide();
    }

    public void hide() {
        popHelper.dismiss();
    }

    public void handleClick(View v) {
        popHelper.showFromLeft(v);
    }
}
