/*
 * Locator panel that inflates its own layout, fills its fields from a LocatorBean in setData, and
 * toggles the detail section when the header row is tapped. The state text and colour are derived
 * from the bean: online with speed above zero means moving, online otherwise means stationary, and
 * anything else is offline. A not-located suffix is added whenever isLocate is not 1. The bean is
 * kept in data until release clears it.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.mode.bean.LocatorBean;
import com.dev.lei.utils.NumberParser;

/**
 * 定位页底部的定位器信息：收起时只有车牌和状态一行，展开后显示终端编号、速度、
 * 定位时间、电量和服务到期时间。点车牌那一行可以展开、收起。
 */
public class LocatorInfoView extends LinearLayout {

    private View detailLayout;
    private TextView plateText, stateText, terminalText, speedText, gpsTimeText, batteryText, expireText;
    private LocatorBean data;

    public LocatorInfoView(Context context) {
        this(context, null);
    }

    public LocatorInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocatorInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        View root = inflate(context, R.layout.view_locator_info, this);
        detailLayout = root.findViewById(R.id.ll_detail);
        plateText = root.findViewById(R.id.tv_plate);
        stateText = root.findViewById(R.id.tv_state);
        terminalText = root.findViewById(R.id.tv_terminal);
        speedText = root.findViewById(R.id.tv_speed);
        gpsTimeText = root.findViewById(R.id.tv_gps_time);
        batteryText = root.findViewById(R.id.tv_battery);
        expireText = root.findViewById(R.id.tv_expire);
        root.findViewById(R.id.ll_header).setOnClickListener(this::onHeaderClick);
        // 面板上的触摸不要落到下面的地图上
        setClickable(true);
    }

    private void onHeaderClick(View v) {
        // Decides from the current visibility, so taps stay consistent with expand and collapse
        // called from outside.
        if (detailLayout.getVisibility() == View.VISIBLE) {
            collapse();
        } else {
            expand();
        }
    }

    /**
     * bean must not be null, because a getter is called on it right away.
     */
    public void setData(LocatorBean bean) {
        data = bean;
        plateText.setText(bean.getPlateNo());
        terminalText.setText(bean.getTerminalNo());
        speedText.setText(bean.getSpeed() + "km/h");
        gpsTimeText.setText(bean.getGpsTime());
        batteryText.setText(bean.getBattery() + "%");
        expireText.setText(bean.getServiceExpireTime());
        String state;
        int color;
        if (bean.getIsOnline() == 1) {
            // Only a parsed speed above zero counts as moving, so "0" shows as stationary.
            if (NumberParser.parseDouble(bean.getSpeed()) > 0) {
                state = "行驶中";
                color = 0xFFFE7506;
            } else {
                state = "静止";
                color = 0xFF00BFE6;
            }
        } else {
            state = "离线";
            color = 0xFF8C8C8C;
        }
        // Checked separately from the online state; for example, offline and not located reads "离线
        // 未定位".
        if (bean.getIsLocate() != 1) {
            state += " 未定位";
        }
        stateText.setText(state);
        stateText.setTextColor(color);
    }

    public void expand() {
        detailLayout.setVisibility(View.VISIBLE);
    }

    public void collapse() {
        detailLayout.setVisibility(View.GONE);
    }

    /**
     * 页面销毁时调用：收起并丢掉持有的定位器数据。
     */
    public void release() {
        // Collapsing first means the panel opens in its short form if it is used again.
        collapse();
        data = null;
    }
}
