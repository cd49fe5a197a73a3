/*
 * Lists door keys with an icon chosen by key type and a "nickname(lockKeyId)" title; tapping a row
 * opens that key's info screen.
 */
package com.dev.lei.view.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.DoorKeyBean;
import com.dev.lei.view.ui.DoorKeyInfoActivity;

public class DoorKeyManagerAdapter extends BaseAdapter<DoorKeyBean, BaseViewHolder> {
    public DoorKeyManagerAdapter() {
        super(R.layout.item_door_key_manager);
    }

    @Override
    protected void convert(BaseViewHolder helper, DoorKeyBean item) {
        // Key types 1, 2, 4 and 8 each pick an icon; any other value falls back to the same icon
        // as type 4.
        int imgId  = R.drawable.key_kp;
        if (item.getKeyType() == 1) {
            imgId  = R.drawable.key_zw;
        }else if (item.getKeyType() == 2) {
            imgId  = R.drawable.key_mm;
        }else if (item.getKeyType()== 4) {
            imgId  = R.drawable.key_kp;
        }else if (item.getKeyType() == 8) {
            imgId  = R.drawable.key_yk;
        }

        helper.setImageResource(R.id.iv_icon, imgId);
        // For example, nickname A with lock key id 7 shows "A(7)".
        helper.setText(R.id.tv_title, item.getNickname() + "(" + item.getLockKeyId() + ")");

        helper.getView(R.id.ll_item).setOnClickListener((view)->{
            DoorKeyInfoActivity.start(item);
        });
    }
}
