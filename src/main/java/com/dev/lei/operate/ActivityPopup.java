/*
 * Builds a popup that shows an activity item's promo image. Tapping the content opens ActActivity
 * for that item. The back button dismisses the popup and then calls the caller's listener. The
 * constructor builds the popup once, and show opens it only when it is not already showing, so
 * repeated calls don't stack popups.
 */
package com.dev.lei.operate;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ActivityItemBean;
import com.dev.lei.util.GlideUtil;
import com.dev.lei.view.ui.ActActivity;
import com.dev.lei.view.widget.PopupHelper;

public class ActivityPopup {
    private PopupHelper popup;

    public ActivityPopup(Context context, ActivityItemBean activityItemBean, View.OnClickListener listener) {
        init(context, listener, activityItemBean);
    }

    private void init(Context context, View.OnClickListener listener, ActivityItemBean activityItemBean) {
        View contentView = View.inflate(context, R.layout.pop_ad, null);
        ImageView ivAd = contentView.findViewById(R.id.iv_ad);
        // The image loads only when the URL is non-empty; otherwise the image view keeps whatever
        // the layout gives it.
        if(!StringUtils.isEmpty(activityItemBean.getPopupImageUrl())){
            GlideUtil.loadNoPlace(activityItemBean.getPopupImageUrl(), ivAd);
        }
        contentView.findViewById(R.id.iv_back)
                .setOnClickListener(v -> onCloseClicked(listener, v));
        popup = new PopupHelper(contentView);
        popup.setFocusable(true);
        popup.setFocusableFlag(false);
        contentView.setOnClickListener(v -> ActActivity.start(activityItemBean));
    }

    /**
     * Dismisses before notifying, so the listener sees the popup already closed; it receives the
     * back-button view as its argument.
     */
    private void onCloseClicked(View.OnClickListener listener, View v) {
        popup.dismiss();
        listener.onClick(v);
    }

    public void show(View v) {
        if (!popup.isShowing()) {
            popup.showFromBack(v);
        }
    }

}
