/*
 * Edits one text value, either a nickname or an address, and returns it to the caller as an
 * activity result. initData chooses the mode by whether the launching intent's extras contain
 * "nickName"; any other launch is treated as an address edit. It then fills the edit box and the
 * tip, and records which extra key to return. A save action appears in the title bar only after
 * the text changes. Tapping it returns the text under that same key with RESULT_NICK_CHANGED and
 * finishes the activity.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dev.lei.R;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.view.zidingyiview.AutoClearEditText;
import com.umeng.analytics.MobclickAgent;

public class UserChangeNickActivity extends BaseActivity {

    @BindView(R.id.userNickName)
    AutoClearEditText userNick;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.title_bar)
    TitleBar title_bar;

    /**
     * The caller checks this code for both nickname and address edits; a back press yields a
     * different code, so nothing is saved.
     */
    public static final int RESULT_NICK_CHANGED = 11234;

    /**
     * Set in initData to "nickName" or "address"; the save action reuses it so the caller reads
     * the value under the key it sent.
     */
    private String extraKey = "";

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        String title;
        // getExtras() must return non-null here, so the launching intent has to carry at least one
        // extra.
        if(getIntent().getExtras().containsKey("nickName")) {
            title = getString(R.string.change_nickname);
            userNick.setText(getIntent().getStringExtra("nickName"));
            extraKey = "nickName";
            tvTips.setText(R.string.hint_input_nickname);
        }else{
            title = getString(R.string.change_address);
            userNick.setText(getIntent().getStringExtra("address"));
            extraKey = "address";
            tvTips.setText(R.string.hint_input_address);
        }
        TitleBarUtil.setTitleBar(title_bar, title, true, null);
        // Starts with no actions, so an unchanged value cannot be saved.
        title_bar.removeAllActions();
        userNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged fires on every edit, so removing first keeps exactly one save
                // button instead of adding one per keystroke.
                title_bar.removeAllActions();
                title_bar.addAction(new TitleBar.ButtonAction(getString(R.string.save)) {
                    @Override
                    public void performAction(View arg0) {
                        Intent intent = new Intent();
                        intent.putExtra(extraKey, userNick
                                .getText().toString());
                        setResult(RESULT_NICK_CHANGED,
                                intent);
                        finish();
                    }

                });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_userinfo;
    }

    @Override
    protected void initListener() {
        // Fills the @BindView fields from the layout; initData reads those fields, so this binding
        // has to have happened before it.
        ButterKnife.bind(this);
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
}
