/*
 * Shop-registration form: it collects a shop name, phone numbers, business hours, service
 * categories, a map location and shop photos, then passes them to the image presenter for
 * submission. Categories and location come back from FuWuContentActivity and
 * ChooseLocationActivity through onActivityResult, under request codes 666 and 111. Hours come
 * from a picker dialog, and photos from a permission-gated picker whose result is uploaded at
 * once. Upload ids arrive later in showImages. The submit click checks each required field in turn
 * and stops at the first gap with a toast. Both upload and submission call the presenter that
 * attachView stores.
 */
package com.dev.lei.view.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.contract.ImageContract;
import com.dev.lei.mode.bean.ImageBean;
import com.dev.lei.mode.bean.ServerCategoryBean;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.presenter.ImagePresenterImpl;
import com.dev.lei.util.PictureUtil;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.CoordinateConverter;
import com.dev.lei.utils.Logger;
import com.dev.lei.utils.CityPickerDialogs;
import com.dev.lei.view.adapter.PicSelectAdapter;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.viewHaodel.BusinessTimeListener;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

/**
 * ServiceInActivityPermissions is the dispatcher for these annotations;
 * openPermissionSettings calls selectImagesWithPermission through that class, and
 * onRequestPermissionsResult hands it the answer to its request.
 */
@RuntimePermissions
public class ServiceInActivity extends BaseActivity implements ImageContract.ImageView2 {

    @BindView(R.id.msg)
    TextView msg;
    @BindView(R.id.gridview)
    GridView gridview;

    @BindView(R.id.ram1)
    LinearLayout ram1;

    @BindView(R.id.shopName)
    EditText et_shopName;    //店铺名称
    @BindView(R.id.mobile)
    EditText mobile;    //手机号
    @BindView(R.id.telephone)
    EditText telephone;    //固定电话
    @BindView(R.id.begainTime)
    TextView tv_beginTime;   //开始营业时间
    @BindView(R.id.serverContent)
    TextView tv_serverContent;  //服务内容
    @BindView(R.id.shopAddress)
    EditText shopAddress;    //店铺位置
    @BindView(R.id.getShopAddress)
    TextView getShopLocation;  //获取位置

    @BindView(R.id.title_bar)
    TitleBar title_bar;

    private ImageContract.ImagePresenter presenter;   //图片上传;

    /**
     * Category list from the last RESULT_OK return of the category screen; serviceItemIds and the
     * category label are rebuilt from it.
     */
    private List<ServerCategoryBean> selectedCategories;
    /**
     * Null until categories come back, and the submit check looks only for null; a returned empty
     * list gives a zero-length array, which passes that check.
     */
    private int[] serviceItemIds = null;
    /**
     * Baidu LatLng from the location screen; submit converts it with CoordinateConverter before
     * sending.
     */
    private LatLng location;
    /**
     * The picker result, replaced wholesale on each pick and passed back into
     * PictureUtil.selectService the next time the picker opens.
     */
    private ArrayList<LocalMedia> selectedMedia = new ArrayList<>();
    private PicSelectAdapter adapter;
    /**
     * Paths of the selected files that exist on disk; this list was given to the grid adapter at
     * construction, so it is cleared and refilled in place and never reassigned.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Server ids from the latest upload, filled by showImages; null means nothing has been
     * uploaded yet and blocks submit.
     */
    private String[] imageIds = null;
    /**
     * Stays empty until a start time is picked; submit requires it and endTime.
     */
    private String beginTime = "";
    /**
     * Stays empty until an end time is picked; submit checks it alongside beginTime.
     */
    private String endTime = "";

    static final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    @Override
    protected void initData() {
        // This method uses the views that ButterKnife binds in initListener, so binding must have
        // run before it touches them.
        TitleBarUtil.setTitleBar(title_bar, getString(R.string.business_enter), true, null);

        //初始化图片上传的业务
        new ImagePresenterImpl(this);


        //初始化GridView的业务
        adapter = new PicSelectAdapter(this, imagePaths);
        gridview.setAdapter(adapter);
        // A click on any cell, whatever its position, goes through the permission explanation
        // dialog before the picker opens.
        gridview.setOnItemClickListener((parent, v, position, id) -> onGridItemClick(parent, v, position, id));

    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shang_jia_ru_zhu;
    }

    @Override
    protected void initListener() {
        ButterKnife.bind(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择地址
        if (requestCode == 111) {
            // The location result is read whenever data is present; resultCode is not checked.
            if (data != null) {
                // The "Address" extra carries the LatLng, and "addressName" carries the text shown
                // in getShopLocation.
                location = data.getParcelableExtra("Address");
                getShopLocation.setText(data.getStringExtra("addressName"));
            }
        }
        if (requestCode == 666 && resultCode == RESULT_OK) {
            if (data.hasExtra("CheckedList")) {
                selectedCategories = data.getParcelableArrayListExtra("CheckedList");

                StringBuffer sb = new StringBuffer();
                // Rebuilt each time from the returned list, in list order: categories "Wash" (id
                // 3) and "Tyre" (id 7) give the label "Wash Tyre " and the ids {3, 7}.
                serviceItemIds = new int[selectedCategories.size()];

                for (int i = 0; i < selectedCategories.size(); i++) {
                    ServerCategoryBean bean = selectedCategories.get(i);
                    sb.append(bean.getName()).append(" ");
                    serviceItemIds[i] = bean.getServiceItemId();
                }
                tv_serverContent.setText(sb.toString());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to the dispatcher, which then runs selectImagesWithPermission or
        // the matching never-ask-again handler.
        ServiceInActivityPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the Umeng page timing that onResume starts with onPageStart; both calls are keyed
        // by pageName.
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @OnClick({R.id.ServiceContent, R.id.ShopLocation, R.id.ServiceTime, R.id.tv_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // 营业时间
            case R.id.ServiceTime:
                // A fresh buffer is created each time the dialog opens, so the label starts over:
                // a start of "08:00" followed by an end of "18:00" gives "08:00 - 18:00". If only
                // an end time is delivered, the label reads " - 18:00" and beginTime keeps its
                // earlier value.
                StringBuffer sb = new StringBuffer();
                CityPickerDialogs.getInstance().showBusinessTimeDialog(this, "营业开始时间", new BusinessTimeListener() {
                    @Override
                    public void onStartTimeSelected(String startTime) {
                        Logger.debug("开始时间" + startTime);
                        tv_beginTime.setText(startTime);
                        sb.append(startTime);
                        beginTime = startTime;
                    }

                    @Override
                    public void onEndTimeSelected(String endTime_) {
                        Logger.debug("结束时间" + endTime_);
                        sb.append(" - ");
                        sb.append(endTime_);
                        tv_beginTime.setText(sb.toString());
                        endTime = endTime_;
                    }
                });
                break;

            case R.id.ServiceContent:  //选择服务类别
                Intent intent = new Intent(this, FuWuContentActivity.class);
                // The chosen categories come back in onActivityResult under 666 and are applied
                // only on RESULT_OK.
                startActivityForResult(intent, 666);
                break;

            case R.id.ShopLocation:  //选择店铺位置
                Intent intent2 = new Intent(this, ChooseLocationActivity.class);
                // The chosen place comes back in onActivityResult under 111.
                startActivityForResult(intent2, 111);
                break;

            // Checks run in this order, and the first missing value shows its toast and ends the
            // click; the fixed-line telephone is the only text field that is not required.
            case R.id.tv_login:

                //店铺名称
                if (StringUtils.isEmpty(et_shopName.getText().toString())) {
                    showToast("请输入店铺名");
                    return;
                }
                //手机号
                if (StringUtils.isEmpty(mobile.getText().toString())) {
                    showToast("请输入手机号");
                    return;
                }
                //营业时间
                if (StringUtils.isEmpty(beginTime) || StringUtils.isEmpty(endTime)) {
                    showToast("请选择营业时间");
                    return;
                }
                //店铺服务类别id
                if (serviceItemIds == null) {
                    showToast("请选择至少一个店铺服务类别");
                    return;
                }
                //店铺地址
                if (StringUtils.isEmpty(shopAddress.getText().toString())) {
                    showToast("请输入店铺位置");
                    return;
                }
                //选择店铺位置
                if (location == null) {
                    showToast("请选择店铺位置");
                    return;
                }
                //上传图片的id
                if (imageIds == null) {
                    showToast("请上传至少一张店铺图片");
                    return;
                }

                // The Baidu LatLng is converted before sending; gg[1] is passed ahead of gg[0], so
                // this order has to stay matched to the pair that convert returns.
                double[] gg = CoordinateConverter.convert(location.latitude, location.longitude);
                // The outcome comes back through onSuccess, which closes this screen, or through
                // onFailure, which only hides the loading dialog.
                presenter.submitImages(et_shopName.getText().toString(),
                        mobile.getText().toString(),
                        telephone.getText().toString(),
                        beginTime,
                        endTime,
                        shopAddress.getText().toString(),
                        "" + gg[1], "" + gg[0], serviceItemIds, imageIds);
                break;
        }
    }

    /**
     * 使用照相机权限的方法的回调方法
     */
    @OnNeverAskAgain({Manifest.permission.CAMERA})
    public void onCameraNeverAskAgain() {
        // Runs once the user has denied the permission for good. The camera case shows its own
        // message, and both storage handlers below show the shared storage message.
        OperateDialogs.getInstance().showLocationPermissionDialog(R.string.permission_use_camera);
    }

    /**
     * 使用读取权限的方法的回调方法
     */
    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE})
    public void onReadStorageNeverAskAgain() {
        OperateDialogs.getInstance().showLocationPermissionDialog(R.string.permission_use_storage);
    }

    /**
     * 使用写入权限的方法的回调方法
     */
    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onWriteStorageNeverAskAgain() {
        OperateDialogs.getInstance().showLocationPermissionDialog(R.string.permission_use_storage);
    }


    /**
     * 需要权限的选择图片方法
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    public void selectImagesWithPermission() {
        // The picker's result replaces the whole selection and all of it is uploaded again;
        // cancelling leaves the previous selection and ids as they were.
        PictureUtil.selectService(this, 4, selectedMedia, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                selectedMedia.clear();
                selectedMedia.addAll(result);
                updateSelectedImages();
            }

            @Override
            public void onCancel() {
                // 取消操作
            }
        });
    }




    /**
     * 判断权限是否打开
     */
    private void openPermissionSettings(DialogInterface dialog, int which) {
        // Reached from the dialog button callback built in onGridItemClick; dialog and which are
        // not used.
        ServiceInActivityPermissions.checkAndRequestStorageAndCamera(this);
    }

    /**
     * GridView的点击事件
     */
    private void onGridItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The lambda is the dialog's button callback and leads on to openPermissionSettings.
        OperateDialogs.getInstance().requestPermissionWithDialog(
                this,
                permissions,
                getString(R.string.hint_permission_avatar),
                (dialog, which) -> openPermissionSettings(dialog, which)
        );

    }


    /***
     * 更新选中的图片，上传并刷新 UI。
     */
    private void updateSelectedImages() {
        // Cleared first, so the grid drops the old paths even when the new selection is empty.
        imagePaths.clear();
        if (selectedMedia.size() > 0) {
            List<File> files = new ArrayList<>();
            for (LocalMedia media : selectedMedia) {
                String path = PictureUtil.getPath(media);
                File file = new File(path);
                // Media whose resolved path has no file are left out of both the upload and the
                // grid; for example, 3 picked with 1 missing uploads 2.
                if (file.exists()) {
                    files.add(file);
                    imagePaths.add(path);
                }
            }
            // One upload covers the whole batch; the returned ids land in showImages and replace
            // any earlier ones.
            presenter.uploadImages(files);//上传图片
        }
        //刷新GridView
        adapter.notifyDataSetChanged();
    }


    @Override public void attachView(ImageContract.ImagePresenter presenter) {
        // Stores the presenter that uploadImages and submitImages are called on.
        this.presenter = presenter;
    }

    @Override public void showLoading(String msg) {
        showLoadingText(msg);
    }

    @Override public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override public void onSuccess(String msg) {
        showToast(msg);
        dismissLoadingDialog();
        // A successful submission closes the form.
        finish();
    }

    @Override public void onFailure() {
        dismissLoadingDialog();
    }

    @Override public void showImages(List<ImageBean> images) {
        // Sized to the returned list, with ids in the order the images were returned.
        imageIds = new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
            imageIds[i] = images.get(i).getImageId();
        }
        dismissLoadingDialog();
    }
}
