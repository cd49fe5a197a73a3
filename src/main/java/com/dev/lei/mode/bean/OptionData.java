/*
 * Picker option pairing a label with the int value to send. The static factories build a fresh
 * list on each call, so callers may modify what they get.
 */
package com.dev.lei.mode.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙感应设置的选项：显示文字和下发的值
 */
public class OptionData implements IPickerViewData, Serializable {
    private String desc;
    private int value;

    public OptionData(String desc, int value) {
        this.desc = desc;
        this.value = value;
    }

    /**
     * 感应开关，序号即下发的值，0 为解除绑定
     */
    public static List<OptionData> getGYList() {
        List<OptionData> list = new ArrayList<>();
        // Position equals value here (0 then 1), so picker index 0 maps to value 0.
        list.add(new OptionData("解除绑定", 0));
        list.add(new OptionData("绑定感应", 1));
        return list;
    }

    /**
     * 检测次数 1 到 10 次
     */
    public static List<OptionData> getCountList() {
        List<OptionData> list = new ArrayList<>();
        // Values start at 1, so picker index i holds value i + 1: index 0 is 1 time, and index 9
        // is 10 times.
        for (int i = 1; i <= 10; i++) {
            list.add(new OptionData(i + "次", i));
        }
        return list;
    }

    /**
     * 变焦距离 1 到 10 档
     */
    public static List<OptionData> getZoomList() {
        List<OptionData> list = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            // Same 1-based layout as getCountList: index 4 is level 5.
            list.add(new OptionData(i + "档", i));
        }
        return list;
    }

    /**
     * The picker library calls this for each row's text, so the label shown is desc.
     */
    @Override
    public String getPickerViewText() {
        return desc;
    }

    public String getDesc() {
        return desc;
    }

    public int getValue() {
        return value;
    }
}
