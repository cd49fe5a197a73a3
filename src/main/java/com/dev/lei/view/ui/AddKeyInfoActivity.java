/*
 * Edits a door key's nickname. start passes a BaseModel under "key_intent", and initView fills the
 * title and input only when that model is a DoorKeyBean. On confirm, a non-empty trimmed nickname
 * is sent with the key id. On success the server message is shown, an EventUpdateKeyInfo carrying
 * the new nickname is posted, and the screen closes.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.BaseModel;
import com.dev.lei.mode.bean.DoorKeyBean;
import com.dev.lei.mode.event.EventUpdateKeyInfo;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 钥匙信息
 */
public class AddKeyInfoActivity extends BaseActivity {


    private TitleBar titleBar;
    private EditText nicknameInput;
    private Button confirmButton;

    /**
     * Set only when the intent carries a DoorKeyBean; while it is null, confirm does nothing
     * beyond the empty-input check.
     */
    private DoorKeyBean doorKey;
    public static void start(BaseModel model){
        Intent shareIntent = new Intent(ActivityUtils.getTopActivity(), AddKeyInfoActivity.class);
        shareIntent.putExtra("key_intent", model);
        ActivityUtils.startActivity(shareIntent);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        nicknameInput = findView(R.id.et_content);
        confirmButton = findView(R.id.btn_confirm);

        String title = "";
        Serializable intentMode = getIntent().getSerializableExtra("key_intent");
        // Any other model type leaves the title empty and the input blank.
        if (intentMode instanceof DoorKeyBean) {
            doorKey = (DoorKeyBean)intentMode;
            title = "钥匙昵称";
            nicknameInput.setText(doorKey.getNickname());
        }

        titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, title, true,null);

        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View view) {
        // Trimming makes whitespace-only input count as empty, which shows the toast.
        final String nickname = nicknameInput.getText().toString().trim();
        if (nickname.isEmpty()) {
            ToastUtils.showShort("请输入有效昵称");
        } else if (doorKey != null) {
            ApiClient.getInstance().changeDoorKeyNickname(doorKey.getId(), nickname, new ResultCallback<List<Object>>() {
                @Override
                public void onSuccess(List<Object> datas, String msg) {
                    ToastUtils.showShort(msg);
                    EventBus.getDefault().post(new EventUpdateKeyInfo(nickname));
                    finish();
                }

                @Override
                public void onError(int code, String msg, Throwable t) {
                    // The code is appended directly to the message, e.g. "failed" and 500 give
                    // "failed500".
                    ToastUtils.showShort(msg + code);
                }
            });
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_key_info;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
