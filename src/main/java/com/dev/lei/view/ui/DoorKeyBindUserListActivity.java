/*
 * Lists the users authorized on a door and lets the user choose which of them are linked to one
 * door key's alarm. Loading runs two requests in sequence: first the door's authorizations, then
 * the key's current alarm users. Rows whose ids match an alarm user's authorize id are pre-checked
 * before the list reaches onDataLoaded. The title-bar button checks every row. The footer confirm
 * button sends the checked ids and mobiles to the server and closes on success.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AuthorizeBean;
import com.dev.lei.mode.bean.DoorKeyAlarmUser;
import com.dev.lei.mode.bean.DoorKeyBean;
import com.dev.lei.mode.bean.DoorKeyUser;
import com.dev.lei.mode.event.EventUpdateKeyInfo;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.BaseAdapter;
import com.dev.lei.view.adapter.DoorKeyBindUserAdapter;
import com.dev.lei.view.widget.TitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DoorKeyBindUserListActivity extends BaseListActivity<AuthorizeBean> {
    private TitleBar titleBar2;

    public static void start(DoorKeyBean doorKey) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), DoorKeyBindUserListActivity.class);
        intent.putExtra("key_intent", doorKey);
        ActivityUtils.startActivity(intent);
    }

    private DoorKeyBean doorKey;
    private View footerView;

    @Override
    void initLoadState() {
        super.initLoadState();
        // Keeps the base class's load settings and only turns off paging.
        loadMoreEnabled = false;
    }

    @Override
    protected void loadData() {
        ApiClient.getInstance().getDoorAuthorizes(doorKey.get_doorId(), 1, new ResultCallback<List<AuthorizeBean>>() {
            @Override
            public void onSuccess(List<AuthorizeBean> data, String msg) {
                // An empty authorization list ends loading at once and hides the footer, since
                // there is no one to link. Otherwise the footer shows and the second request
                // decides which rows start checked.
                footerView.setVisibility(data.size() == 0 ? View.GONE : View.VISIBLE);
                if (data.size() == 0) {
                    onDataLoaded(true, msg, data);
                } else {
                    loadBoundUsers(data);
                }
            }


            @Override
            public void onError(int code, String msg, Throwable e) {
                // On failure the footer is hidden and a toast is shown. The message with the code
                // appended also goes to the base class.
                footerView.setVisibility(View.GONE);
                ToastUtils.showShort(msg + code);
                onDataLoaded(false, msg + code, null);
            }
        });
    }

    private void loadBoundUsers(List<AuthorizeBean> data) {
        ApiClient.getInstance().getDoorKeyAlarmUsers(doorKey.getId(), new ResultCallback<List<DoorKeyAlarmUser>>() {
            @Override
            public void onSuccess(List<DoorKeyAlarmUser> data2, String msg) {
                // An update event carrying the key type name is posted before any rows are marked.
                EventBus.getDefault().post(new EventUpdateKeyInfo(doorKey.getKeyTypeName()));
                // 已关联的用户默认勾选
                for (AuthorizeBean datum : data) {
                    // The one-element array serves only as a found flag for this row. For example,
                    // with authorizations A, B, C and one alarm user pointing at B, only B ends up
                    // checked. Rows are only ever set checked here, never unchecked.
                    final boolean[] hasOne = new boolean[]{false};
                    for (DoorKeyAlarmUser doorKeyAlarmUser : data2) {
                        if(datum.getId().equals(doorKeyAlarmUser.getAuthorizeId())){
                            hasOne[0] = true;
                            break;
                        }
                    }
                    if(hasOne[0]){
                        datum.set_checked(true);
                    }
                }
                onDataLoaded(true, msg, data);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                ToastUtils.showShort(msg+ code);
                onDataLoaded(false, msg+code, null);
            }
        });
    }

    @Override
    protected BaseAdapter<AuthorizeBean, BaseViewHolder> createAdapter() {
        return new DoorKeyBindUserAdapter();
    }

    @Override
    protected void init() {
        TitleBarUtil.setTitleBar(titleBar2 = (TitleBar) findView(R.id.title_bar), "关联用户", true, new TitleBar.ButtonAction("全选") {
            @Override
            public void onAction(View v) {
                // Select-all sets every loaded row and redraws. No control here clears the
                // selection.
                for (AuthorizeBean datum : adapter.getData()) {
                    datum.set_checked(true);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // The key comes from the serializable extra set by start; both requests and the submit
        // read its ids.
        doorKey = (DoorKeyBean) getIntent().getSerializableExtra("key_intent");
        footerView = View.inflate(this, R.layout.footer_btn, null);
        adapter.addFooterView(footerView);
        Button btn = footerView.findViewById(R.id.btn_confirm);
        ((DoorKeyBindUserAdapter) adapter).setBindButton(btn);
        btn.setOnClickListener(v -> {
            // Builds two parallel comma-separated strings in row order and trims the trailing
            // comma. For example, checked rows with ids 7 and 9 and mobiles a and b give "7,9" and
            // "a,b".
            String permitIds = "";
            String permitList = "";
            for (AuthorizeBean datum : adapter.getData()) {
                if (datum.is_checked()) {
                    permitIds += datum.getId() + ",";
                    permitList += datum.getMobile() + ",";
                }
            }
            permitIds = permitIds.length() > 0 ? permitIds.substring(0, permitIds.length() - 1) : permitIds;
            permitList = permitList.length() > 0 ? permitList.substring(0, permitList.length() - 1) : permitList;
            // On success a toast is shown and the screen closes. On error the screen stays open
            // with the selections intact.
            ApiClient.getInstance().addDoorKeyAlarmUser(doorKey.getId(), permitIds, permitList, new ResultCallback<List<DoorKeyUser>>() {
                @Override
                public void onSuccess(List<DoorKeyUser> data, String msg) {
                    ToastUtils.showShort(msg);
                    finish();
                }

                @Override
                public void onError(int code, String msg, Throwable e) {
                    ToastUtils.showShort(msg+ code);
                }
            });
        });
    }
}
