/*
 * Binds a terminal to a new vehicle: the user enters or scans a terminal code, types a plate
 * number and picks a brand, series and type in turn, then submits them to the server. Each pick
 * opens the same BrandPickActivity with a parent id (0, the brand id or the series id), and the
 * choice comes back through onActivityResult, which stores the id and name. Choosing a brand
 * clears series and type, and choosing a series clears the type, so later picks never outlive the
 * parent they came from. Scanning first shows a camera explanation dialog, then asks for
 * permission, then opens the scanner, whose result fills the terminal field.
 */
package com.dev.lei.view.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ContactBean;
import com.dev.lei.mode.event.BaseCarEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppInfo;
import com.dev.lei.view.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

/**
 * 快速绑定终端
 */
@RuntimePermissions
public class QuickBindActivity extends BaseActivity {
    private TitleBar titleBar;
    private EditText terminalEditText;
    private EditText plateEditText;
    private ImageView qrImageView;
    private Button submitButton;
    private TextView brandTextView;
    private TextView seriesTextView;
    private TextView typeTextView;
    /**
     * Ids of the chosen brand, series and type; 0 means nothing chosen yet and keeps the later
     * pickers closed.
     */
    private int brandId = 0;
    private int seriesId = 0;
    private int typeId = 0;
    /**
     * Request codes that tell the scanner result and the three picker results apart in
     * onActivityResult.
     */
    static final int REQUEST_CODE_SCAN = 11;
    public static final int REQUEST_CODE_BRAND = 1;
    public static final int REQUEST_CODE_SERIES = 2;
    public static final int REQUEST_CODE_TYPE = 3;
    /**
     * Extra key that carries the parent id to the picker: 0 for brands, the brand id for series,
     * the series id for types.
     */
    public static final String EXTRA_KEY_BRAND = "getCarBrand1";
    private int selectedId = 0;   //最近一次选中项的ID
    /**
     * Submit checks only this flag, not typeId; a type pick sets it, and re-picking the brand or
     * series clears it.
     */
    private boolean typeSelected = false; //车类型是否选中

    /**
     * Every picker returns with resultCode 1 and a ContactBean under "BrandInfo". Submit sends
     * typeId, set by the type pick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picker result first records the returned id in selectedId; the request code then
        // decides which label and id it fills.
        if (resultCode == 1) {
            ContactBean drive = (ContactBean) data.getSerializableExtra("BrandInfo");
            selectedId = drive.getId();
            if (requestCode == REQUEST_CODE_BRAND) {
                brandTextView.setText(drive.getName());
                brandId = drive.getId();
            }
            if (requestCode == REQUEST_CODE_SERIES) {
                seriesTextView.setText(drive.getName());
                seriesId = drive.getId();
            }
            if (requestCode == REQUEST_CODE_TYPE) {
                typeTextView.setText(drive.getName());
                typeSelected = true;
                typeId = drive.getId();
            }
        }

        // Scanner results are checked whatever the resultCode: result_type 1 carries the code
        // text, 2 shows an error toast, and other values are ignored.
        if (requestCode == REQUEST_CODE_SCAN) {
            // A scan that returns no intent or no extras ends here without changing the terminal
            // field.
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getInt("result_type") == 1) {
                String qrCode = bundle.getString("result_string");
                terminalEditText.setText(qrCode);
            } else if (bundle.getInt("result_type") == 2) {
                showToast(getString(R.string.hint_qrqd_error));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quick_terminal;
    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.quick_bind), true, null);
        terminalEditText = findView(R.id.et_getcode);
        plateEditText = findView(R.id.et_plate_no);
        qrImageView = findView(R.id.iv_scan);
        submitButton = findView(R.id.bt_submit);
        brandTextView = findView(R.id.tv_brand1);
        seriesTextView = findView(R.id.tv_brand2);
        typeTextView = findView(R.id.tv_brand3);
    }

    @Override
    protected void initListener() {
         /*设备扫码*/
        qrImageView.setOnClickListener(v -> onScanClick(v));
        //提交绑定
        submitButton.setOnClickListener(v -> onSubmitClick(v));
        //选择品牌
        brandTextView.setOnClickListener(v -> onBrandClick(v));
        //选择车系
        seriesTextView.setOnClickListener(v -> onSeriesClick(v));
        //选择车型
        typeTextView.setOnClickListener(v -> onTypeClick(v));
    }

    @Override
    protected void initData() {

    }

    // 快速绑定
    private void onSubmitClick(View v) {
        // Fields are checked in the order terminal, plate, type, and only the first missing one is
        // reported.
        String plates = AppInfo.getText(plateEditText);
        String terminalId = AppInfo.getText(terminalEditText);
        if (StringUtils.isEmpty(terminalId)) {
            ToastUtils.showLong(R.string.hint_input_terminal);
            return;
        }
        if (StringUtils.isEmpty(plates)) {
            ToastUtils.showLong(R.string.hint_input_plate);
            return;
        }
        if (!typeSelected) {
            ToastUtils.showLong(R.string.hint_select_vehicle_type);
            return;
        }
        // Both callbacks dismiss the loading dialog, so each way out of the request closes it.
        OperateDialogs.getInstance().showLoading("", false);

        // The vehicle id is sent as a string. For example, typeId 37 is sent as "37".
        ApiClient.getInstance().fastAddCar(plates, terminalId, "" + typeId, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object object, String msg) {
                OperateDialogs.getInstance().dismissLoading();
                // Success posts BaseCarEvent(2) for other subscribers before this screen closes.
                EventBus.getDefault().post(new BaseCarEvent(2));
                finish();
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                // On error the screen stays open and shows the server message, so the user can
                // correct the input and resubmit.
                OperateDialogs.getInstance().dismissLoading();
                OperateDialogs.getInstance().showMessage(msg);
            }
        });

    }

    // 车型品牌选择
    private void onBrandClick(View v) {
        // A new brand invalidates series and type, so both labels and ids are reset before the
        // picker opens.
        seriesTextView.setText(R.string.hint_select_vehicle);
        seriesId = 0;
        typeTextView.setText(R.string.hint_select_vehicle_type);
        typeId = 0;
        typeSelected = false;
        Intent brandIntent = new Intent(QuickBindActivity.this, BrandPickActivity.class);
        brandIntent.putExtra(EXTRA_KEY_BRAND, 0);
        startActivityForResult(brandIntent, REQUEST_CODE_BRAND);
    }

    // 车型系列选择
    private void onSeriesClick(View v) {
        // Re-picking the series invalidates only the type; the brand stays.
        typeTextView.setText(R.string.hint_select_vehicle_type);
        typeId = 0;
        typeSelected = false;
        // Without a brand there is no parent id for the series picker, so it is not opened.
        if (brandId == 0) {
            showToast(getString(R.string.hint_select_vehicle_type));
            return;
        }
        Intent seriesIntent = new Intent(QuickBindActivity.this, BrandPickActivity.class);
        seriesIntent.putExtra(EXTRA_KEY_BRAND, brandId);
        startActivityForResult(seriesIntent, REQUEST_CODE_SERIES);
    }

    // 车型号选择
    private void onTypeClick(View v) {
        // Types need both a brand and a series to be chosen first.
        if (brandId == 0 || seriesId == 0) {
            showToast(getString(R.string.hint_select_vehicle_type));
            return;
        }
        Intent typeIntent = new Intent(QuickBindActivity.this, BrandPickActivity.class);
        typeIntent.putExtra(EXTRA_KEY_BRAND, seriesId);
        startActivityForResult(typeIntent, REQUEST_CODE_TYPE);
    }

    // 终端二维码扫描：先说明相机权限用途，确认后再申请
    private void onScanClick(View v) {
        // The explanation dialog comes first; only its confirm button goes on to the runtime
        // permission request.
        OperateDialogs.getInstance().requestPermissionWithDialog(this, new String[]{Manifest.permission.CAMERA},
                getString(R.string.hint_permission_camera_scan), (dialog, which) -> onCameraHintConfirmed(dialog, which));
    }

    private void onCameraHintConfirmed(DialogInterface dialog, int which) {
        QuickBindActivityPermissions.checkAndRequestCamera(this);
    }

    /**
     * Runs when camera permission was denied with "don't ask again", and shows the permission
     * dialog with the camera message.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void onCameraPermissionDenied() {
        OperateDialogs.getInstance().showLocationPermissionDialog(R.string.permission_use_camera);
    }

    /**
     * Marked for the permissions library as the action that needs CAMERA; it opens the scanner,
     * whose result returns under REQUEST_CODE_SCAN.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void startScanner() {
        Intent intent = new Intent(this, ZxingActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    /**
     * Starts this screen from whatever activity is on top, so callers need no context.
     */
    public static void start() {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), QuickBindActivity.class);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to the helper that made the camera request, so it can finish
        // handling it.
        QuickBindActivityPermissions.handlePermissionResult(this, requestCode, grantResults);
    }
}
