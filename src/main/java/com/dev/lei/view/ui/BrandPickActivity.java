/*
 * Shows brands in a letter-indexed list with a side bar for jumping to a letter. It either returns
 * the picked brand to the caller or, in logo mode, sends it to the server as a key's logo. start()
 * packs brand type, mode and key bean into the Intent, and initData() reads them, creates the
 * presenter and asks it for brands or models. The presenter answers through showBrands(), which
 * builds the sorted contacts list that the adapter, scrollToIndex() and the side bar all share.
 */
package com.dev.lei.view.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dev.lei.R;
import com.dev.lei.contract.BrandContract;
import com.dev.lei.mode.bean.BrandModel;
import com.dev.lei.mode.bean.ContactBean;
import com.dev.lei.mode.bean.SkeyBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.presenter.BrandPresenterImpl;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.ContactSorter;
import com.dev.lei.view.adapter.BrandPickAdapter;
import com.dev.lei.view.widget.TitleBar;
import com.gjiazhe.wavesidebar.WaveSideBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BrandPickActivity extends BaseActivity implements BrandContract.BrandView {

    @BindView(R.id.lv_car_list)
    RecyclerView ListView;
    private BrandPickAdapter adapter;
    private BrandContract.BrandPresenter presenter;

    @BindView(R.id.side_bar)
    WaveSideBar side_bar;
    /**
     * Brand category from the caller; any value other than 0 hides the side bar and the letter
     * headers.
     */
    private int brandType = 0;
    /**
     * Sorted rows shown by the adapter; scrollToIndex() searches this same list, so its order must
     * match the displayed order.
     */
    private List<ContactBean> contacts = new ArrayList<>();
    //是否修改logo;
    private boolean isLogoMode;
    /**
     * Key whose logo is being set; read from the Intent only in logo mode.
     */
    private SkeyBean skeyBean;
    private TitleBar titleBar;

    @Override
    public void attachView(BrandContract.BrandPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Names containing either of the two listed strings are forced under letter A before the index
     * is collected. A row shows its letter header only when its index differs from the row above,
     * e.g. indices A, A, B put headers on rows 0 and 2.
     */
    @Override
    public void showBrands(List<BrandModel> brandModels) {
        dismissLoadingDialog();
        List<String> indexs = new ArrayList<>();
        for (int i = 0; i < brandModels.size(); i++) {
            BrandModel brand = brandModels.get(i);
            if (brand.getName().contains("默认通用车型")||brand.getName().contains("领将者")){
                brand.setInitial("A");
            }
            String index = brand.getInitial();
            // The side bar letters are the initials without duplicates, sorted as the contacts are.
            if (!indexs.contains(index)) {
                indexs.add(index);
            }
        }
        Collections.sort(indexs);
        // Cleared before refilling, so a repeated result does not duplicate rows.
        contacts.clear();
        contacts.addAll(ContactSorter.buildSortedContacts(brandModels));
        side_bar.setIndexItems(indexs.toArray(new String[indexs.size()]));
        for (int i = 0; i < contacts.size(); i++) {
            if (i == 0) {
                contacts.get(0).setShowIndex(true);
            } else {
                contacts.get(i).setShowIndex(!contacts.get(i).getIndex().equals(contacts.get(i - 1).getIndex()));
            }
        }
        side_bar.setOnSelectIndexItemListener(index -> scrollToIndex(index));

        // For non-zero brand types the list is shown without letter navigation.
        if (brandType != 0) {
            side_bar.setVisibility(View.GONE);
            adapter.clearIndex();
        }
        adapter.setNewData(contacts);

    }

    private void onLogoDialogConfirm(int position,DialogInterface dialog, int which) {
        submitSkeyBrand(position);
    }

    /**
     * In logo mode a dialog asks the user to keep the key's screen lit before submitSkeyBrand()
     * runs. Otherwise the picked ContactBean goes back to the caller under "BrandInfo" with result
     * code 1, and the screen closes.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //回写到上一个页面的数据
        if (isLogoMode) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert)
                    .setMessage("请确保钥匙在亮屏的状态下进行设置")
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    })
                    .setPositiveButton(R.string.set, (dialog, which) -> {
                        onLogoDialogConfirm(position,dialog, which);
                    }).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("BrandInfo", (ContactBean) adapter.getItem(position));
            setResult(1, intent);
            finish();
        }
    }

    //根据索引定位
    private void scrollToIndex(String index) {
        // Scrolls so the first row with the chosen letter sits at the top; a letter with no row
        // does nothing.
        for (int i = 0; i < contacts.size(); i++) {
            String idx = contacts.get(i).getIndex();
            if (idx.equals(index)) {
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) ListView.getLayoutManager();
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    /**
     * Launches from the current top activity, so the caller passes no Context. The logo flag and
     * key bean are added only in logo mode; initData() defaults the flag to false.
     */
    public static void start(int brandType, boolean isLogoMode, SkeyBean bean) {
        Intent starter = new Intent(ActivityUtils.getTopActivity(), BrandPickActivity.class);
        starter.putExtra("getCarBrand1", brandType);
        if (isLogoMode) {
            starter.putExtra("key_skey_logo", isLogoMode);
            starter.putExtra("key_intent", bean);//skey bean
        }
        ActivityUtils.startActivity(starter);
    }

    /**
     * 设置logo
     */
    private void submitSkeyBrand(int position) {
        // Sends the key's car id, key id and the picked row's id. Both callbacks return early once
        // the activity is finishing or destroyed, so no dialog opens on a closing window. On
        // success the dialog's button closes the screen; on error it only dismisses the dialog.
        ApiClient.getInstance().setSkeyLogo(skeyBean.get_carId(), skeyBean.getSkeyId(), adapter.getData().get(position).getId(), new ResultCallback<List<Object>>() {
            @Override
            public void onSuccess(List<Object> data, String msg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                new AlertDialog.Builder(BrandPickActivity.this)
                        .setTitle("提示")
                        .setMessage(msg)
                        .setNegativeButton(R.string.confirm, (dialog, which) -> onConfirm(dialog, which))
                        .show();
            }

            @Override
            public void onError(int code, String msg, Throwable error) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                new AlertDialog.Builder(BrandPickActivity.this)
                        .setTitle("提示")
                        .setMessage(msg)
                        .setNegativeButton(R.string.confirm, (dialog1, which) -> {
                        })
                        .show();
            }

            private void onConfirm(DialogInterface dialog, int which) {
                finish();
            }
        });
    }


    @Override
    public void showLoading(String msg) {
        showLoadingText(msg);
    }

    @Override
    public void onFailure() {
        dismissLoadingDialog();
    }

    @Override
    protected void initData() {
        // Defaults are brand type 0 and logo mode off when the extras are absent. ListView and
        // titleBar must already be set by initListener() and initView() before this runs.
        brandType = getIntent().getIntExtra("getCarBrand1", 0);
        isLogoMode = getIntent().getBooleanExtra("key_skey_logo", false);
        // presenter is only assigned through attachView(), and it is used further down in this
        // method.
        new BrandPresenterImpl(this);
        adapter = new BrandPickAdapter();
        ListView.setAdapter(adapter);
        ListView.setLayoutManager(new LinearLayoutManager(this));

        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        TitleBarUtil.setTitleBar(titleBar,isLogoMode?"设置液晶钥匙Logo":"选择车辆品牌",true,null);
        if (isLogoMode){
            skeyBean= (SkeyBean) getIntent().getSerializableExtra("key_intent");
        }
        // Logo mode loads brands; otherwise it loads models with the brand type passed as text.
        if (isLogoMode) {
            presenter.loadBrands();
        } else {
            presenter.loadModels(brandType + "");
        }
    }

    @Override
    protected void initView() {
        titleBar=findView(R.id.title_bar);
    }

    @Override
    protected void initListener() {
        ButterKnife.bind(this);
    }


    /**
     * Reports page end and pause to Umeng analytics, paired with onResume().
     */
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_brand_pick;
    }

}
