/*
 * Numeric keypad held in an inflated layout and shown through a KeyboardHelper: digit keys append
 * to a StringBuilder that is mirrored into the EditText after every change, and the confirm key
 * hands the shown text to an OnPasswordListener. The setters return the same instance so calls can
 * be chained before handleTouch shows it. The buffer is the source of the text, and each edit
 * rewrites the whole field from it.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dev.lei.R;

/**
 * Desc:
 * 密码输入键盘
 */
public class InputPasswordKeyBoardPop {

    /**
     * Owns showing and dismissing keyboardView; isShowing and clear delegate to it.
     */
    private final KeyboardHelper helper;
    private final View keyboardView;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    private Button button10;
    private Button button11;
    private Button button12;
    private Button button13;
    private Button button14;

    private TextView notice;
    private EditText input;

    /**
     * Digits typed so far; updateInput copies it into input, so the two match after every key
     * handled here.
     */
    private StringBuilder buffer;

    /**
     * Callback for the confirm key, which receives this pop so the handler can clear or re-show
     * it.
     */
    public interface OnPasswordListener {
        void onPasswordEntered(InputPasswordKeyBoardPop pop, String pwd);
    }

    private OnPasswordListener listener;

    public InputPasswordKeyBoardPop(Context context) {
        keyboardView = View.inflate(context, R.layout.pop_door_input_password, null);
        helper = new KeyboardHelper(keyboardView);


        button1 = keyboardView.findViewById(R.id.btn_1);
        button2 = keyboardView.findViewById(R.id.btn_2);
        button3 = keyboardView.findViewById(R.id.btn_3);
        button4 = keyboardView.findViewById(R.id.btn_4);
        button5 = keyboardView.findViewById(R.id.btn_5);
        button6 = keyboardView.findViewById(R.id.btn_6);
        button7 = keyboardView.findViewById(R.id.btn_7);
        button8 = keyboardView.findViewById(R.id.btn_8);
        button9 = keyboardView.findViewById(R.id.btn_9);
        button10 = keyboardView.findViewById(R.id.btn_10);
        button11 = keyboardView.findViewById(R.id.btn_11);
        button12 = keyboardView.findViewById(R.id.btn_12);
        button13 = keyboardView.findViewById(R.id.btn_13);
        button14 = keyboardView.findViewById(R.id.btn_14);
        notice = keyboardView.findViewById(R.id.tv_notice);
        input = keyboardView.findViewById(R.id.et_input);

        buffer = new StringBuilder();

        bindButtons();

    }

    private void bindButtons() {
        // Keys are not in numeric order: button11 is zero, button10 clears, button12 deletes one
        // digit, button13 clears and dismisses, and button14 confirms.
        button1.setOnClickListener(this::onKey1);
        button2.setOnClickListener(this::onKey2);
        button3.setOnClickListener(this::onKey3);
        button4.setOnClickListener(this::onKey4);
        button5.setOnClickListener(this::onKey5);
        button6.setOnClickListener(this::onKey6);
        button7.setOnClickListener(this::onKey7);
        button8.setOnClickListener(this::onKey8);
        button9.setOnClickListener(this::onKey9);
        button11.setOnClickListener(this::onKey0);
        button10.setOnClickListener(this::onClear);
        button12.setOnClickListener(this::onDelete);
        button13.setOnClickListener(this::onReset);
        button14.setOnClickListener(this::onConfirm);
    }

    // 追加数字到缓冲区并更新显示
    private void appendDigit(String digit) {
        buffer.append(digit);
        updateInput();
    }

    private void onKey1(View view) {
        appendDigit("1");
    }

    private void onKey2(View view) {
        appendDigit("2");
    }

    private void onClear(View view) {
        resetInput();
    }

    private void onDelete(View view) {
        deleteLast();
    }

    private void onReset(View view) {
        clear();
    }

    /**
     * Passes the EditText's text, not the buffer; nothing is sent when no listener is set, and the
     * typed digits stay so the caller decides whether to clear.
     */
    private void onConfirm(View view) {
        if (listener != null) {
            listener.onPasswordEntered(this, input.getText().toString());
        }
    }

    private void onKey3(View view) {
        appendDigit("3");
    }

    private void onKey4(View view) {
        appendDigit("4");
    }

    private void onKey5(View view) {
        appendDigit("5");
    }

    private void onKey6(View view) {
        appendDigit("6");
    }

    private void onKey7(View view) {
        appendDigit("7");
    }

    private void onKey8(View view) {
        appendDigit("8");
    }

    private void onKey9(View view) {
        appendDigit("9");
    }

    private void onKey0(View view) {
        appendDigit("0");
    }

    private void updateInput() {
        input.setText(buffer.toString());
    }

    private void resetInput() {
        // A fresh builder replaces the old one instead of emptying it, and the field is then
        // rewritten to empty.
        buffer = new StringBuilder();
        updateInput();
    }

    private void deleteLast() {
        // The guard makes delete on an empty buffer a no-op; with "123" it removes index 2 and
        // shows "12".
        if (buffer.length() >= 1) {
            buffer.delete(buffer.length() - 1, buffer.length());
            updateInput();
        }
    }


    public InputPasswordKeyBoardPop setHint(String hint) {
        input.setHint(hint);
        return this;
    }

    /**
     * The notice stays visible after this call, because no method here hides it again.
     */
    public InputPasswordKeyBoardPop setNotice(String noticeText) {
        notice.setVisibility(View.VISIBLE);
        notice.setText(noticeText);
        return this;
    }

    public InputPasswordKeyBoardPop setOnPasswordListener(OnPasswordListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the keypad through the helper, with anchor as the reference view.
     */
    public void handleTouch(View anchor) {
        helper.showFromBack(anchor);
    }

    /**
     * Empties the typed digits before dismissing, so the next show starts blank; the reset key
     * calls this too.
     */
    public void clear() {
        resetInput();
        helper.dismiss();
    }


    public boolean isShowing() {
        return helper.isShowing();
    }
}
