/*
 * Shows one shop's details: name, phone numbers, service hours, service names, address and an
 * image banner. ButterKnife binds the views in initListener. initData creates the presenter, which
 * links back through attachView, and asks it to load the shop given by the "shopId" extra. The
 * presenter then calls showDetails, or onFailure on error, through the ShopDetailView methods. The
 * icons next to the address and the numbers open a map chooser or the phone dialer from the loaded
 * data.
 */
package com.dev.lei.view.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.PhoneUtils;
import com.dev.lei.R;
import com.dev.lei.contract.ShopDetailContract;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.ShopDetailsBean;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.presenter.ShopDetailPresenterImpl;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.GlideImageLoader;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

public class ServiceDetailActivity extends BaseActivity implements ShopDetailContract.ShopDetailView {

    @BindView(R.id.title_bar)
    TitleBar title_bar;
    @BindView(R.id.tv_shop_name)
    TextView tv_shop_name;

    @BindView(R.id.tv_service_content)
    TextView tv_shopService;

    @BindView(R.id.tv_server_time)
    TextView tv_serverTime;
    @BindView(R.id.tv_tel_number)
    TextView tv_tel_number;
    @BindView(R.id.tv_phone_number)
    TextView tv_phone_number;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.banner)
    Banner banner;


    /**
     * Assigned only in attachView, which the presenter triggers during initData.
     */
    private ShopDetailContract.ShopDetailPresenter presenter;
    private ShopDetailsBean shopDetails;


    /**
     * Sets the banner to loop the given images automatically every 2500 ms with the accordion
     * transition. start comes after every setter, as the library expects.
     */
    private void initBanner(List<String> images) {
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(images);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Accordion);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(2500);
        //設置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }


    /**
     * Passes the number to PhoneUtils.dial; an empty string is passed through unchanged.
     */
    void dialPhone(String phoneNumber) {
        PhoneUtils.dial(phoneNumber);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_wei_xiu_se_ver_details;
    }

    @Override
    public void attachView(ShopDetailContract.ShopDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showLoading(String msg) {
        showLoadingText(msg);
    }

    /**
     * Shows a retry toast and closes any loading dialog the presenter opened.
     */
    @Override
    public void onFailure() {
        showToast("加载失败，请重试");
        dismissLoadingDialog();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showDetails(List<ShopDetailsBean> data) {
        ShopDetailsBean details = data.get(0);
        // Kept for the address click, which reads name, latitude and longitude from it. That click
        // does nothing before details have loaded.
        shopDetails = details;
        tv_shop_name.setText(details.getName());
        tv_phone_number.setText(details.getMobile());
        tv_tel_number.setText(details.getTelephone());
        tv_serverTime.setText(getString(R.string.fuwushijian) + details.getBeginTime() + "-" + details.getEndTime());
        List<String> serviceItems = details.getServiceItemNames();
        List<String> pictures = details.getImagePaths();
        String itemContent = "";
        for (int i = 0; i < serviceItems.size(); i++) {
            itemContent = itemContent + " " + serviceItems.get(i);
        }
        tv_shopService.setText(getString(R.string.service_content) + itemContent);
        tv_address.setText(details.getAddress());
        // Copies the image paths one by one into a new list for the banner.
        List<String> images = new ArrayList<>();
        for (int i = 0; i < pictures.size(); i++) {
            images.add(pictures.get(i));
        }
        initBanner(images);
    }

    @Override
    protected void initData() {
        // The presenter field is assigned only through attachView, so this construction must
        // lead to that call before loadDetails below.
        new ShopDetailPresenterImpl(this);
        // title_bar is a bound field, so ButterKnife.bind in initListener must already have run.
        TitleBarUtil.setTitleBar(title_bar, getString(R.string.service_detail), true, null);
        presenter.loadDetails(getIntent().getStringExtra("shopId"));
    }


    @Override
    protected void initView() {
        // The car19 variant hides the landline telephone row.
        if (CarType.isCar19()) {
            findView(R.id.ll_tel).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        // Fills the @BindView fields and wires the @OnClick handler through the matching
        // ServiceDetailActivity_ViewBinding.
        ButterKnife.bind(this);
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

    @OnClick({R.id.iv_address, R.id.iv_tel_number, R.id.iv_phone_number})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_address:
                if (shopDetails == null) {
                    break;
                }
                // Coordinates go to the map chooser as strings, built by joining each number with
                // "".
                OperateDialogs.getInstance().showMapChooser(this, shopDetails.getAddress(), shopDetails.getLat() + "", shopDetails.getLng() + "");
                break;
            case R.id.iv_tel_number:
                dialPhone(tv_tel_number.getText().toString());
                break;
            case R.id.iv_phone_number:
                dialPhone(tv_phone_number.getText().toString());
                break;
        }
    }

}
