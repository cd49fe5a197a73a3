/*
 * Collects a PLMN, an APN, and an APN user name and password for the SkeyBean passed in by launch.
 * It sends them to the server in one SkeyApnBean through ApiClient.setSkeyApn. The key bean
 * travels as a Serializable intent extra under "key_intent", and initView reads it back before any
 * submit can happen. The screen stays open after a reply, and the server's message is shown either
 * way.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.SkeyApnBean;
import com.dev.lei.mode.bean.SkeyBean;
import com.dev.lei.mode.bean.TypeParam;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;

import java.util.List;

public class SetSkeyApnActivity extends BaseActivity implements TypeParam {

    private TitleBar titleBar;

    //plmn
    private EditText etPlmn;

    //apn
    private EditText etApn;
    //apn name
    private EditText etApnName;
    //apn 密码
    private EditText etApnPwd;

    public static void launch(SkeyBean skey) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), SetSkeyApnActivity.class);
        // The extra name must match the one read in initView, or skey ends up null there.
        intent.putExtra("key_intent", skey);
        ActivityUtils.startActivity(intent);
    }

    private SkeyBean skey;


    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.title_skey_apn), true, null);

        etPlmn = findView(R.id.et_plmn);
        etApn = findView(R.id.et_apn);
        etApnName = findView(R.id.et_apn_name);
        etApnPwd = findView(R.id.et_apn_pwd);

        skey = (SkeyBean) getIntent().getSerializableExtra("key_intent");

    }

    @Override
    protected void initListener() {
        findView(R.id.btn_set).setOnClickListener(v -> {
            submitApn(v);
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_skey_apn;
    }


    private void submitApn(View v) {
        String apn = etApn.getText().toString().trim();
        String plmn = etPlmn.getText().toString().trim();
        String userName = etApnName.getText().toString().trim();
        String password = etApnPwd.getText().toString().trim();
        // Only the APN is required. PLMN, user name and password are sent as typed, including as
        // empty strings.
        if (StringUtils.isEmpty(apn)) {
            ToastUtils.showShort("\u8bf7\u8f93\u5165\u6709\u6548Apn");
            return;
        }
        SkeyApnBean skeyApnBean = new SkeyApnBean();
        // The car id and skey id come from the bean passed in the intent, which ties the settings
        // to that key.
        skeyApnBean.setCarId(skey.get_carId());
        skeyApnBean.setSkeyId(skey.getSkeyId());
        skeyApnBean.setApn(apn);
        skeyApnBean.setPlmn(plmn);
        skeyApnBean.setUsername(userName);
        skeyApnBean.setPassword(password);

        // Success and failure both show only the server's message. Fields are not cleared and the
        // screen is not closed.
        ApiClient.getInstance().setSkeyApn(skeyApnBean, new ResultCallback<List<Object>>(){
            @Override
            public void onSuccess(List<Object> objects, String msg) {
                ToastUtils.showShort(msg);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                ToastUtils.showShort(msg);
            }
        });

    }
}
