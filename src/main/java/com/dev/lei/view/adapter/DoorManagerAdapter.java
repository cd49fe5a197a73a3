/*
 * Binds each door as a row showing its address, whether it is the current door, and whether a lock
 * is bound. A door with an empty authorizeId is treated as the user's own admin door. Doors that
 * have an authorize id get the user marker, their authorization and terminal entries are dimmed,
 * and tapping either one shows the admin-only dialog. Every action first drops fast repeat taps
 * through ClickControl.isFastClick.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AuthorData;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.operate.DoorManager;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.util.ClickControl;
import com.dev.lei.view.ui.AddWifiLockActivity;
import com.dev.lei.view.ui.AuthorListActivity;
import com.dev.lei.view.ui.DoorSetActivity;
import com.dev.lei.view.ui.TerminalOperateActivity;

public class DoorManagerAdapter extends BaseAdapter<DoorInfoBean, BaseViewHolder> {

    public DoorManagerAdapter() {
        super(R.layout.item_door_manager);
    }

    @Override
    protected void convert(BaseViewHolder helper, DoorInfoBean item) {
        int colorUnBind = ContextCompat.getColor(Utils.getApp(), R.color.buy_text_desc_color);
        int colorSuccess = ContextCompat.getColor(Utils.getApp(), R.color.color_car_list_color);
        String authorId = item.getAuthorizeId();
        // A null or empty authorizeId means admin; any non-empty id means the access came through
        // an authorization.
        boolean isAdmin = StringUtils.isEmpty(authorId);
        // Loaded on every bind. The current door and its id must be non-null, since equals is
        // called on them.
        DoorInfoBean currentDoor = DoorManager.getInstance().loadCurrentDoor();
        helper.getView(R.id.tv_current).setVisibility(currentDoor.getDoorId().equals(item.getDoorId()) ?View.VISIBLE:View.INVISIBLE);
        // 非管理员标识
        helper.getView(R.id.iv_is_user).setVisibility(isAdmin ? View.INVISIBLE:View.VISIBLE);

        helper.setText(R.id.tv_name, item.getCityName() + item.getLoupan() + item.getHouseNo());
        LinearLayout ll_terminal =  helper.getView(R.id.ll_terminal);
        LinearLayout ll_author =  helper.getView(R.id.ll_author);
        LinearLayout ll_renew =  helper.getView(R.id.ll_renew);
        LinearLayout ll_set =  helper.getView(R.id.ll_set);
        ImageView iv_author =  helper.getView(R.id.iv_author);
        ImageView iv_terminal =  helper.getView(R.id.iv_terminal);
        ImageView iv_renew =  helper.getView(R.id.iv_car_set);
        // The authorization and terminal icons are enabled only for admins; the icon bound from
        // iv_car_set stays enabled for everyone.
        iv_author.setEnabled(isAdmin);
        iv_terminal.setEnabled(isAdmin);
        iv_renew.setEnabled(true);

        helper.setTextColor(R.id.tv_author, isAdmin ? colorSuccess : colorUnBind);
        helper.setTextColor(R.id.tv_terminal, isAdmin ? colorSuccess : colorUnBind);

        ll_author.setOnClickListener((view)->{
            if (ClickControl.isFastClick()){
                return;
            }
            if (isAdmin) {
                // Type 100 marks the opened list as door authorizations, the value
                // CarAuthorAdapter handles with door fields.
                AuthorListActivity.start(new AuthorData<>(100, item));
            }else {
                OperateDialogs.getInstance().showAdminOnly();
            }
        });

        ll_terminal.setOnClickListener((view)->{
            if (ClickControl.isFastClick()){
                return;
            }
            if (!isAdmin) {
                OperateDialogs.getInstance().showAdminOnly();
                return;
            }
            // With at least one lock, the door is wrapped in a new CarInfoBean through set_door
            // and opened in the terminal screen with type 100. With no lock, the user is sent to
            // add a WiFi lock for this door id.
            if (item.getLockInfos() != null && item.getLockInfos().size() > 0) {
                CarInfoBean bean = new CarInfoBean();
                bean.set_door(item);
                TerminalOperateActivity.start(bean, 100);
            }else {
                AddWifiLockActivity.start(item.getDoorId());
            }
        });

        ll_set.setOnClickListener((view)->{
            if (ClickControl.isFastClick()){
                return;
            }
            // Settings opens for admins and non-admins alike.
            DoorSetActivity.start(item);
        });

        // Lock status uses the same non-empty lock list test as the terminal action.
        boolean isOnLine = item.getLockInfos() != null && item.getLockInfos().size() > 0;
        helper.setText(R.id.tv_gps_status, isOnLine?R.string.door_gps_bind:R.string.door_gps_unbind);
        helper.setTextColor(R.id.tv_gps_status, isOnLine?colorSuccess:colorUnBind);
    }
}
