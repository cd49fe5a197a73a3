/*
 * Lists shops of one service category near the user's position, as a paged list built on
 * BaseListActivity. The category id and title come from the extras written by start. loadData
 * needs a location: it uses the last known fix or first starts a LocationHelper. loadShops then
 * asks the server for the page at pageIndex and passes the rows to onDataLoaded. On car type 19
 * the title bar gets an add action that opens the service entry screen.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.ShopListBean;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.operate.LocationHelper;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.CoordinateConverter;
import com.dev.lei.view.adapter.ServiceAdapter;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CarServiceActivity extends BaseListActivity<ShopListBean> {

    private String pageTitle;
    private List<ShopListBean> shopList = new ArrayList<>();
    private int categoryId;


    @Override
    protected void init() {
        // Defaults to 0 when the extra is missing.
        categoryId = getIntent().getIntExtra("key_intent", 0);
        pageTitle = getIntent().getStringExtra("key_intent_2");

        // This action is attached to the title bar only on car type 19.
        TitleBar.TitleBarAction rightAction = new TitleBar.TitleBarAction(R.drawable.add) {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(CarType.isCar19() ? ServiceInActivity19.class : ServiceInActivity.class);
            }

            @Override
            public int getActionWidth() {
                return (int) CarServiceActivity.this.getResources().getDimension(R.dimen.w35);
            }
        };
        TitleBarUtil.setTitleBar(titleBar, pageTitle, true, CarType.isCar19() ? rightAction : null);
    }

    public static void start(int type, String name) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), CarServiceActivity.class);
        intent.putExtra("key_intent", type);
        intent.putExtra("key_intent_2", name);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected BaseQuickAdapter<ShopListBean, BaseViewHolder> createAdapter() {
        return new ServiceAdapter(shopList);
    }

    @Override
    protected void loadData() {
        // The last fix is converted with CoordinateConverter first; index 0 is sent as latitude
        // and index 1 as longitude.
        BDLocation bdLocation = LocationHelper.lastLocation;
        if (bdLocation != null) {
            double[] latlng = CoordinateConverter.convert(bdLocation.getLatitude(), bdLocation.getLongitude());
            loadShops(latlng[0] + "", latlng[1] + "");
        } else {
            // With no fix yet, a helper is started. On a location it is released and loadData runs
            // again, reading LocationHelper.lastLocation once more; a null location reports a
            // failure through onDataLoaded.
            LocationHelper helper = new LocationHelper();
            helper.configure(0, new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    if (bdLocation != null) {
                        helper.release();
                        loadData();
                    } else {
                        onDataLoaded(false, "定位失败", null);
                    }
                }
            });
            helper.start();
        }
    }

    private void loadShops(String latitude, String longitude) {
        // The API takes longitude before latitude, the reverse of this method's parameter order.
        ApiClient.getInstance().getShopListByType(categoryId, pageIndex, longitude, latitude,
                new ResultCallback<List<ShopListBean>>() {
                    @Override
                    public void onSuccess(List<ShopListBean> result, String message) {
                        for (ShopListBean shopList : result) {
                            // Item type is 14 on car type 19 and 11 otherwise, set on each row
                            // before the rows reach the adapter.
                            shopList.setItem_type(CarType.isCar19() ? 14 : 11);
                        }
                        onDataLoaded(true, null, result);
                    }

                    @Override
                    public void onError(int code, String msg, Throwable throwable) {
                        // The code is appended directly to the message, so "timeout" with code 504
                        // becomes "timeout504".
                        onDataLoaded(false, msg + code, null);
                    }

                });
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
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }
}
