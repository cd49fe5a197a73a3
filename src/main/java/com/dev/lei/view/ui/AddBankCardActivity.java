/*
 * Opens a screen that only inflates activity_add_bank_card and sets the title bar to
 * add_bank_card. It loads no data and registers no listeners here.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;

public class AddBankCardActivity extends BaseActivity {
    private TitleBar titleBar;

    /**
     * Launches from the top activity with no extras, so callers need no Context.
     */
    public static void start(){
        Intent shareIntent = new Intent(ActivityUtils.getTopActivity(), AddBankCardActivity.class);
        ActivityUtils.startActivity(shareIntent);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.add_bank_card), true,null);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return  R.layout.activity_add_bank_card;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
