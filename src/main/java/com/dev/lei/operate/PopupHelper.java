/*
 * Shows a bottom dialog listing help phone numbers. The first call fetches the list from the API
 * and caches it in phones, and later calls reuse the cache or reshow a hidden dialog. Tapping a
 * row dials that number and dismisses the dialog.
 */
package com.dev.lei.operate;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.PhoneUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.HelpPhoneBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.view.adapter.CommonListAdapter;
import com.dev.lei.view.adapter.ViewHolder2;
import com.dev.lei.view.widget.BottomListDialog;

import java.util.ArrayList;
import java.util.List;

public class PopupHelper {
    private Activity activity;
    private BottomListDialog dialog;
    private List<HelpPhoneBean> phones = new ArrayList<>();

    public PopupHelper(Activity activity) {
        this.activity = activity;
    }

    private void showPhoneList() {
        CommonListAdapter<HelpPhoneBean> adapter = new CommonListAdapter<HelpPhoneBean>(activity, phones, R.layout.item_phone) {
            private void dialAndDismiss(HelpPhoneBean bean, View view) {
                // Opens the dialer with the number; it does not place the call itself.
                PhoneUtils.dial(bean.getTelephone());
                dialog.dismiss();
            }

            @Override
            public void convert(ViewHolder2 holder, HelpPhoneBean bean, int position) {
                TextView tvName = holder.findView(R.id.tv_name);
                TextView tvPhone = holder.findView(R.id.tv_phone);

                tvName.setText(bean.getName() + ":");
                tvPhone.setText(bean.getTelephone());

                holder.getItemView().setOnClickListener(view -> dialAndDismiss(bean, view));
            }
        };
        // Each call builds a new dialog and replaces the stored reference.
        dialog = new BottomListDialog(activity, adapter);
        dialog.show();

    }

    public void showHelpPhones() {
        Dialog current = dialog;
        // A dialog that exists but is hidden is shown again without rebuilding the adapter.
        if (current != null && !current.isShowing()) {
            dialog.show();
            return;
        }
        // A non-empty cache skips the network call.
        if (phones.size() != 0) {
            showPhoneList();
            return;
        }
        ApiClient.getInstance().getHelpPhones(new ResultCallback<List<HelpPhoneBean>>() {
            @Override
            public void onSuccess(List<HelpPhoneBean> response, String msg) {
                // The cache is cleared first, so a repeated fetch replaces the list instead of
                // appending duplicates.
                phones.clear();
                phones.addAll(response);
                showPhoneList();
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable error) {
            }
        });
    }
}
