/*
 * Collects a new car's details and submits them through a presenter. The user picks brand, series
 * and model in that order through BrandPickActivity, and each pick comes back through
 * onActivityResult and stores an id; starting a higher-level pick clears the lower levels. The VIN
 * can be typed or scanned with ZxingActivity after a camera permission request. On send, the plate
 * number and a picked model are required before loadCarInfo runs; showCarInfo then posts a
 * BaseCarEvent, opens TerminalOperateActivity for the first car and closes this screen.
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

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.contract.CarContract;
import com.dev.lei.mode.bean.CarDetailsBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarInfoBean2;
import com.dev.lei.mode.bean.CarType;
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

/**
 * 添加或修改车辆
 */
@RuntimePermissions
public class AddCarActivity extends BaseActivity implements CarContract.CarView2 {

    /**
     * Request codes for the three pick levels; onActivityResult uses them to decide which label
     * and id a returned ContactBean fills.
     */
    public static final int REQUEST_BRAND = 1;
    public static final int REQUEST_SERIES = 2;
    public static final int REQUEST_MODEL = 3;
    /**
     * Tells BrandPickActivity the parent id: 0 for the brand list, the brand id for series, the
     * series id for models.
     */
    public static final String BRAND_PICK_EXTRA = "getCarBrand1";
    @BindView(R.id.tv_select_brand)
    TextView tv_getBrand1;//品牌
    @BindView(R.id.tv_select_car_xl)
    TextView tv_getBrand2;
    @BindView(R.id.tv_select_car_type)
    TextView tv_getBrand3;//车系
    @BindView(R.id.etVinNo)
    EditText et_VinNm;//车架号
    @BindView(R.id.et_engine_number)
    EditText et_EngineNm;//发动机号
    @BindView(R.id.et_car_number)
    EditText etPlateNum;//车牌号
    @BindView(R.id.tv_car_number)
    TextView wenzi;
    @BindView(R.id.btSend)
    TextView tv_send;//发送
    @BindView(R.id.title_bar)
    TitleBar title_bar;//标题
    @BindView(R.id.iv_scan)
    ImageView iv_scan;//扫描
    @BindView(R.id.tv_select_auto_door)
    TextView CheckedAutoDoorTv;//选择车门
    @BindView(R.id.rl_auto_door)
    RelativeLayout CheckedAutoDoor;//车门
    /**
     * Request code for the scanner; its result bundle carries result_type 1 with result_string, or
     * result_type 2.
     */
    static final int REQUEST_SCAN = 11;
    /**
     * The presenter is assigned only in attachView.
     */
    private CarContract.CarPresenter presenter;
    /**
     * Id of the latest successful pick at any level, and the id that is submitted. Every brand or
     * series tap clears modelSelected and send requires it, so at send time this holds the model
     * id.
     */
    private int selectedId = 0;
    private boolean autoDoorOn = false;
    /**
     * Send gate: set only when a model pick returns, and cleared whenever brand or series picking
     * starts.
     */
    private boolean modelSelected = false;
    /**
     * Zero means not chosen; the series and model pickers refuse to open while their parent id is
     * zero.
     */
    private int brandId = 0;
    private int seriesId = 0;
    private int modelId = 0;

    @Override
    protected void initData() {
        TitleBarUtil.setTitleBar(title_bar, getString(R.string.add_car), true, null);
        // The instance is not kept here; the presenter field is set only when attachView is called
        // with it.
        new CarPresenterImpl(this);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // For car type 19 the auto-door row is hidden, so autoDoorOn keeps its default of false.
        if (CarType.isCar19()) {
            findView(R.id.rl_auto_door).setVisibility(View.GONE);
        }
    }

    /**
     * Dialog callback whose arguments are unused; the camera check and request go to
     * AddCarActivityPermissions, and their results return through onRequestPermissionsResult.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        AddCarActivityPermissions.checkAndRequestCamera(this);
    }

    private void onAutoDoorSelected(String sex) {
        // Only the exact label 是 turns auto door on; any other label from the dialog turns it off.
        boolean autoDoor = sex.equals("是");
        CheckedAutoDoorTv.setText(sex);
        autoDoorOn = autoDoor;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 1 marks a successful pick. The returned id updates selectedId whatever the
        // level, and the request code then chooses which label and level id change.
        if (resultCode == 1){
            ContactBean gItemInfo = (ContactBean) data.getSerializableExtra("BrandInfo");
            selectedId = gItemInfo.getId();
            if (requestCode == REQUEST_BRAND) {
                tv_getBrand1.setText(gItemInfo.getName());
                brandId = gItemInfo.getId();
            }
            if (requestCode == REQUEST_SERIES){
                tv_getBrand2.setText(gItemInfo.getName());
                seriesId = gItemInfo.getId();
            }
            if (requestCode == REQUEST_MODEL){
                tv_getBrand3.setText(gItemInfo.getName());
                modelSelected = true;
                modelId = gItemInfo.getId();
            }
        }

        // Scan results are checked on their own and return quietly when the intent or its extras
        // are null.
        if (requestCode == REQUEST_SCAN) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // Type 1 fills the VIN field with the decoded text, type 2 shows a toast, and any
            // other type is ignored.
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                et_VinNm.setText(result);
            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs when camera permission was permanently denied and shows a permission dialog with the
     * camera text.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void onCameraDenied() {
        OperateDialogs.getInstance().showLocationPermissionDialog(R.string.permission_use_camera);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void startScan() {
        Intent intent = new Intent(this, ZxingActivity.class);
        startActivityForResult(intent, REQUEST_SCAN);
    }

    @OnClick({R.id.rl_car_brand, R.id.rl_car_xl, R.id.rl_car_type,R.id.btSend, R.id.rl_auto_door, R.id.iv_scan})
    public void onViewClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            // A new brand clears the series and model labels and ids, so a stale series or model
            // cannot be sent with it.
            case R.id.rl_car_brand:
                tv_getBrand2.setText(R.string.hint_select);
                seriesId = 0;
                tv_getBrand3.setText(R.string.hint_select);
                modelId = 0;
                modelSelected = false;
                intent = new Intent(this, BrandPickActivity.class);
                intent.putExtra(BRAND_PICK_EXTRA, 0);
                startActivityForResult(intent, REQUEST_BRAND);
                break;
            case R.id.rl_car_xl:
                // The model is cleared even when the brand check below fails and the picker never
                // opens.
                tv_getBrand3.setText(R.string.hint_select);
                modelId = 0;
                modelSelected = false;
                if (brandId == 0) {
                    showToast( getString(R.string.hint_select) + getString(R.string.brand));
                    return;
                }
                intent = new Intent(this, BrandPickActivity.class);
                intent.putExtra(BRAND_PICK_EXTRA, brandId);
                startActivityForResult(intent, REQUEST_SERIES);
                break;
            case R.id.rl_car_type:
                // Both parent ids must be set before the model list can open.
                if (brandId == 0 || seriesId == 0) {
                    showToast( getString(R.string.hint_select) + getString(R.string.chexi));
                    return;
                }
                intent = new Intent(this, BrandPickActivity.class);
                intent.putExtra(BRAND_PICK_EXTRA, seriesId);
                startActivityForResult(intent, REQUEST_MODEL);
                break;
            case R.id.rl_auto_door:
                CityPickerDialogs.getInstance().showSexDialog(this,2, this::onAutoDoorSelected);
                break;
            case R.id.iv_scan:
                OperateDialogs.getInstance().requestPermissionWithDialog(
                        this,
                        new String[]{Manifest.permission.CAMERA},
                        getString(R.string.hint_permission_camera_scan),
                        this::openAppSettings);
                break;
            case R.id.btSend:
                // The plate number is checked before the model, and VIN and engine number may be
                // empty.
                if (StringUtils.isEmpty(etPlateNum.getText().toString())) {
                    showToast(getString(R.string.hint_input_car_number));
                    return;
                }
                if (!modelSelected) {
                    showToast(getString(R.string.hint_select) + getString(R.string.chexi));
                    return;
                }
                // selectedId is sent as a decimal string, e.g. 42 becomes "42".
                presenter.loadCarInfo(etPlateNum.getText().toString(), selectedId + "", et_VinNm.getText().toString(), et_EngineNm.getText().toString(), autoDoorOn);
                break;
        }
    }

    @Override
    public void showCarInfo(List<CarInfoBean> carInfoBeans) {
        // Notifies BaseCarEvent subscribers with argument 2, then opens TerminalOperateActivity
        // with the first returned car, so the list must be non-empty.
        EventBus.getDefault().post(new BaseCarEvent(2));
        TerminalOperateActivity.start(carInfoBeans.get(0),2);
        dismissLoadingDialog();
        finish();
    }

    @Override
    public void showCarInfo2(List<CarInfoBean2> carInfoBeans) {

    }


    @Override
    public void onFailure() {
        dismissLoadingDialog();
    }

    @Override
    public void showResult(String s) {
        showToast(s);
        dismissLoadingDialog();
        finish();
    }

    @Override
    public void showDetails(List<CarDetailsBean> carDetailsBeans) {

    }

    @Override
    public void attachView(CarContract.CarPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading(String msg) {
        showLoadingText(msg);
    }

    @Override
    protected void initListener() {

    }
    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause for the same pageName.
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);       //统计时长
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_or_change_car;
    }

    /**
     * Forwards the grant results to AddCarActivityPermissions so the camera request started from
     * openAppSettings can complete.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AddCarActivityPermissions.handlePermissionResult(this, requestCode, grantResults);
    }
}
