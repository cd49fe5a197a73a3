/*
 * Shows and edits the signed-in user's profile. initData fetches the profile through
 * AppDataManager, fills the labels and creates an UploadPresenterImpl; the presenter field is
 * assigned only in attachView. Clicking a label opens a picker, a dialog or the text-edit
 * activity. The chosen value is kept in a field (sex, birthday, area, nickname, address) and sent
 * to the presenter. The matching on…Updated callback later copies that field into its label and
 * dismisses the loading dialog. Avatar changes pass through a storage-and-camera permission flow,
 * then an image picker and an upload; the WeChat label, visible only when bound, offers an unbind
 * call.
 */
package com.dev.lei.view.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.dev.lei.R;
import com.dev.lei.contract.UploadContract;
import com.dev.lei.mode.bean.UserInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.presenter.UploadPresenterImpl;
import com.dev.lei.util.PictureUtil;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.utils.CityPickerDialogs;
import com.dev.lei.view.widget.Label51;
import com.dev.lei.view.widget.TitleBar;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class UserInfoActivity extends BaseActivity implements UploadContract.UploadView {

    Label51 nicknameItem;
    CircleImageView avatarView;
    TitleBar titleBar;
    Label51 sexItem;
    Label51 phoneItem;
    Label51 birthdayItem;
    Label51 areaItem;
    Label51 addressItem;
    Label51 wxItem;
    private UploadContract.UploadPresenter presenter;

    /**
     * Both edits return the same result code, so this request code and REQUEST_CODE_ADDRESS are
     * what tell the two results apart.
     */
    private static final int REQUEST_CODE_NICKNAME = 11;//修改用户名。昵称
    private static final int REQUEST_CODE_ADDRESS = 123;
    /**
     * Pending values: each is set when an edit is chosen or returned, and read later by the
     * matching on…Updated callback to refresh its label.
     */
    private String area, birthday, nickname, sex, address;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        nicknameItem = findView(R.id.label_nickname);
        avatarView = findView(R.id.iv_user_icon);
        titleBar = findView(R.id.title_bar);
        sexItem = findView(R.id.label_sex);
        phoneItem = findView(R.id.label_phone);
        birthdayItem = findView(R.id.label_birthday);
        areaItem = findView(R.id.label_address);
        addressItem = findView(R.id.label_address_input);
        wxItem = findView(R.id.label_wx);
    }

    /**
     * The dialog only starts the permission check; the picker itself opens from pickAvatar once
     * the permissions are held.
     */
    private void onAvatarClick(View view) {
        OperateDialogs.getInstance().requestPermissionWithDialog(this, storagePermissions,
                getString(R.string.hint_permission_avatar), this::openAppSettings);
    }

    private void openAppSettings(DialogInterface dialogInterface, int i) {
        UserInfoActivityPermissions.checkAndRequestStorageAndCamera(this);
    }

    private void onWxClick(View view) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert)
                .setMessage(R.string.hint_unbind_wx)
                .setPositiveButton(R.string.confirm, this::unbindWeixin)
                .create()
                .show();
    }

    /**
     * On success the WeChat label is hidden and the server message shown. On error the code is
     * appended to the message, so "failed" with 500 reads "failed500".
     */
    private void unbindWeixin(DialogInterface dialogInterface, int i) {
        showLoading(true);
        ApiClient.getInstance().weixinUnbind(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                wxItem.setVisibility(View.GONE);
                showLoading(false);
                ToastUtils.showLong(msg);
            }

            @Override
            public void onError(int code, String msg, Throwable throwable) {
                showLoading(false);
                ToastUtils.showLong(msg + code);
            }
        });
    }

    private void onSexClick(View view) {
        // The callback returns the displayed text, not a numeric code.
        CityPickerDialogs.getInstance().showSexDialog(this, 1, value -> saveSex(value));
    }

    private void saveSex(String date) {
        // Maps the picked label to the server's gender code: text equal to R.string.man gives 1,
        // and any other text gives 2.
        int gender = date.equals(getString(R.string.man)) ? 1 : 2;
        sex = date;
        presenter.updateGender(gender);
    }

    private void onBirthdayClick(View view) {
        // Only the first three of the picker's six fields are enabled.
        boolean[] range = {true, true, true, false, false, false};
        CityPickerDialogs.getInstance().showTimePicker(
                this, value -> saveBirthday(value), range, 1, null);
    }

    /**
     * The label is not changed here; onBirthdayUpdated applies the stored date once the presenter
     * reports success.
     */
    private void saveBirthday(String date) {
        presenter.updateBirthday(date);
        birthday = date;
    }

    private void onAreaClick(View view) {
        CityPickerDialogs.getInstance().showCityDialog(this, (date, pcode) -> saveArea(date, pcode));
    }

    private void saveArea(String date, int pcode) {
        // The int code is sent as a string. The display name is kept so onAreaUpdated can show
        // it.
        presenter.updateArea(pcode + "", date);
        area = date;
    }

    private void onNicknameClick(View view) {
        Intent intent = new Intent(this, UserChangeNickActivity.class);
        // The "nickName" extra puts UserChangeNickActivity into nickname mode, and the result
        // comes back under the same key in onActivityResult.
        intent.putExtra("nickName", nicknameItem.getDesc());
        startActivityForResult(intent, REQUEST_CODE_NICKNAME, null);
    }

    private void onAddressClick(View view) {
        Intent intent = new Intent(this, UserChangeNickActivity.class);
        // With no "nickName" extra the edit activity falls into address mode.
        intent.putExtra("address", addressItem.getDesc());
        startActivityForResult(intent, REQUEST_CODE_ADDRESS, null);
    }

    public static void start() {
        // Launches from whichever activity is on top, so callers need no Context.
        ActivityUtils.startActivity(
                new Intent(ActivityUtils.getTopActivity(), UserInfoActivity.class));
    }

    @Override
    public void onGenderUpdated() {
        // Shows the most recently picked sex text, not a value carried by the callback.
        sexItem.setDesc(sex);
        dismissLoadingDialog();
    }

    @Override
    public void onNicknameUpdated() {
        dismissLoadingDialog();
        nicknameItem.setDesc(nickname);
    }

    @Override
    public void onBirthdayUpdated() {
        birthdayItem.setDesc(birthday);
        dismissLoadingDialog();
    }

    @Override
    public void onAddressUpdated() {
        addressItem.setDesc(address);
        dismissLoadingDialog();
    }

    @Override
    public void onAreaUpdated() {
        areaItem.setDesc(area);
        dismissLoadingDialog();
    }

    @Override
    public void onUploadSuccess(List<File> list) {
        dismissLoadingDialog();
        // Glide rejects a destroyed activity as its context, so the image load is skipped once the
        // screen is finishing; the loading dialog is still dismissed first.
        if(isFinishing() || isDestroyed())
        {
            return;
        }
        // Loads the first uploaded file, the single image picked in pickAvatar.
        Glide.with(this).load(list.get(0)).into(avatarView);
    }

    @Override
    public void onFailure() {
        showToast(getString(R.string.change_error));
        dismissLoadingDialog();
    }

    @Override
    public void showMessage(String msg) {
        // Presenter progress messages go into the loading dialog's text rather than a toast.
        showLoadingText(msg);
    }

    @Override
    public void attachView(UploadContract.UploadPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void initData() {
        AppDataManager.getInstance().getUserInfo(new ResultCallback<List<UserInfoBean>>() {
            @Override
            public void onSuccess(List<UserInfoBean> data, String msg) {
                // The fetch can finish after the user has left, so the same finishing/destroyed
                // guard as onUploadSuccess applies.
                if(isFinishing() || isDestroyed())
                {
                    return;
                }
                // Only the first bean is used; an empty list would throw here.
                UserInfoBean bean = data.get(0);
                nicknameItem.setDesc(bean.getNickname());
                phoneItem.setDesc(bean.getMobile());
                areaItem.setDesc(bean.getAreaName());
                // Gender 1 shows the male text and any other value the female text; the next check
                // then replaces 0 with the select hint.
                String sex = getString(bean.getGender() == 1 ? R.string.man : R.string.woman);
                if (StringUtils.isEmpty(bean.getGender() + "") || bean.getGender() == 0) {
                    sex = getString(R.string.hint_select);
                }
                String birthday = bean.getBirthday();
                if (StringUtils.isEmpty(birthday)) {
                    birthday = getString(R.string.hint_select);
                }
                String address = bean.getAddress();
                // An empty address leaves the label's layout default instead of a hint.
                if (!StringUtils.isEmpty(address)) {
                    addressItem.setDesc(address);
                }
                birthdayItem.setDesc(birthday);
                sexItem.setDesc(sex);
                Glide.with(UserInfoActivity.this).load(bean.getAvatar()).into(avatarView);
                wxItem.setVisibility(bean.getIsBindWeixin() == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(int code, String msg, Throwable throwable) {
                ToastUtils.showLong(msg);
            }
        }, false);
        // The edit handlers call presenter, so they depend on attachView having assigned it.
        new UploadPresenterImpl(this);
    }

    /**
     * As an instance field this is initialised at construction, so it is ready before
     * onAvatarClick reads it.
     */
    private final String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    @Override
    protected void initListener() {
        ButterKnife.bind(this);
        // Same view id as avatarView from initView, looked up again to attach the click.
        findView(R.id.iv_user_icon).setOnClickListener(this::onAvatarClick);
        sexItem.setOnClickListener(this::onSexClick);
        birthdayItem.setOnClickListener(this::onBirthdayClick);
        areaItem.setOnClickListener(this::onAreaClick);
        nicknameItem.setOnClickListener(this::onNicknameClick);
        addressItem.setOnClickListener(this::onAddressClick);
        wxItem.setOnClickListener(this::onWxClick);
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.user_info), true, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both edits return RESULT_NICK_CHANGED, so the request code picks the field and presenter
        // call. A back press returns a different result code, so nothing is sent.
        if (requestCode == REQUEST_CODE_NICKNAME && resultCode == UserChangeNickActivity.RESULT_NICK_CHANGED) {
            nickname = intent.getStringExtra("nickName");
            presenter.updateNickname(nickname);
        }
        if (requestCode == REQUEST_CODE_ADDRESS && resultCode == UserChangeNickActivity.RESULT_NICK_CHANGED) {
            address = intent.getStringExtra("address");
            presenter.updateAddress(address);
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
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so that the granted method or the matching never-ask-again method
        // runs.
        UserInfoActivityPermissions.handlePermissionResult(this, requestCode, grantResults);
    }


    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA})
    public void pickAvatar() {

        // The empty list means nothing is preselected in the picker.
        PictureUtil.selectOne(this, new ArrayList<>(), new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Three failure paths each show a toast: nothing chosen, no path, or no file on
                // disk. Only an existing file is uploaded.
                if (result.size() > 0) {
                    String path = PictureUtil.getPath(result.get(0));
                    if (!StringUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            List<File> files = new ArrayList<>();
                            files.add(file);
                            presenter.uploadFiles(files);
                        } else {
                            ToastUtils.showShort("未找到图片");
                        }
                    } else {
                        ToastUtils.showShort("未找到图片");
                    }
                } else {
                    ToastUtils.showShort("未选择图片");
                }
            }
            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * One handler per permission; camera shows the camera message, and each storage permission
     * shows the storage message.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void onCameraNeverAskAgain() {
        OperateDialogs.getInstance().showLocationPermissionDialog(R.string.permission_use_camera);
    }

    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void onReadStorageNeverAskAgain() {
        OperateDialogs.getInstance().showLocationPermissionDialog(R.string.permission_use_storage);
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void onWriteStorageNeverAskAgain() {
        OperateDialogs.getInstance().showLocationPermissionDialog(R.string.permission_use_storage);
    }
}
