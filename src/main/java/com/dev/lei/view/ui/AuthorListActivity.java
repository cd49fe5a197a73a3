/*
 * Lists the authorizations for one car or one door, chosen by the AuthorData passed in the
 * "key_intent" extra. init reads that extra and sets the title bar. loadData then picks the car or
 * door request from the data's type, tags every returned item with that type and hands the list to
 * the base screen's onDataLoaded. Adding an authorization opens AddOrEditAuthorActivity, from
 * either the title bar button or the adapter's onAddAuthor hook. A child result code of 295
 * reloads the list.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AuthorData;
import com.dev.lei.mode.bean.AuthorizeBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.CarAuthorAdapter;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

//车辆授权、门禁授权
public class AuthorListActivity extends BaseListActivity<AuthorizeBean> {

    /**
     * Set in init from the intent; start may leave the extra out, in which case onResume finishes
     * the screen.
     */
    private AuthorData authorData;

    public static void start(AuthorData data) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), AuthorListActivity.class);
        if (data != null) intent.putExtra("key_intent", data);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new CarAuthorAdapter(new ArrayList<>()) {
            @Override
            public void onAddAuthor() {
                AddOrEditAuthorActivity.startAddAuthor(authorData);
            }
        };
    }

    @Override
    void initLoadState() {
        super.initLoadState();
        // Applied after the base defaults, so this screen never asks for a further page.
        loadMoreEnabled = false;
    }

    @Override
    protected void loadData() {
        // Only types 2 and 100 issue a request; any other type leaves the list unloaded.
        if (authorData.getType() == 2) {
            CarInfoBean carInfo = (CarInfoBean) authorData.getData();
            // The car id is sent only for Car19; for other car types null is passed even though a
            // car was given.
            String carId = CarType.isCar19()?carInfo.getCarId():null;
            ApiClient.getInstance().getCarAuthorizes(carId, new ResultCallback<List<AuthorizeBean>>() {
                @Override
                public void onSuccess(List<AuthorizeBean> result, String message) {
                    dismissLoadingDialog();

                    for (AuthorizeBean authorizeBean : result) {
                        authorizeBean.set_type(authorData.getType());
                    }

                    // For Car26 an add entry is appended after tagging, so it keeps its own type.
                    // Three authorizations give four rows, with the add entry last, and Car26 gets
                    // no title bar add button.
                    if (CarType.isCar26()) {
                        result.add(AuthorizeBean.getAddItem());
                    }
                    onDataLoaded(true, null, result);
                }

                @Override
                public void onError(int code, String message, Throwable e) {
                    dismissLoadingDialog();
                    // The error text is the message followed directly by the code, e.g. "failed"
                    // with 500 shows as "failed500".
                    onDataLoaded(false, message + code, null);
                }
            });

        } else if (authorData.getType() == 100) {
            DoorInfoBean doorInfo = (DoorInfoBean) authorData.getData();

            ApiClient.getInstance().getDoorAuthorizes(doorInfo.getDoorId(),0, new ResultCallback<List<AuthorizeBean>>() {
                @Override
                public void onSuccess(List<AuthorizeBean> result, String message) {
                    dismissLoadingDialog();

                    for (AuthorizeBean authorizeBean : result) {
                        authorizeBean.set_type(authorData.getType());
                    }
                    onDataLoaded(true, null, result);
                }

                @Override
                public void onError(int code, String message, Throwable e) {
                    dismissLoadingDialog();
                    onDataLoaded(false, message + code, null);
                }
            });
        }
    }

    @Override
    protected void init() {
        authorData = (AuthorData) getIntent().getSerializableExtra("key_intent");

        TitleBar.TitleBarAction action = new TitleBar.TitleBarAction(R.drawable.add) {
            @Override
            public void performAction(View view) {
                AddOrEditAuthorActivity.startAddAuthor(authorData);
            }

            @Override
            public int getIconWidth() {
                return (int) AuthorListActivity.this.getResources().getDimension(R.dimen.w30);
            }
        };
        //Car26 不显示添加按钮
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.author_list), true, CarType.isCar26()?null:action);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 295 triggers a reload; any other result, including a cancel,
        // leaves the list as is.
        if (resultCode == 295) {
            loadData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen opened without AuthorData closes here; page tracking below still starts because
        // finish does not return from this method.
        if (authorData == null) {
            finish();
        }

        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }
}
