/*
 * Lists users as checkboxes and keeps each user's checked state on its AuthorizeBean, so the state
 * survives scrolling and can be read back from the data list.
 */
package com.dev.lei.view.adapter;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AuthorizeBean;

public class DoorKeyBindUserAdapter extends BaseAdapter<AuthorizeBean, BaseViewHolder> {
   private Button bindButton;
    public DoorKeyBindUserAdapter() {
        super(R.layout.item_door_key_bind_user);
    }

    /**
     * Stores the new state on the bean, then scans the list for any checked user and stops at the
     * first one found.
     */
    private void onUserChecked(AuthorizeBean bean, CompoundButton view, boolean isChecked){
        bean.set_checked(isChecked);
        boolean checked = false;
        for (AuthorizeBean item: getData()) {
           if (item.is_checked()){
               checked = true;
               break;
           }
        }
    }
    @Override
    protected void convert(BaseViewHolder helper, AuthorizeBean item) {
        CheckBox cb_item = helper.getView(R.id.cb_item);
        // The old listener is cleared before setChecked, so restoring a recycled checkbox does not
        // fire a change onto another user's bean.
        cb_item.setOnCheckedChangeListener(null);
        cb_item.setChecked(item.is_checked());
        cb_item.setText(item.getName());
        cb_item.setOnCheckedChangeListener((view, isChecked)-> onUserChecked(item, view, isChecked));

    }

    public void setBindButton(Button bindButton) {
        this.bindButton = bindButton;
    }
}
