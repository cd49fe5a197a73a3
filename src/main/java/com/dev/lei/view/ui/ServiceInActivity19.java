/*
 * Second shop-registration form, with four fixed photo slots that are each uploaded on their own
 * through ApiClient, and submission sent straight to ApiClient.addShop. Service categories arrive
 * as an EventBus event handled by onChooseService, which is why the activity registers in initData
 * and unregisters in onDestroy; the location still returns through onActivityResult under 111.
 * Tapping a slot opens the permission explanation dialog, the dispatcher forwards the slot
 * position into pickPictureWithPermission, and the upload callback writes the image id and path
 * into that slot. Submit checks the fields in order and requires an id in every slot.
 */
package com.dev.lei.view.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dev.lei.R;
import com.dev.lei.contract.ImageContract;
import com.dev.lei.mode.bean.GroupItemBean;
import com.dev.lei.mode.bean.ImageBean;
import com.dev.lei.mode.bean.PicBean;
import com.dev.lei.mode.event.EventSelectedServiceContent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.CarOperateUtils;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.presenter.ImagePresenterImpl;
import com.dev.lei.util.PictureUtil;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.CoordinateConverter;
import com.dev.lei.utils.CityPickerDialogs;
import com.dev.lei.view.adapter.ServicePicAdapter;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.viewHaodel.BusinessTimeListener;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

/**
 * The dispatcher ServiceInActivity19Permissions is used in removePicture and
 * onRequestPermissionsResult.
 */
@RuntimePermissions
public class ServiceInActivity19 extends BaseActivity implements ImageContract.ImageView2 {

    @BindView(R.id.title_bar)
    TitleBar title_bar;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_service)
    TextView tv_service;
    @BindView(R.id.et_address)
    EditText et_address;
    @BindView(R.id.tv_location)
    TextView tv_location;
    @BindView(R.id.rv_list)
    RecyclerView rv_list;

    /**
     * The slot being filled. It is set when the picker opens and read when the upload answers, so
     * it holds whichever slot was tapped last at that moment.
     */
    private int recycleVCheckedIndex = 0;   //保存当前选择的图片位置
    /**
     * Null until a category event arrives; submit checks only for null.
     */
    private int[] serviceItemIds = null;
    private ServicePicAdapter picAdapter;
    private LatLng location;
    /**
     * One entry per photo slot, indexed directly by adapter position, so the list from
     * PicBean.build must not be longer than these four entries; every entry must be non-empty
     * before submit proceeds.
     */
    private final String[] imageIds = new String[4];
    private String beginTime = "";
    private String endTime = "";

    //动态权限
    private static final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };


    @Override
    protected void initData() {
        // Registers before any category event can be delivered to onChooseService; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        TitleBarUtil.setTitleBar(title_bar, getString(R.string.business_enter), true, null);

        //初始化图片上传的业务
        new ImagePresenterImpl(this);

        //初始化图片列表的业务
        picAdapter = new ServicePicAdapter();
        rv_list.setAdapter(picAdapter);
        // The grid shows four slots per row.
        rv_list.setLayoutManager(new GridLayoutManager(this, 4));
        //图片点击事件
        picAdapter.setOnItemClickListener((adapter, view, position) -> onPicItemClick(adapter, view, position));
        // The slots start from PicBean.build; each upload later sets the url of one slot in place.
        picAdapter.setList(PicBean.build());
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_in_19;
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
            if (data != null) {
                // The "Address" extra carries the LatLng, and "addressName" carries the text shown
                // in tv_location; resultCode is not checked.
                location = data.getParcelableExtra("Address");
                tv_location.setText(data.getStringExtra("addressName"));
            }
        }
    }

    /**
     * 选择服务类别的回调
     *
     * @param eventSelectedServiceContent
     */
    @Subscribe
    public void onChooseService(EventSelectedServiceContent eventSelectedServiceContent) {
        List<GroupItemBean> list = eventSelectedServiceContent.getList();
        // Each event replaces the previous selection entirely: items "Wash" (id 3) and "Tyre" (id
        // 7) give the label "Wash Tyre " and the ids {3, 7}.
        serviceItemIds = new int[list.size()];
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            GroupItemBean bean = list.get(i);
            sb.append(bean.getName()).append(" ");
            serviceItemIds[i] = bean.getServiceItemId();
        }
        tv_service.setText(sb.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unregistering, no further events reach this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated function
        ServiceInActivity19Permissions.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @OnClick({R.id.tv_time, R.id.tv_submit, R.id.tv_service, R.id.tv_location})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // 营业时间
            case R.id.tv_time:
                // A fresh buffer is created each time the dialog opens, so the label starts over,
                // for example "08:00 - 18:00" after a start and an end are picked.
                StringBuffer sb = new StringBuffer();
                CityPickerDialogs.getInstance().showBusinessTimeDialog(this, "营业开始时间", new BusinessTimeListener() {
                    @Override
                    public void onStartTimeSelected(String startTime) {
                        tv_time.setText(startTime);
                        sb.append(startTime);
                        beginTime = startTime;
                    }

                    @Override
                    public void onEndTimeSelected(String endTime_) {
                        sb.append(" - ");
                        sb.append(endTime_);
                        tv_time.setText(sb.toString());
                        endTime = endTime_;
                    }
                });
                break;

            case R.id.tv_service:  //选择服务类别
                Intent intent = new Intent(this, ServiceContentActivity.class);
                // Launched with request code 666, but onActivityResult here handles only 111; the
                // chosen categories are applied in onChooseService.
                startActivityForResult(intent, 666);
                break;

            case R.id.tv_location:  //选择店铺位置
                Intent intent2 = new Intent(this, ChooseLocationActivity.class);
                startActivityForResult(intent2, 111);
                break;

            // The text fields are read through CarOperateUtils.getTrimmedText and checked in
            // order; the first failure shows a toast and ends the click.
            case R.id.tv_submit:
                //店铺名称
                String name = CarOperateUtils.getTrimmedText(et_name);
                //手机号
                String phone = CarOperateUtils.getTrimmedText(et_phone);
                //店铺地址
                String address = CarOperateUtils.getTrimmedText(et_address);

                if (StringUtils.isEmpty(name)) {
                    showToast("请输入门店简称");
                    return;
                }
                if (StringUtils.isEmpty(phone)) {
                    showToast("请输入手机号码");
                    return;
                }
                if (StringUtils.isEmpty(beginTime) || StringUtils.isEmpty(endTime)) {
                    showToast("请选择服务时间");
                    return;
                }
                if (serviceItemIds == null) {
                    showToast("请选择经营范围");
                    return;
                }

                if (StringUtils.isEmpty(address)) {
                    showToast("请输入详细地址");
                    return;
                }

                //选择店铺位置
                if (location == null) {
                    showToast("请选择店铺位置");
                    return;
                }

                //上传图片的id
                for (String imageId : imageIds) {
                    // Any slot without an id blocks submit; for example, slots 0 to 2 uploaded and
                    // slot 3 empty shows this toast.
                    if (StringUtils.isEmpty(imageId)) {
                        showToast("请按要求上传图片");
                        return;
                    }
                }

                // The Baidu LatLng is converted before sending; gg[1] is passed ahead of gg[0], so
                // this order has to stay matched to convert's output.
                double[] gg = CoordinateConverter.convert(location.latitude, location.longitude);

                // The loading state shown here is cleared in both callbacks.
                showLoading(true);
                ApiClient.getInstance().addShop(name,
                        phone,
                        phone,
                        beginTime,
                        endTime,
                        address,
                        "" + gg[1],
                        "" + gg[0],
                        serviceItemIds,
                        imageIds,
                        new ResultCallback<Object>() {
                            @Override
                            public void onSuccess(Object result, String message) {
                                ToastUtils.showLong(message);
                                showLoading(false);
                                // The toast and the loading state are handled first; only finish
                                // is skipped when the activity is already closing.
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }
                                finish();
                            }

                            @Override
                            public void onError(int code, String msg, Throwable throwable) {
                                // The message and code are joined with no separator, so "failed"
                                // with 500 shows "failed500".
                                ToastUtils.showLong(msg + code);
                                showLoading(false);
                            }
                        });
                break;
        }
    }

    /**
     * 需要权限的选择图片方法
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    public void pickPictureWithPermission(int position) {
        // Stored before the picker opens, because the upload callback reads it to find the slot.
        recycleVCheckedIndex = position;
        PictureUtil.selectOne19(this, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Only a single-item result is uploaded; any other size leaves the slot unchanged.
                if (result.size()==1){
                    uploadPicture(result.get(0));
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 上传图片
     *
     * @param path
     */
    private void uploadPicture(LocalMedia path) {
        List<File> files = new ArrayList<>();
        // Exactly one file per call, with its path resolved by PictureUtil.getPath.
        files.add(new File(PictureUtil.getPath(path)));
        showLoading(true);
        ApiClient.getInstance().uploadImages(files, new ResultCallback<List<ImageBean>>() {
            @Override public void onSuccess(List<ImageBean> result, String message) {
                // Either callback can arrive after the screen has started closing, and both return
                // early in that case without touching the loading state.
                if (isFinishing() || isDestroyed()) return;
                showLoading(false);
                ImageBean imageBean = result.get(0);
                // The first returned image fills the slot named by recycleVCheckedIndex: its id
                // goes into imageIds and its server path into that slot's PicBean, then the grid
                // redraws.
                imageIds[recycleVCheckedIndex] = imageBean.getImageId();
                picAdapter.getData().get(recycleVCheckedIndex).setUrl(imageBean.getImagePath());//设置图片地址
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                picAdapter.notifyDataSetChanged();
            }

            @Override public void onError(int code, String msg, Throwable throwable) {
                if (isFinishing() || isDestroyed()) return;
                ToastUtils.showLong(msg);
                showLoading(false);
            }
        });
    }


    /**
     * 使用照相机权限的方法的回调方法
     */
    @OnNeverAskAgain({Manifest.permission.CAMERA})
    public void onCameraNeverAskAgain() {
        // Runs once the user has denied the camera for good; the two storage handlers below show
        // the shared storage message.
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
     * 判断权限是否打开
     *
     * @param which
     */
    private void removePicture(int which, DialogInterface dialog, int which1) {
        // The tapped position passes through the dispatcher into pickPictureWithPermission; dialog
        // and which1 are not used.
        ServiceInActivity19Permissions.checkAndRequestStorageAndCamera(this, which);
    }

    /**
     * 图片的点击事件
     *
     * @param adapter
     * @param view
     * @param position
     */
    private void onPicItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The lambda captures the tapped position so that it survives the dialog and the
        // permission request.
        OperateDialogs.getInstance().requestPermissionWithDialog(
                this,
                permissions,
                getString(R.string.hint_permission_avatar),
                (dialog, which) -> removePicture(position, dialog, which)
        );
    }


    /**
     * The presenter handed in is not stored; this screen uploads and submits through ApiClient
     * directly.
     */
    @Override
    public void attachView(ImageContract.ImagePresenter presenter) {

    }

    @Override
    public void showLoading(String msg) {
        showLoadingText(msg);
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void onSuccess(String msg) {
        showToast(msg);
        dismissLoadingDialog();
        // Closes the screen after the toast.
        finish();
    }

    @Override
    public void onFailure() {
        dismissLoadingDialog();
    }

    @Override
    public void showImages(List<ImageBean> images) {
    }
}
