package com.dev.lei.view.widget;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.HelpPhoneBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.view.adapter.CallPhoneAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Displays the help phone list and dials the selected number.
 */
public class CallPhonePopup {
    private PopupHelper popupHelper;
    private View popupView;
    /** Adapter for selectable phone rows. */
    private CallPhoneAdapter adapter;
    /** Phone list loaded from the backend. */
    private List<HelpPhoneBean> phones = new ArrayList<>();

    /**
     * Creates the popup content.
     */
    public CallPhonePopup() {

        initViews();
    }

    /**
     * Hides the loading dialog for phone list loading.
     */
    private void hideLoading() {
        OperateDialogs.getInstance().dismissLoading();
    }

    /**
     * Binds close button, list, and call button.
     */
    private void initViews() {
        popupView = View.inflate(Utils.getApp(), R.layout.view_call_phone, null);
        ImageView ivClose = popupView.findViewById(R.id.iv_close);
        RecyclerView rvList = popupView.findViewById(R.id.rv_list);
        popupView.findViewById(R.id.fl_call).setOnClickListener(this::onCallClick);

        popupHelper = new PopupHelper(popupView);
        popupHelper.setFocusableFlag(false);

        rvList.setAdapter(adapter = new CallPhoneAdapter());
        rvList.setLayoutManager(new LinearLayoutManager(ActivityUtils.getTopActivity()));
        ivClose.setOnClickListener(this::onCloseClick);

    }

    /**
     * Dials the selected number.
     *
     * @param v clicked view
     */
    private void onCallClick(View v) {
        // Dismisses even when no row is checked. Dialing happens only when a row is checked.
        HelpPhoneBean helpPhoneBean = adapter.getCheckedPhone();
        if (helpPhoneBean != null) {
            PhoneUtils.dial(helpPhoneBean.getTelephone());
        }
        dismiss();
    }

    /**
     * Dismisses the popup.
     *
     * @param v clicked view
     */
    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * Shows the loading dialog for phone list loading.
     */
    private void showLoading() {
        OperateDialogs.getInstance().showLoading("", true);
    }

    /**
     * Dismisses this popup.
     */
    public void dismiss() {
        popupHelper.dismiss();
    }

    /**
     * Returns whether this popup is showing.
     *
     * @return true when this popup is visible
     */
    public boolean isShown() {
        return popupHelper.isShowing();
    }

    /**
     * Clears view reference.
     */
    public void release() {
        popupView = null;
    }

    /**
     * Loads the phone list if needed and shows the popup.
     *
     * @param anchor anchor view
     */
    public void show(View anchor) {
        // Already visible, so nothing to do.
        if (popupHelper.isShowing()) {
            return;
        }
        // The list is fetched only while it is empty. Once loaded, later calls show the cached
        // list without reloading.
        if (phones.size() == 0) {
            showLoading();
        } else {
            popupHelper.showFromBack(anchor);
            return;
        }
        ApiClient.getInstance().getHelpPhones(new ResultCallback<List<HelpPhoneBean>>() {
            @Override
            public void onSuccess(List<HelpPhoneBean> data, String msg) {
                hideLoading();
                // Without an anchor, the fetched list is dropped and nothing is shown.
                if (anchor != null) {
                    phones.clear();
                    // Reverses the received list in place, then checks the first row: [A, B, C]
                    // becomes [C, B, A] with C checked.
                    Collections.reverse(data);
                    phones.addAll(data);
                    // An empty result still shows an empty popup, and the next show fetches again.
                    if (!phones.isEmpty()) {
                        phones.get(0).set_checked(true);
                    }
                    adapter.setNewData(phones);
                    popupHelper.showFromBack(anchor);

                }
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                // Errors toast only the message, without the code.
                hideLoading();
                ToastUtils.showShort(msg);
            }
        });

    }
}
