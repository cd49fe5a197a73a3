/*
 * Builds a settings screen of on/off switches, each bound to one flag held by AppDataManager.
 * initView reveals and wires the rows. The air, window and door rows are set up for every car
 * type, the control row only for Car8 and the color row only for Car4. Each switch is seeded from
 * the stored value and writes back on every toggle, so there is no separate save step. The control
 * and color switches also post an EventBus event so subscribers can react to the change.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.event.ChangeCarColorEvent;
import com.dev.lei.mode.event.ChangeCarControlRightEvent;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.widget.TitleBar;
import com.kyleduo.switchbutton.SwitchButton;

import org.greenrobot.eventbus.EventBus;

public class AppFuncActivity extends BaseActivity {
    private TitleBar titleBar;

    public static void start() {
        ActivityUtils.startActivity(new Intent(ActivityUtils.getTopActivity(), AppFuncActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_func;
    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.set_app), true, null);
        // The control and color rows are wired only for their car type; otherwise they stay as the
        // layout defines them.
        if (CarType.isCar8() ){
            initControlSwitch();
        }
        initCarAirSwitch();
        initCarWindowSwitch();
        initCarDoorSwitch();
        if (CarType.isCar4()) initCarColorSwitch();
    }

    private void initControlSwitch() {
        findView(R.id.ll_control).setVisibility(View.VISIBLE);
        SwitchButton switchButton = findView(R.id.control_switch_button);
        // The stored state is applied before the listener is attached, so seeding the switch does
        // not write the value back or post an event.
        switchButton.setChecked(AppDataManager.getInstance().isRightControl());
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AppDataManager.getInstance().setRightControl(isChecked);
            // Posted after the store is updated, so a subscriber reading isRightControl sees the
            // new value.
            EventBus.getDefault().post(new ChangeCarControlRightEvent());
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {

    }

    private void initCarWindowSwitch() {
        findView(R.id.ll_car_window).setVisibility(View.VISIBLE);
        SwitchButton button = findView(R.id.switch_car_window);
        button.setChecked(AppDataManager.getInstance().isMoreFuncWindow());

        button.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AppDataManager.getInstance().setMoreFuncWindow(isChecked);
        });
    }

    private void initCarDoorSwitch() {
        findView(R.id.ll_car_cdoor).setVisibility(View.VISIBLE);
        SwitchButton button = findView(R.id.switch_car_cdoor);
        button.setChecked(AppDataManager.getInstance().isMoreFuncCdoor());

        button.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AppDataManager.getInstance().setMoreFuncCdoor(isChecked);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initCarAirSwitch() {
        findView(R.id.ll_car_air).setVisibility(View.VISIBLE);
        SwitchButton button = findView(R.id.switch_car_air);
        button.setChecked(AppDataManager.getInstance().isMoreFuncAir());

        button.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AppDataManager.getInstance().setMoreFuncAir(isChecked);
        });
    }

    private void initCarColorSwitch() {
        findView(R.id.ll_car_color).setVisibility(View.VISIBLE);
        SwitchButton button = findView(R.id.switch_car_color);
        // The color is kept as an int and the switch shows on only for 1. Any other stored value
        // shows off, and toggling writes back 1 or 0, so a stored 2 becomes 0 after one on-off
        // cycle.
        button.setChecked(AppDataManager.getInstance().getCarColor() == 1);

        button.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AppDataManager.getInstance().setCarColor(isChecked ? 1 : 0);

            EventBus.getDefault().post(new ChangeCarColorEvent());
        });
    }

}
