/*
 * Edits an existing car's record. start opens the screen with a CarInfoBean, initData asks the
 * presenter for that car's details, and the presenter calls back into showDetails or showCarInfo2
 * to fill the form. Brand, series and model are picked one level at a time in BrandPickActivity.
 * Each pick passes the parent level's id and comes back through onActivityResult, which keeps
 * brandId, seriesId, modelId and selectedId in step. The scan icon goes through a camera
 * permission dialog to ZxingActivity, whose result fills the VIN field; submitting hands the form
 * to the presenter, and showResult posts a BaseCarEvent and closes.
 */
package com.dev.lei.view.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.contract.CarContract;
import com.dev.lei.mode.bean.CarDetailsBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarInfoBean2;
import com.dev.lei.mode.bean.ContactBean;
import com.dev.lei.mode.event.BaseCarEvent;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.presenter.CarPresenterImpl;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.CityPickerDialogs;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ChangeCarInfoActivity extends BaseActivity implements CarContract.CarView2 {

    @BindView(R.id.title_bar)
    TitleBar title_bar;
    @BindView(R.id.tv_select_brand)
    TextView tv_getBrand1; //  品牌
    @BindView(R.id.tv_select_car_xl)
    TextView tv_getBrand2; //  车系
    @BindView(R.id.tv_select_car_type)
    TextView tv_getBrand3; //  车型
    @BindView(R.id.btSend)
    TextView tv_send;//修改车型信息
    @BindView(R.id.tv_car_number)
    TextView wenzi;
    @BindView(R.id.et_car_number)
    EditText etPlateNum;
    @BindView(R.id.et_engine_number)
    EditText et_EngineNm;//发动机编号
    @BindView(R.id.etVinNo)
    EditText et_VinNm;
    @BindView(R.id.rl_auto_door)
    RelativeLayout CheckedAutoDoor;
    @BindView(R.id.tv_select_auto_door)
    TextView CheckedAutoDoorTv;
    @BindView(R.id.iv_scan)
    ImageView iv_scan;

    /**
     * Sent as the model id on submit. Every picker result overwrites it, not only a model pick, so
     * after a brand or series pick it holds that level's id until a model is chosen. modelPicked
     * blocks submit during that window.
     */
    private int selectedId = 0;
    private boolean autoDoor = false;
    /**
     * Starts true so a loaded car can be saved without picking again. Brand and series clicks set
     * it false, and only a model result sets it back.
     */
    private boolean modelPicked=true;
    /**
     * brandId and seriesId are handed to the picker as the parent of the next level; 0 is the
     * value written when a level is cleared.
     */
    private int brandId = 0;
    private int seriesId = 0;
    private int modelId = 0;
    private CarInfoBean carInfo;
    private CarContract.CarPresenter presenter;
    //品牌请求码
    public static final String BRAND_PICK_EXTRA_KEY = "getCarBrand1";
    /**
     * Request codes for the three picker levels; onActivityResult compares against the literal
     * values 0x01 to 0x03.
     */
    public final static int REQUEST_BRAND = 0x01;
    public final static int REQUEST_SERIES = 0x02;
    public final static int REQUEST_MODEL = 0x03;
    static final int REQUEST_SCAN = 0x16;

    /**
     * Runs when the user confirms the explanation dialog opened from the scan icon; only then is
     * the camera permission checked or requested.
     */
    private void onScanPermissionConfirmed(DialogInterface dialog, int which) {
        ChangeCarInfoActivityPermissions.checkAndRequestCamera(this);
    }

    /**
     * The dialog hands back the chosen label. Only "是" sets autoDoor true, any other text sets it
     * false, and the label is shown as picked.
     */
    private void setAutoDoor(String text) {
        boolean isAuto = text.equals("是");
        CheckedAutoDoorTv.setText(text);
        autoDoor = isAuto;
    }

    /**
     * Starts from whichever activity is on top; initData closes the screen at once if the
     * "key_intent" extra is missing.
     */
    public static void start(CarInfoBean carInfo) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), ChangeCarInfoActivity.class);
        intent.putExtra("key_intent", carInfo);
        ActivityUtils.startActivity(intent);
    }

    @Override
    public void showDetails(List<CarDetailsBean> beans) {
        // Expects at least one element, since get(0) throws on an empty list; only the first car
        // is used.
        dismissLoadingDialog();
        CarDetailsBean bean = beans.get(0);
        etPlateNum.setText(bean.getPlateNo());
        // selectedId and modelId both start as the stored model id, so an unchanged form submits
        // the same model.
        selectedId = bean.getBrandModelId();
        et_VinNm.setText(bean.getVinNo());
        et_EngineNm.setText(bean.getEngineNo());
        autoDoor = bean.isAutoDoor();
        CheckedAutoDoorTv.setText(autoDoor ? "是" : "否");
        brandId = bean.getBrandId();
        seriesId = bean.getSeriesId();
        modelId = bean.getBrandModelId();

    }

    /**
     * Called when camera permission was denied with "never ask again"; shows a dialog built from
     * permission_use_camera.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void onCameraPermissionDenied() {
        OperateDialogs.getInstance().showLocationPermissionDialog(R.string.permission_use_camera);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void startScanWithPermission() {
        Intent intent2 = new Intent(ChangeCarInfoActivity.this, ZxingActivity.class);
        startActivityForResult(intent2, REQUEST_SCAN);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_add_or_change_car;
    }
    @Override protected void initView() {
    }

    @Override
    public void attachView(CarContract.CarPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure() {
        dismissLoadingDialog();
    }

    @Override
    public void showCarInfo(List<CarInfoBean> cars) {
        dismissLoadingDialog();
        finish();
    }

    @Override public void showResult(String result) {
        // Other screens are told of the saved change through EventBus before the toast and close.
        EventBus.getDefault().post(new BaseCarEvent(2));
        showToast(result);
        dismissLoadingDialog();
        finish();
    }

    @Override public void showLoading(String msg) {
        showLoadingText(msg);
    }

    @Override protected void initData() {
        TitleBarUtil.setTitleBar(title_bar, getString(R.string.change_car_info), true, null);
        // the presenter attaches itself through attachView
        new CarPresenterImpl(this);
        // presenter was set through the constructor call above, so it is non-null by the time
        // loadDetails runs.
        carInfo = (CarInfoBean) getIntent().getSerializableExtra("key_intent");
        if (carInfo == null) {
            finish();
            return;
        }
        presenter.loadDetails(carInfo.getCarId());
    }

    @Override protected void initListener() {
        ButterKnife.bind(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 0x01 is treated as a pick, and requestCode then picks which label and id
        // change. Example: a brand pick with id 5 sets brandId and selectedId to 5; a later series
        // pick with id 12 sets seriesId and selectedId to 12.
        if (resultCode == 0x01){
            ContactBean searchItem = (ContactBean)  data.getSerializableExtra("BrandInfo");
            selectedId = searchItem.getId();
            if (requestCode==0x01){
                tv_getBrand1.setText(searchItem.getName());
                brandId = searchItem.getId();
            }
            if (requestCode==0x02){
                tv_getBrand2.setText(searchItem.getName());
                seriesId = searchItem.getId();
            }
            if (requestCode==0x03){
                tv_getBrand3.setText(searchItem.getName());
                modelId = searchItem.getId();
                modelPicked=true;
            }
        }
        // 接收二维码扫描配置信息
        if (requestCode == REQUEST_SCAN) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String info = bundle.getString("result_string");
                    et_VinNm.setText(info);
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(ChangeCarInfoActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page timing: onPageEnd here pairs with onPageStart in onResume under the same
        // pageName.
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results to ChangeCarInfoActivityPermissions so the camera request begun
        // in onScanPermissionConfirmed can complete.
        ChangeCarInfoActivityPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @OnClick({R.id.iv_scan, R.id.btSend, R.id.rl_car_type, R.id.rl_car_xl, R.id.rl_car_brand, R.id.rl_auto_door})
    public void onViewClicked(View view) {
        Intent i ;
        switch (view.getId()) {
            case R.id.btSend: //确定，保存，品牌信息
                // Checks run in order and each stops with its own toast: a car flagged by
                // isAuthorizeCar, then an empty plate, then an unfinished model pick.
                if (carInfo.isAuthorizeCar()) {
                    showToast("非车主不能修改车辆信息!");
                    return;
                }
                if (StringUtils.isEmpty(etPlateNum.getText().toString())) {
                    showToast("请输入车牌号");
                    return;
                }
                if (!modelPicked){
                    showToast("请选择您的具体车型");
                    return;
                }
                // selectedId is sent as a decimal string, e.g. 37 becomes "37".
                presenter.submitCar(carInfo.getCarId(), etPlateNum.getText().toString(), "" + selectedId, et_VinNm.getText().toString(), et_EngineNm.getText().toString(), autoDoor);
                break;

            case R.id.rl_car_brand://品牌选择
                // A new brand invalidates the series and model below it, so their labels go back
                // to "请选择" and their ids to 0 before the picker opens with 0 as the parent id.
                tv_getBrand2.setText("请选择");
                seriesId = 0;
                tv_getBrand3.setText("请选择");
                modelId = 0;
                modelPicked = false;
                i = new Intent(this,BrandPickActivity.class);
                i.putExtra("getCarBrand1",0);
                startActivityForResult(i,REQUEST_BRAND);
                break;
            case R.id.rl_car_xl: //车系
                // A new series clears only the model; the picker receives brandId as the parent.
                tv_getBrand3.setText("请选择");
                modelId = 0;
                modelPicked = false;
                i = new Intent(this, BrandPickActivity.class);
                i.putExtra("getCarBrand1",brandId);
                startActivityForResult(i,REQUEST_SERIES);
                break;
            case R.id.iv_scan:
                OperateDialogs.getInstance().requestPermissionWithDialog(ChangeCarInfoActivity.this,
                        new String[] {Manifest.permission.CAMERA},
                        getString(R.string.hint_permission_camera_scan), this::onScanPermissionConfirmed);
                break;
            case R.id.rl_car_type://车型
                // Clears nothing and passes seriesId, so modelPicked keeps its value until a model
                // result arrives.
                i = new Intent(this,BrandPickActivity.class);
                i.putExtra("getCarBrand1",seriesId);
                startActivityForResult(i,REQUEST_MODEL);
                break;
            case R.id.rl_auto_door:
                // The picked text comes back through setAutoDoor.
                CityPickerDialogs.getInstance().showSexDialog(this, 2, this::setAutoDoor);
                break;
            default:
                break;
        }
    }

    @Override
    public void showCarInfo2(List<CarInfoBean2> beans) {
        dismissLoadingDialog();
        // Same first-element rule as showDetails. This variant also fills the brand, series and
        // model labels, and shows "是" only when getIsAutoDoor() is the string "true".
        CarInfoBean2 bean = beans.get(0);
        etPlateNum.setText(bean.getPlateNo());
        tv_getBrand1.setText(bean.getBrandName());
        tv_getBrand2.setText(bean.getSeriesName());
        tv_getBrand3.setText(bean.getBrandModelName());
        selectedId = bean.getBrandModelId();
        et_VinNm.setText(bean.getVinNo());
        et_EngineNm.setText(bean.getEngineNo());
        CheckedAutoDoorTv.setText("true".equals(bean.getIsAutoDoor()) ? "是" : "否");
        brandId = bean.getBrandId();
        seriesId = bean.getSeriesId();
        modelId = bean.getBrandModelId();
    }
}
