/*
 * Configurable label row whose layout holds an icon, title, description, allow icon, switch,
 * radio, text input, divider and two extra buttons, most of them shown or hidden from XML
 * attributes. The constructor reads every attribute, applies texts and colours, then picks which
 * trailing widget appears from an integer mode. Accessors hand out the switch, radio and buttons
 * so callers can wire listeners.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.kyleduo.switchbutton.SwitchButton;

public class Label51 extends LinearLayout {

    private ImageView icon;
    private TextView title;
    private TextView desc;
    private SwitchButton switchButton;
    private RadioButton radio;
    private EditText input;
    private TextView btn1;
    private TextView btn2;

    public Label51(Context context) {
        this(context, null);
    }

    /**
     * Hides the leading icon on every label passed; an empty argument list does nothing.
     */
    public static void hideIcons(Label51... list) {
        for (Label51 label51 : list) {
            label51.hideIcon();
        }
    }

    public void hideIcon() {
        this.icon.setVisibility(GONE);
    }

    public String getDesc() {
        return desc.getText().toString().trim();
    }

    public RadioButton getRadio() {
        return radio;
    }

    public SwitchButton getSwitch() {
        return switchButton;
    }

    /**
     * The two row buttons stay hidden until a caller takes one.
     */
    public TextView getBtn_1() {
        btn1.setVisibility(VISIBLE);
        return btn1;
    }

    public TextView getBtn_2() {
        btn2.setVisibility(VISIBLE);
        return btn2;
    }

    public void setDesc(String desc) {
        // Null or empty text becomes an empty string, so the view never receives null.
        this.desc.setText(StringUtils.isEmpty(desc) ? "" : desc);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public Label51(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Label51(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);
        // Inflated into this layout, so the findViewById calls below search the inflated children.
        View.inflate(context, R.layout.view_lable51, this);

        icon = findViewById(R.id.iv_icon);
        radio = findViewById(R.id.rb);
        ImageView allowIcon = findViewById(R.id.iv_allow);
        title = findViewById(R.id.tv_title);
        desc = findViewById(R.id.tv_desc);
        input = findViewById(R.id.et_input);
        TextView line = findViewById(R.id.tv_line);
        switchButton = findViewById(R.id.btn_switch);
        btn1 = findViewById(R.id.btn_1);
        btn2 = findViewById(R.id.btn_2);


        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Label51);
        int iconRes = ta.getResourceId(4, -1);
        String titleText = ta.getString(8);
        String input_hint = ta.getString(5);
        String desc_text = ta.getString(1);
        String desc_hint = ta.getString(3);

        // -1 means the colour attribute was absent, and the checks below then leave the layout's
        // colour in place.
        int titleColor = ta.getColor(9, -1);
        int descColor = ta.getColor(2, -1);
        int lineColor = ta.getColor(6, -1);

        // When these attributes are absent, the allow icon defaults to shown and the radio to
        // unchecked; isAllow only matters in mode 0 and isChecked only in mode 4.
        boolean isAllow = ta.getBoolean(7, true);
        boolean isChecked = ta.getBoolean(0, false);

        // Mode 0 shows the allow icon per isAllow, 1 shows the switch, 2 hides both, 3 swaps the
        // description for the input field, and 4 swaps it for the radio; any other value changes
        // no visibility, so the layout defaults stay.
        int mode = ta.getInt(10, 0);


        desc.setHint(desc_hint);

        icon.setVisibility(iconRes == -1 ? GONE : VISIBLE);
        if (iconRes != -1) {
            this.icon.setImageResource(iconRes);
        }

        title.setText(titleText);
        desc.setText(desc_text);

        if (titleColor != -1) this.title.setTextColor(titleColor);
        if (descColor != -1) this.desc.setTextColor(descColor);
        if (lineColor != -1) line.setBackgroundColor(lineColor);


        if (mode == 0) {
            allowIcon.setVisibility(isAllow ? VISIBLE : GONE);
            switchButton.setVisibility(GONE);
        } else if (mode == 1) {
            allowIcon.setVisibility(GONE);
            switchButton.setVisibility(VISIBLE);
        } else if (mode == 2) {
            switchButton.setVisibility(GONE);
            allowIcon.setVisibility(GONE);
        } else if (mode == 3) {
            input.setVisibility(VISIBLE);
            switchButton.setVisibility(GONE);
            allowIcon.setVisibility(GONE);
            desc.setVisibility(GONE);
        } else if (mode == 4) {
            radio.setVisibility(VISIBLE);
            switchButton.setVisibility(GONE);
            allowIcon.setVisibility(GONE);
            desc.setVisibility(GONE);
            radio.setChecked(isChecked);
        }

        // An empty hint attribute leaves the layout's own hint; the hint is applied whatever the
        // mode.
        if (!StringUtils.isEmpty(input_hint)) {
            input.setHint(input_hint);
        }

        ta.recycle();
    }
}
