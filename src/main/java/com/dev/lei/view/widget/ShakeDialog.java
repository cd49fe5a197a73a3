/*
 * Lets the user pick one of four vibration levels for a car and saves the choice to the server.
 * The dialog starts from the type stored in CarSetInfo, and the four image views act as a
 * single-choice group through selectVibrateType. Confirm sends the chosen index as a string with
 * ApiClient.setCarVibrateType. Only a successful reply writes the value back into CarSetInfo and
 * closes the dialog.
 */
package com.dev.lei.view.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarSetInfo;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 震动设置
 */
public class ShakeDialog extends GravityDialog {

    private ImageView checkBox1;
    private ImageView checkBox2;
    private ImageView checkBox3;
    private ImageView checkBox4;
    private TextView confirmView;

    /**
     * A box's position in this list equals its vibrate type, 0 to 3.
     */
    private List<ImageView> checkBoxes = new ArrayList<>();

    private CarSetInfo carSetInfo;

    /**
     * Holds the current choice. It is changed only by selectVibrateType and is written to
     * carSetInfo only after the server accepts it.
     */
    private int vibrateType;

    public ShakeDialog(Activity activity, CarSetInfo carSetInfo) {
        super(activity);
        setContentView(R.layout.dialog_set_shake);
        this.carSetInfo = carSetInfo;
        this.vibrateType = carSetInfo.getGpsVibrateType();
        initViews();
    }

    private void initViews() {
        checkBox1 = findViewById(R.id.iv_cb_1);
        checkBox2 = findViewById(R.id.iv_cb_2);
        checkBox3 = findViewById(R.id.iv_cb_3);
        checkBox4 = findViewById(R.id.iv_cb_4);
        confirmView = findViewById(R.id.tv_confirm);
        checkBoxes.add(checkBox1);
        checkBoxes.add(checkBox2);
        checkBoxes.add(checkBox3);
        checkBoxes.add(checkBox4);
        checkBox1.setOnClickListener((View v) -> onCheckBox1Click(v));
        checkBox2.setOnClickListener((View v) -> onCheckBox2Click(v));
        checkBox3.setOnClickListener((View v) -> onCheckBox3Click(v));
        checkBox4.setOnClickListener((View v) -> onCheckBox4Click(v));
        confirmView.setOnClickListener((View v) -> onConfirmClick(v));

        // The back key and outside taps do not close this dialog.
        setCancelable(false);
        findViewById(R.id.iv_dismiss).setOnClickListener((View v) -> onDismissClick(v));
        selectVibrateType(vibrateType);
    }

    private void onCheckBox1Click(View view) {
        selectVibrateType(0);
    }

    private void onCheckBox2Click(View view) {
        selectVibrateType(1);
    }

    private void onCheckBox3Click(View view) {
        selectVibrateType(2);
    }

    private void onCheckBox4Click(View view) {
        selectVibrateType(3);
    }

    private void onConfirmClick(View view) {
        saveVibrateType();
    }

    private void onDismissClick(View view) {
        dismiss();
    }

    private void saveVibrateType() {
        ApiClient.getInstance().setCarVibrateType(carSetInfo.getCarId(),
                vibrateType + "", new ResultCallback<Object>() {

                    @Override
                    public void onSuccess(Object data, String message) {
                        ToastUtils.showShort(message);
                        carSetInfo.setGpsVibrateType(vibrateType);
                        dismiss();
                    }

                    @Override
                    public void onError(int code, String message, Throwable error) {
                        ToastUtils.showLong(message);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void selectVibrateType(int type) {
        // An out-of-range type such as -1 or 4 is ignored, leaving both the field and the images
        // unchanged. A stored value outside 0 to 3 therefore opens with no box marked.
        if (type < 0 || type >= checkBoxes.size()) return;
        vibrateType = type;
        ImageView tempBox = checkBoxes.get(type);
        // All boxes are reset before the chosen one is marked, so exactly one shows as selected.
        for (ImageView checkBox : checkBoxes) {
            checkBox.setImageResource(R.drawable.shake_cb_nor);
        }
        tempBox.setImageResource(R.drawable.shake_cb_sel);
    }
}
