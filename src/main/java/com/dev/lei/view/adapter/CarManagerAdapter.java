/*
 * Binds the car management list. Each car row shows plate, brand, logo and Bluetooth and GPS
 * terminal status, and a TYPE_ADD row is a tile that opens the add-car screen. The car layout is
 * chosen once, when the adapter is built, from the CarType checks, so every car row uses it. Each
 * row has four action areas that open the terminal, authorization, renewal and settings screens,
 * and each one drops a quick second tap through ClickControl.isFastClick. For cars that are only
 * authorized to the user, authorization is greyed out and refused; renewal is greyed out and
 * refused when the car has no GPS record.
 */
package com.dev.lei.view.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AuthorData;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.GlideUtil;
import com.dev.lei.view.ui.AddCarActivity;
import com.dev.lei.view.ui.AuthorListActivity;
import com.dev.lei.view.ui.CarRenewActivity;
import com.dev.lei.view.ui.CarSetActivity;
import com.dev.lei.view.ui.CarTerminalActivity;

import java.util.List;

public class CarManagerAdapter extends BaseMultiItemAdapter<CarInfoBean, BaseViewHolder> {
    /**
     * Public so that callers building the data can mark items: 10 maps to the car layout and 11 to
     * the add tile.
     */
    public final static int TYPE_CAR = 10;
    public final static int TYPE_ADD = 11;
    public CarManagerAdapter(List<CarInfoBean> data) {
        super(data);
        addItemType(TYPE_CAR, getCarLayout());
        addItemType(TYPE_ADD, R.layout.item_car_manager_add);
    }

    /**
     * Checked in this order: 17 or 20 first, then 25, 27 or 28, otherwise the default layout. A
     * later change of car type does not affect an adapter that is already built.
     */
    private int getCarLayout(){
        if (CarType.isCar17() || CarType.isCar20()) {
            return  R.layout.item_car_manager_car17;
        } else if (CarType.isCar25()|| CarType.isCar27()|| CarType.isCar28()) {
            return  R.layout.item_car_manager25;
        }else {
            return  R.layout.item_car_manager;
        }
    }
    @Override
    protected void convert(BaseViewHolder helper, CarInfoBean item) {

        switch (helper.getItemViewType()){

            case TYPE_CAR:
                // These are the active and inactive colours used for every status text below.
                int colorSuccess = ContextCompat.getColor(Utils.getApp(), R.color.color_car_list_color);
                int colorUnBind = ContextCompat.getColor(Utils.getApp(), R.color.buy_text_desc_color);

                LinearLayout ll_terminal =  helper.getView(R.id.ll_terminal);
                LinearLayout ll_author =  helper.getView(R.id.ll_author);
                LinearLayout ll_renew =  helper.getView(R.id.ll_renew);
                LinearLayout ll_car_set =  helper.getView(R.id.ll_car_set);
                ImageView iv_car_icon = helper.getView(R.id.iv_car_icon);
                ImageView iv_author =  helper.getView(R.id.iv_author);
                ImageView iv_renew =  helper.getView(R.id.iv_renew);
                //显示skey相关信息
                if (CarType.isCar19()) {
                    int skeyStatus = item.getIsBindSkey() == 1?1:0;
                    TextView tv_skey_status =  helper.getView(R.id.tv_skey_status);
                    tv_skey_status.setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_skey_status,skeyStatus != 0? R.string.skey_activate:R.string.skey_no_activate);
                    tv_skey_status.setTextColor(skeyStatus != 0? colorSuccess:colorUnBind);
                    //去除当前车辆 图标
                    TextView tv_current_car =  helper.getView(R.id.tv_current_car);
                    tv_current_car.setText("当前车辆");
                    tv_current_car.setGravity(Gravity.CENTER);
                    tv_current_car.setTextColor(Color.WHITE);
                    tv_current_car.setCompoundDrawables(null, null, null, null);
                    tv_current_car.setBackgroundResource(R.drawable.icon_current_car);
                }


                // Badge visibility is set after the car 19 restyling, so even the restyled badge
                // is hidden when the car is not checked.
                helper.setVisible(R.id.tv_current_car, item.is_check());
                helper.setVisible(R.id.iv_is_our, item.isAuthorizeCar());
                helper.setText(R.id.tv_plate_number, item.getPlateNo());
                helper.setText(R.id.tv_car_brand, item.getBrandName());
                // A missing Bluetooth or GPS object counts as inactive, the same as a state other
                // than 1.
                boolean isBleActivate = item.getBluetooth() != null && item.getBluetooth().getState() == 1;
                helper.setText(R.id.tv_ble_status, isBleActivate?R.string.ble_activate:R.string.ble_no_activate);
                helper.setTextColor(R.id.tv_ble_status, isBleActivate? colorSuccess:colorUnBind);
                boolean isOnLine = item.getGps() != null && item.getGps().getState() == 1;
                helper.setText(R.id.tv_gps_status, isOnLine?R.string.terminal_activate:R.string.terminal_no_activate);
                helper.setTextColor(R.id.tv_gps_status, isOnLine?colorSuccess:colorUnBind);
                // A colour filter of 0 is fully transparent, so own cars keep the icon's own
                // colours while authorized cars show it grey. Renewal uses the same rule, keyed on
                // a missing GPS.
                int filterColor = item.isAuthorizeCar() ? Color.GRAY:0;
                iv_author.setColorFilter(filterColor);
                iv_renew.setColorFilter(item.getGps() == null?Color.GRAY:0);
                GlideUtil.loadNoPlace(item.getBrandLogo(), iv_car_icon);

                ll_terminal.setOnClickListener((view)->{
                    if (ClickControl.isFastClick()){
                        return;
                    }
                    CarTerminalActivity.start(item);
                });

                // Only owned cars can manage authorizations. The car is wrapped with type 2, the
                // car type that CarAuthorAdapter tests for.
                ll_author.setOnClickListener((view)->{
                    if (ClickControl.isFastClick()){
                        return;
                    }
                    if (!item.isAuthorizeCar()) {
                        AuthorListActivity.start(new AuthorData<>(2, item));
                    }else {
                        ToastUtils.showShort(R.string.hint_no_permission);
                    }
                });

                helper.setTextColor(R.id.tv_author, ContextCompat.getColor(Utils.getApp(),item.isAuthorizeCar() ? R.color.buy_text_desc_color:R.color.color_car_list_color));
                helper.setTextColor(R.id.tv_author, ContextCompat.getColor(Utils.getApp(),item.isAuthorizeCar() ? R.color.buy_text_desc_color:R.color.color_car_list_color));
                // The renewal text colour follows GPS presence, matching the greyed icon.
                helper.setTextColor(R.id.tv_renew, ContextCompat.getColor(Utils.getApp(),item.getGps() != null? R.color.color_car_list_color:R.color.buy_text_desc_color));
                ll_renew.setOnClickListener((view)->{

                    if (ClickControl.isFastClick()){
                        return;
                    }
                    // Renewal needs the GPS id, so without a GPS record the user only sees the
                    // not-activated toast.
                    if (item.getGps() != null) {
                        CarRenewActivity.start2(item.getGps().getGpsId(), item.getCarId());
                    }else {
                        ToastUtils.showShort(R.string.terminal_no_activate);
                    }
                });

                ll_car_set.setOnClickListener((view)->{
                    if (ClickControl.isFastClick()){
                        return;
                    }
                    CarSetActivity.start(item);
                });
                break;

            case TYPE_ADD:
                // The add tile ignores its item and always opens AddCarActivity.
                helper.itemView.setOnClickListener((view)->{
                    ActivityUtils.startActivity(AddCarActivity.class);
                } );
                break;
        }


    }
}
