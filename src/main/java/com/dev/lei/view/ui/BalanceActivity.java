/*
 * Shows a balance screen whose only wired action leads toward adding a bank card. initView finds
 * the title bar and text views, builds one ConfirmDialog up front and sets its message.
 * initListener then hooks the recharge text to show that same dialog instance.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.view.widget.ConfirmDialog;

/**
 * Balance screen. Only the recharge text has a click action, and it opens the bind-card prompt,
 * whose confirm button opens AddBankCardActivity.
 */
public class BalanceActivity extends BaseActivity {
    private TitleBar titleBar;
    private TextView balanceText;
    private TextView rechargeText;
    private TextView getCashText;
    private ConfirmDialog bindCardDialog;

    public static void start() {
        ActivityUtils.startActivity(new Intent(ActivityUtils.getTopActivity(), BalanceActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance;
    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.balance), true, null);

        balanceText = findView(R.id.tv_balance);
        rechargeText = findView(R.id.tv_recharge);
        getCashText = findView(R.id.tv_get_cash);

        // Built once and reused for every tap; cancel only dismisses, while confirm dismisses
        // before starting the card screen.
        bindCardDialog = new ConfirmDialog(this, R.string.no_bind_card, R.string.cancel, R.string.goto_bind_card)
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancel(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        dialog.dismiss();
                        AddBankCardActivity.start();
                    }
                });
        bindCardDialog.setMessage(getString(R.string.hint_bind_card));
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        rechargeText.setOnClickListener(view -> {
            showBindCardDialog(view);
        });
    }

    private void showBindCardDialog(View view) {
        // Calling show on an already visible dialog does not create a second one, so repeated taps
        // reuse the same window.
        bindCardDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to the
        // finishing activity.
        if (bindCardDialog != null) {
            bindCardDialog.dismiss();
        }
        super.onDestroy();
    }
}
