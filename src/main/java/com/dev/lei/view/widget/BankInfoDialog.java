/*
 * Collects a cardholder name, card number and phone number, then submits them with the amount
 * given at construction as a cash request. The submit click checks the three trimmed fields and
 * stops at the first empty one with a toast. The request also carries the current ad id from
 * AppDataManager. On success the dialog closes, an EventRefreshCash is posted and the cash detail
 * screen opens for the same ad id. On error only the message is shown, and the dialog stays open
 * so the user can try again.
 */
package com.dev.lei.view.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ApplyCashVO;
import com.dev.lei.mode.event.EventRefreshCash;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.ui.CashDetailActivity;

import org.greenrobot.eventbus.EventBus;

public class BankInfoDialog extends GravityDialog {

    private TextView iv_back;
    private EditText et_input_name,et_input_card,et_input_phone;
    /**
     * Amount string from the caller, sent unchanged as the request amount.
     */
    private String amount;
    public BankInfoDialog(Activity context,String amount) {
        super(context);
        setContentView(R.layout.dialog_input_bank_info);
        initViews();
        // Assigned after initViews, which does no harm because amount is read only when submit is
        // clicked.
        this.amount = amount;
    }

    private void initViews(){
        iv_back = findViewById(R.id.iv_back);
        et_input_name = findViewById(R.id.et_input_name);
        et_input_card = findViewById(R.id.et_input_card);
        et_input_phone = findViewById(R.id.et_input_phone);
        iv_back.setOnClickListener(v -> {
            onBackClick(v);
        });
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            onSubmitClick(v);
        });
    }

    private void onBackClick(View v) {
        dismiss();
    }

    private void onSubmitClick(View v) {
       submitApply();
    }

    private void submitApply() {
        String cardName = et_input_name.getText().toString().trim();
        String cardNumber = et_input_card.getText().toString().trim();
        String phone = et_input_phone.getText().toString().trim();

        // The checks run name, card number, then phone, so with all three blank only the name hint
        // appears.
        if (StringUtils.isEmpty(cardName)){
            ToastUtils.showShort(R.string.hint_input_card_name);
            return;
        }
        if (StringUtils.isEmpty(cardNumber)){
            ToastUtils.showShort(R.string.hint_input_card_number);
            return;
        }
        if (StringUtils.isEmpty(phone)){
            ToastUtils.showShort(R.string.hint_input_card_phone);
            return;
        }

        ApplyCashVO applyCashVO = new ApplyCashVO();
        applyCashVO.setActivityId(AppDataManager.getAdId());
        applyCashVO.setAmount(amount);
        applyCashVO.setBankCardNo(cardNumber);
        applyCashVO.setCardholderName(cardName);
        applyCashVO.setMobile(phone);
        ApiClient.getInstance().applyCash(applyCashVO, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result, String msg) {
                ToastUtils.showShort(msg);
                // The dialog is closed before the refresh event is posted and the detail screen
                // opens. The ad id is read again here rather than reused from the request.
                BankInfoDialog.this.dismiss();
                EventBus.getDefault().post(new EventRefreshCash());
                CashDetailActivity.start(AppDataManager.getAdId());
            }
            @Override
            public void onError(int code, String msg, Throwable throwable) {
                // Only the returned message is shown. The fields keep their text, so the user can
                // correct them and submit again.
                ToastUtils.showShort(msg);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
