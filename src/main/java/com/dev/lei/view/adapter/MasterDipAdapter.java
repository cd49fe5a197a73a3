/*
 * Shows each DIP-switch entry as a named row with a SwitchButton and hands every toggle by the
 * user to the subclass through onDipSwitchChanged. An empty function name is shown as 未定义. The
 * switch is on only when the bean's value is the string "1".
 */
package com.dev.lei.view.adapter;

import android.widget.CompoundButton;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.DipSwitchBean;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * 主控配置-拨码开关
 */
public abstract class MasterDipAdapter extends BaseAdapter<DipSwitchBean, BaseViewHolder> {

    public MasterDipAdapter() {
        super(R.layout.item_service_type_switch);
    }

    private void onSwitchChanged(DipSwitchBean item, CompoundButton compoundButton, boolean arg) {
        onDipSwitchChanged((SwitchButton) compoundButton, item);
    }


    @Override
    protected void convert(BaseViewHolder helper, DipSwitchBean item) {
        helper.setText(R.id.tv_car_number, StringUtils.isEmpty(item.getFunctionName()) ? "未定义" : item.getFunctionName());
        SwitchButton switchButton = helper.getView(R.id.switch_button);
        // The state is set without firing an event, before the listener is attached, so binding or
        // recycling a row does not report a toggle the user never made.
        switchButton.setCheckedImmediatelyNoEvent("1".equals(item.getDipSwitch()));
        switchButton.setOnCheckedChangeListener((compoundButton, arg) -> {
            onSwitchChanged(item, compoundButton, arg);
        });
    }


    /**
     * Receives the button and the bean; the bean's stored value is not changed here, so the
     * subclass decides how to apply the new checked state.
     */
    protected abstract void onDipSwitchChanged(SwitchButton switchButton, DipSwitchBean item);

}
