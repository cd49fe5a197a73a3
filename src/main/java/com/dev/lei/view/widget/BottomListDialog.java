/*
 * Shows a list in a dialog pinned to the bottom of the screen, filled by the adapter given at
 * construction. Callers may chain showTitle to reveal a title, and may call showConfirmButtons to
 * reveal a cancel and confirm bar that reports the choice to a listener. show applies bottom
 * gravity and full width before displaying.
 */
package com.dev.lei.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.mode.bean.listener.OnResultListener;
import com.dev.lei.view.adapter.CommonListAdapter;

public class BottomListDialog extends Dialog {
    private View contentView;
    private ListView listView;

    public BottomListDialog(Context context, CommonListAdapter adapter) {
        super(context, R.style.dialog_bottom);
        initView(context, adapter);
    }

    private void initView(Context context, CommonListAdapter adapter) {
        contentView = View.inflate(context, R.layout.dialog_botton_list, null);
        listView = contentView.findViewById(R.id.lv_list);
        listView.setAdapter(adapter);
        setContentView(contentView);
    }

    private void onCancelClick(OnResultListener listener, View v) {
        // The listener is told false before the dialog closes; confirm does the same with true.
        listener.onResult(false);
        dismiss();

    }

    private void onConfirmClick(OnResultListener listener, View v) {
        listener.onResult(true);
        dismiss();
    }

    public BottomListDialog showTitle(int res) {
        // The lookup goes through the dialog and finds the title because the content view was set
        // in the constructor.
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(res);
        return this;
    }

    public void showConfirmButtons(OnResultListener listener) {
        contentView.findViewById(R.id.rl_confirm).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener((v)->onCancelClick(listener,v));
        contentView.findViewById(R.id.tv_confirm).setOnClickListener((v)->onConfirmClick(listener,v));
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // A zero vertical offset and MATCH_PARENT width make the dialog span the screen width,
            // flush with the bottom. The attributes are reapplied on every call, but super.show
            // runs only when the dialog is not already showing.
            attributes.y = 0;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;

            window.setAttributes(attributes);
        }
        if (!isShowing()) {
            super.show();
        }
    }
}
