/*
 * Shows a three-field form for a door's city, loupan and house number and saves it to the server,
 * either as a new door or as a change to the door passed in the "key_intent" extra. initView reads
 * that extra and fills the form. initListener then picks the add or update handler once, based on
 * whether a door was passed, and enables the confirm button only while all three trimmed fields
 * are non-empty. Both handlers share onSaveSuccess, which reloads the door list through
 * DoorManager before closing, since the screen is started without a result.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.DoorManager;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;

public class AddOrEditDoorActivity extends BaseActivity {

    private TitleBar titleBar;
    private EditText cityEdit;
    private EditText loupanEdit;
    private EditText doorEdit;
    private Button confirmButton;

    /**
     * Null in add mode; in edit mode it is the bean from the extra, which updateDoor changes and
     * sends back.
     */
    private DoorInfoBean doorInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_door;
    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);

        cityEdit = findView(R.id.et_city);
        loupanEdit = findView(R.id.et_loupan);
        doorEdit = findView(R.id.et_door);
        confirmButton = findView(R.id.btn_confirm);

        doorInfo = (DoorInfoBean) getIntent().getSerializableExtra("key_intent");
        if (doorInfo != null) {
            cityEdit.setText(doorInfo.getCityName());
            loupanEdit.setText(doorInfo.getLoupan());
            doorEdit.setText(doorInfo.getHouseNo());
        }

        String title = doorInfo == null ? "添加门锁" : "修改信息";
        TitleBarUtil.setTitleBar(titleBar, title, true, null);
    }

    @Override
    protected void initListener() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after any edit to any of the three fields; because of trimming, a
                // field holding only spaces counts as empty.
                String city = cityEdit.getText().toString().trim();
                String loupan = loupanEdit.getText().toString().trim();
                String door = doorEdit.getText().toString().trim();
                boolean isError = StringUtils.isEmpty(city) || StringUtils.isEmpty(loupan) || StringUtils.isEmpty(door);
                confirmButton.setEnabled(!isError);
            }
        };
        cityEdit.addTextChangedListener(textWatcher);
        loupanEdit.addTextChangedListener(textWatcher);
        doorEdit.addTextChangedListener(textWatcher);

        // Relies on initView having already read doorInfo; the handler chosen here stays fixed for
        // the life of the screen.
        confirmButton.setOnClickListener(doorInfo == null ? addClickListener : updateClickListener);
    }

    @Override
    protected void initData() {

    }

    private void onSaveSuccess(String msg) {
        ToastUtils.showShort(msg);
        // Reloads the door list held by DoorManager, since this screen returns no result to its
        // caller.
        DoorManager.getInstance().loadDoorList(null);
        finish();
    }

    private View.OnClickListener addClickListener = this::addDoor;
    private void addDoor(View v) {
        // A new local bean that leaves the field null; only the three trimmed form values are set
        // on it.
        DoorInfoBean doorInfo = new DoorInfoBean();
        doorInfo.setCityName(cityEdit.getText().toString().trim());
        doorInfo.setLoupan(loupanEdit.getText().toString().trim());
        doorInfo.setHouseNo(doorEdit.getText().toString().trim());

        ApiClient.getInstance().addDoorInfo(doorInfo, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o, String msg) {
                onSaveSuccess(msg);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                // Failure only toasts the server message, and the form stays open for another try.
                ToastUtils.showShort(msg);
            }
        });
    }

    private View.OnClickListener updateClickListener = this::updateDoor;
    private void updateDoor(View v) {
        // Writes the trimmed form values into the received bean, so any other values it carries
        // are sent unchanged.
        doorInfo.setCityName(cityEdit.getText().toString().trim());
        doorInfo.setLoupan(loupanEdit.getText().toString().trim());
        doorInfo.setHouseNo(doorEdit.getText().toString().trim());
        ApiClient.getInstance().updateDoorInfo(doorInfo, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o, String msg) {
                onSaveSuccess(msg);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                ToastUtils.showShort(msg);
            }
        });
    }

    /**
     * Null opens the add form; a door opens the edit form filled from it.
     */
    public static void startAddDoor(DoorInfoBean doorInfo) {
        Intent i = new Intent(ActivityUtils.getTopActivity(), AddOrEditDoorActivity.class);
        if (doorInfo != null) {
            i.putExtra("key_intent", doorInfo);
        }
        ActivityUtils.startActivity(i);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
