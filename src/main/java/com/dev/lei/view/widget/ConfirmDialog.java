/*
 * Builds a two-button confirmation dialog from the dialog_confirm layout, showing either a message
 * line or a text input field between the title and the buttons. Every constructor runs initView
 * before setting the title and button texts; initView inflates the layout, binds the views and
 * starts the dialog in message mode. The public setters return the dialog so calls can be chained.
 * Both button clicks go to one ConfirmListener, which receives the dialog itself, and neither
 * click handler dismisses the dialog.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dev.lei.R;
import com.dev.lei.utils.CommonDialog.CommonDialog;

public class ConfirmDialog extends CommonDialog {
    /**
     * Mode values for setMode; any other value leaves the current visibility unchanged.
     */
    public static final int MODE_INPUT = 0;
    public static final int MODE_MESSAGE = 1;
    private TextView titleText;
    private TextView messageText;
    private View rootView;
    private TextView cancelButton;
    private TextView confirmButton;
    private EditText inputEdit;
    /**
     * Receives both button clicks; while it is null, clicks do nothing.
     */
    private ConfirmListener listener;

    public ConfirmDialog(Context context, String title) {
        super(context);
        initView(context);
        titleText.setText(title);
    }

    public ConfirmDialog(Context context, int titleResid) {
        super(context);
        initView(context);
        titleText.setText(titleResid);
    }

    /**
     * The left text goes on the cancel button and the right text on the confirm button.
     */
    public ConfirmDialog(Context context, String title, String leftText, String rightText) {
        super(context);
        initView(context);
        titleText.setText(title);
        cancelButton.setText(leftText);
        confirmButton.setText(rightText);
    }

    public ConfirmDialog(Context context, int titleResid, int leftTextResid, int rightTextResid) {
        super(context);
        initView(context);
        titleText.setText(titleResid);
        cancelButton.setText(leftTextResid);
        confirmButton.setText(rightTextResid);
    }

    /**
     * Must run before any other member is used, since titleText and the other views are only
     * assigned here; each constructor calls it right after super.
     */
    private void initView(Context context) {
        rootView = View.inflate(context, R.layout.dialog_confirm, null);
        titleText = rootView.findViewById(R.id.tv_title);
        messageText = rootView.findViewById(R.id.alert_msg);
        cancelButton = rootView.findViewById(R.id.tv_cancel);
        confirmButton = rootView.findViewById(R.id.tv_confirm);
        inputEdit = rootView.findViewById(R.id.et_input);

        setContentView(rootView);

        cancelButton.setOnClickListener(this::onCancelClick);
        confirmButton.setOnClickListener(this::onConfirmClick);

        // Starting in message mode keeps the input field hidden until setMode(MODE_INPUT) is
        // called.
        setMode(MODE_MESSAGE);

        // getWindow can return null, so the background is only applied when a window exists.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.drawable.bg_my_alert_dialog);
        }
    }

    private void onCancelClick(View view) {
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    private void onConfirmClick(View view) {
        if (listener != null) {
            listener.onConfirm(this);
        }
    }

    /**
     * Leading and trailing whitespace is removed, so a field holding only spaces yields an empty
     * string.
     */
    public String getInputText() {
        return inputEdit.getText().toString().trim();
    }

    public ConfirmDialog setInputHint(int hintResid) {
        inputEdit.setHint(hintResid);
        return this;
    }

    public ConfirmDialog setInputType(int inputType) {
        inputEdit.setInputType(inputType);
        return this;
    }

    /**
     * GONE removes the hidden view from layout, so it takes no space.
     */
    public ConfirmDialog setMode(int mode) {
        if (mode == MODE_INPUT) {
            inputEdit.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
        } else if (mode == MODE_MESSAGE) {
            inputEdit.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        messageText.setText(message);
        return this;
    }

    public ConfirmDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Both setTitle forms are overridden so the title lands in the layout's own title view.
     */
    @Override
    public void setTitle(int titleId) {
        titleText.setText(titleId);
    }

    @Override
    public void show() {
        // Skips super.show when the dialog is already up, so a second call does not show it again.
        if (!isShowing()) {
            super.show();
        }
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        titleText.setText(title);
    }

    public interface ConfirmListener {
        void onConfirm(ConfirmDialog dialog);

        void onCancel(ConfirmDialog dialog);
    }
}
