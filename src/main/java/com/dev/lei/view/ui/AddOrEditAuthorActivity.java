/*
 * Lets the user create or change a time-limited grant of access to a car or a door for a person
 * identified by phone number and name. A static starter puts the target object and a mode into the
 * Intent. initData reads them back and fills the form. The send button checks the fields and sends
 * the request through ApiClient, or through the presenter for car edits. Each success callback
 * here sets result 295 and finishes, so the caller that started the screen with request code 295
 * can react. The contacts button runs a permission flow that ends in the system contact picker,
 * whose result fills the name and phone fields.
 */
package com.dev.lei.view.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.contract.ApplyContract;
import com.dev.lei.mode.bean.AuthorData;
import com.dev.lei.mode.bean.AuthorizeBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.presenter.ApplyPresenterImpl;
import com.dev.lei.util.TimeUtils;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.CityPickerDialogs;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.view.zidingyiview.AutoClearEditText;
import com.umeng.analytics.MobclickAgent;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class AddOrEditAuthorActivity extends BaseActivity implements ApplyContract.ApplyView {

    /**
     * Values carried in the "mOperateType" extra; a missing extra is read as MODE_ADD in initData.
     */
    public static final int MODE_ADD = 100;
    public static final int MODE_EDIT = 101;

    @BindView(R.id.title_bar)
    TitleBar title_bar;
    @BindView(R.id.StartTime)
    TextView StartTime;
    @BindView(R.id.EndTime)
    TextView EndTime;
    @BindView(R.id.etGrantnum)
    AutoClearEditText etGrantnum;
    @BindView(R.id.nick)
    AutoClearEditText nick;
    @BindView(R.id.sendInfo)
    TextView tv_send;
    @BindView(R.id.chooseCar)
    TextView tv_ChooseCar;
    @BindView(R.id.noteBook)
    ImageView ivNoteBook;

    /**
     * Set only in edit mode, from the "key_intent" extra; holds the existing grant, whose id and
     * target id are sent by the update calls.
     */
    private AuthorizeBean authorizeBean;
    /**
     * Set only in add mode, from the same "key_intent" extra; its type picks the target, 2 holding
     * a CarInfoBean and 100 a DoorInfoBean.
     */
    private AuthorData authorData;

    /**
     * Filled through attachView and used only for updating a car grant.
     */
    private ApplyContract.ApplyPresenter presenter;

    private int operateType = MODE_ADD;

    /**
     * Receives the presenter; the object created in initData is not kept anywhere else here, so
     * this is the only reference the activity holds.
     */
    @Override
    public void attachView(ApplyContract.ApplyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading(String hint) {
        showLoadingText(hint);
    }

    @Override
    public void onFailure() {
        dismissLoadingDialog();
    }

    /**
     * Called by the presenter after a car grant update succeeds; like the direct ApiClient success
     * paths, it sets result 295 and closes.
     */
    @Override
    public void onSuccess(String msg) {
        dismissLoadingDialog();
        showToast(msg);
        setResult(295);
        finish();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The same extra key holds a different type per mode, so the mode must be read first to
        // know whether to cast to AuthorizeBean or AuthorData.
        operateType = getIntent().getIntExtra("mOperateType", MODE_ADD);
        new ApplyPresenterImpl(this);

        if (operateType == MODE_EDIT) {
            authorizeBean = (AuthorizeBean) getIntent().getSerializableExtra("key_intent");

            TitleBarUtil.setTitleBar(title_bar, getString(R.string.change_author), true, null);
            tv_send.setText(R.string.save_change);

            StartTime.setText(authorizeBean.getBeginTime());
            EndTime.setText(authorizeBean.getEndTime());
            // Edited grants use different getters per target: a car grant (type 2) keeps the
            // grantee under grantMobile and grantName and shows the plate, while a door grant
            // (type 100) uses mobile and name and shows city, loupan and house number joined with
            // no separator; any other type leaves these three fields as laid out.
            if (authorizeBean.get_type() == 2){
                etGrantnum.setText(authorizeBean.getGrantMobile());
                tv_ChooseCar.setText(authorizeBean.getPlateNo());
                nick.setText(authorizeBean.getGrantName());
            }else if (authorizeBean.get_type() == 100){
                etGrantnum.setText(authorizeBean.getMobile());
                tv_ChooseCar.setText(authorizeBean.getCityName() +  authorizeBean.getLoupan() + authorizeBean.getHouseNo());
                nick.setText(authorizeBean.getName());
            }
        }else {
            // New grants get default dates; the two calls differ only in the offset, 0 and
            // -86400000, which is one day in milliseconds, and how the offset is applied is up to
            // TimeUtils.
            StartTime.setText(TimeUtils.getAuthorDateString(0));
            EndTime.setText(TimeUtils.getAuthorDateString(-86400000));

            authorData = (AuthorData) getIntent().getSerializableExtra("key_intent");
            TitleBarUtil.setTitleBar(title_bar, getString(R.string.add_author), true, null);
            // Only the target label is filled in add mode; phone and name are left for the user or
            // the contact picker.
            if (authorData.getType() == 2) {
                CarInfoBean carInfo = (CarInfoBean) authorData.getData();
                tv_ChooseCar.setText(carInfo.getPlateNo());
            }
            else if (authorData.getType() == 100) {
                DoorInfoBean doorInfo = (DoorInfoBean) authorData.getData();
                tv_ChooseCar.setText(doorInfo.getCityName() + doorInfo.getLoupan() + doorInfo.getHouseNo());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_new_author;
    }

    @Override
    protected void initListener() {
        // Binds the @BindView fields and the @OnClick handler; the view fields are null and clicks
        // are not handled until this runs.
        ButterKnife.bind(this);
    }

    private void setStartTime(String timeStr) {
        StartTime.setText(timeStr);
    }

    private void setEndTime(String timeStr) {
        EndTime.setText(timeStr);
    }


    /**
     * The two date fields open the same picker setup and write the picked string back as shown
     * text, which is exactly what sendInfo later reads and sends.
     */
    @OnClick({R.id.sendInfo, R.id.StartTime, R.id.EndTime, R.id.noteBook})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.StartTime:
                CityPickerDialogs.getInstance().showTimePicker(AddOrEditAuthorActivity.this,
                        date -> setStartTime(date),
                        new boolean[]{true, true, true, true, true, false},
                        3, null);
                break;

            case R.id.EndTime:
                CityPickerDialogs.getInstance().showTimePicker(AddOrEditAuthorActivity.this,
                        timeStr -> setEndTime(timeStr),
                        new boolean[]{true, true, true, true, true, false},
                        3, null);
                break;

            case R.id.noteBook:
                // Shows an explanation first; the real permission request starts only when the
                // user confirms, through onPermissionHintConfirm.
                OperateDialogs.getInstance().requestPermissionWithDialog(this,
                        new String[] { Manifest.permission.READ_CONTACTS },
                        getString(R.string.hint_permission_contacts),
                        (dialog, which) -> onPermissionHintConfirm(dialog, which)
                        );
                break;

            case R.id.sendInfo:
                // Both dates and both grantee fields must be non-empty before any request is sent;
                // otherwise a hint toast is shown and nothing else happens.
                if (StringUtils.isEmpty(StartTime.getText().toString()) || StringUtils.isEmpty(EndTime.getText().toString())) {
                    showToast(getString(R.string.hint_select_start_and_end_date));
                    return;
                }

                String mobile = etGrantnum.getText().toString();
                String grantName = nick.getText().toString();
                if (StringUtils.isEmpty(mobile) || StringUtils.isEmpty(grantName)) {
                    showToast(getString(R.string.hint_input_author_info));
                    return;
                }

                // Routes by mode, then by target type; a type other than 2 or 100 sends nothing.
                if(operateType == MODE_ADD){
                    // add author
                    if (authorData.getType() == 2){     // grant car
                        CarInfoBean car = (CarInfoBean) authorData.getData();
                        String carId = car.getCarId();
                        String beginTime = StartTime.getText().toString().trim();
                        String endTime = EndTime.getText().toString().trim();
                        // Only this path normalizes the phone: spaces and hyphens are removed, so
                        // "138 0013-8000" becomes "13800138000", while the door and edit paths
                        // send the field text as typed.
                        String authGrantMobile = mobile.replaceAll(" ",  "").replaceAll("-",  "").trim();
                        String fromName = grantName.trim();

                        // The boolean overload, not the ApplyView showLoading(String) above, is
                        // switched on here and off again in both callbacks.
                        showLoading(true);
                        ApiClient.getInstance().grantCarAuthorize(carId, beginTime, endTime, authGrantMobile, fromName,
                                new ResultCallback<Object>() {
                                    @Override
                                    public void onSuccess(Object data, String msg) {
                                        showLoading(false);
                                        showToast(msg);
                                        setResult(295);
                                        finish();
                                    }

                                    @Override
                                    public void onError(int code, String msg, Throwable e) {
                                        showLoading(false);
                                        // Errors stay on screen in a dialog whose message appends
                                        // the code in brackets, e.g. "Denied" with code 403 shows
                                        // "Denied(403)"; its only button dismisses it, so the form
                                        // can be sent again.
                                        new AlertDialog.Builder(AddOrEditAuthorActivity.this)
                                                .setTitle(R.string.alert)
                                                .setPositiveButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                                                .setMessage(msg + "(" + code + ")")
                                                .create().show();
                                    }
                                });
                    }
                    else if (authorData.getType() == 100){
                        addAuthorByDoor();
                    }
                }
                else if(operateType == MODE_EDIT){
                    // Edits take the ids from the loaded grant; the car update goes through the
                    // presenter, which answers through onSuccess or onFailure, while the door
                    // update calls ApiClient directly.
                    int type = authorizeBean.get_type();
                    if (type == 2){
                        presenter.updateAuthorize(authorizeBean.getId(),
                                authorizeBean.getCarId(),
                                StartTime.getText().toString(),
                                EndTime.getText().toString(),
                                etGrantnum.getText().toString(),
                                nick.getText().toString());
                    }else if (type == 100){
                        updateAuthorByDoor();
                    }
                }
                break;
        }
    }


    /**
     * Request code for the contact picker, matched in onActivityResult.
     */
    static final int REQUEST_CONTACT = 2;

    // 增加门锁授权
    private void addAuthorByDoor() {
        // Reached only after the type 100 check in onViewClicked, so authorData holds a
        // DoorInfoBean.
        DoorInfoBean door = (DoorInfoBean) authorData.getData();
        String beginTime = StartTime.getText().toString();
        String endTime = EndTime.getText().toString();
        String authGrantMobile = etGrantnum.getText().toString();
        String fromName = nick.getText().toString();
        showLoading(true);
        ApiClient.getInstance().grantDoorAuthorize(door.getDoorId(), beginTime, endTime, authGrantMobile, fromName,
                new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object data, String msg) {
                        // Unlike the car add path, success shows no toast; failures toast the
                        // message with the code appended directly, e.g. "fail" and 500 give
                        // "fail500".
                        showLoading(false);
                        setResult(295);
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        showLoading(false);
                        ToastUtils.showShort(msg + code);
                    }
                });
    }

    // 修改门锁授权
    private void updateAuthorByDoor() {
        String beginTime = StartTime.getText().toString();
        String endTime = EndTime.getText().toString();
        String authGrantMobile = etGrantnum.getText().toString();
        String fromName = nick.getText().toString();
        showLoading(true);
        // Sends the grant id and door id from the loaded grant together with the current form
        // values.
        ApiClient.getInstance().updateDoorAuthorize(authorizeBean.getId(), authorizeBean.getDoorId(), beginTime, endTime, authGrantMobile, fromName,
                new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object data, String msg) {
                        showLoading(false);
                        setResult(295);
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        showLoading(false);
                        ToastUtils.showShort(msg + code);
                    }
                });
    }

    /**
     * Annotated for the permissions library, so it is reached through the generated
     * AddOrEditAuthorActivityPermissions helper once READ_CONTACTS is granted; the picker's answer
     * comes back in onActivityResult under REQUEST_CONTACT.
     */
    @NeedsPermission(Manifest.permission.READ_CONTACTS)
    void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, REQUEST_CONTACT);
    }

    // 通讯录权限说明确认后申请权限
    private void onPermissionHintConfirm(DialogInterface dialog, int id) {
        // Ignores the dialog arguments and hands over to the generated helper, which checks
        // READ_CONTACTS and asks for it if needed.
        AddOrEditAuthorActivityPermissions.checkAndRequestContacts(this);
    }

    /**
     * Runs when the user has blocked further READ_CONTACTS prompts; shows a dialog with the
     * contacts permission text instead of opening the picker.
     */
    @OnNeverAskAgain(Manifest.permission.READ_CONTACTS)
    void onContactsPermissionDenied() {
        OperateDialogs.getInstance().showLocationPermissionDialog(R.string.permission_use_contact);
    }

    /**
     * Opens the screen in add mode from whatever activity is on top, with request code 295, so
     * that activity sees the 295 result set on success.
     */
    public static void startAddAuthor(AuthorData authorData) {
        Intent i = new Intent(ActivityUtils.getTopActivity(), AddOrEditAuthorActivity.class);
        i.putExtra("key_intent", authorData);
        i.putExtra("mOperateType", MODE_ADD);
        ActivityUtils.getTopActivity().startActivityForResult(i, 295);
    }

    /**
     * Edit counterpart: the AuthorizeBean goes under the same "key_intent" key and is told apart
     * by MODE_EDIT.
     */
    public static void startEditAuthor(AuthorizeBean bean) {
        Intent i = new Intent(ActivityUtils.getTopActivity(), AddOrEditAuthorActivity.class);
        i.putExtra("key_intent", bean);
        i.putExtra("mOperateType", MODE_EDIT);
        ActivityUtils.getTopActivity().startActivityForResult(i, 295);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONTACT && resultCode == Activity.RESULT_OK) {
            // Reads the picked contact's row for its display name, phone flag and id.
            Cursor cursor = managedQuery(data.getData(), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                // HAS_PHONE_NUMBER is compared with "1": "1" maps to true and any other value to
                // false.
                boolean isHas = Boolean.parseBoolean(hasPhone.equalsIgnoreCase("1") ? "true" : "false");
                String phoneNo = null;
                if (isHas) {
                    // Looks up the phone rows for that contact id; when there are several numbers
                    // the loop keeps the last one.
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                    while (phones.moveToNext()) {
                        phoneNo = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    phones.close();
                }

                // The name is filled even when no number is found, but the phone field is replaced
                // only when a number exists, so what the user typed stays otherwise.
                nick.setText(name);
                if (StringUtils.isEmpty(phoneNo)){
                    return;
                }

                // Spaces and hyphens are removed, e.g. "138-0013 8000" becomes "13800138000".
                phoneNo = phoneNo.replaceAll(" ", "");
                phoneNo = phoneNo.replaceAll("-", "");
                etGrantnum.setText(phoneNo);
            }
        }
    }

    // NOTE: delegate the permission handling to generated method
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        // Passes the result to the generated helper, which decides between pickContact and the
        // never-ask-again handler.
        AddOrEditAuthorActivityPermissions.handlePermissionResult(this, requestCode, grantResult);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking: onPageStart here pairs with onPageEnd in onPause under the same pageName.
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }
}
