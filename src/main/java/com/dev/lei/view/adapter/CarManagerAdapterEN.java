/*
 * A single-layout version of the car management row. It shows the plate, the current-car badge and
 * the authorized marker, and it signals Bluetooth and GPS state through each status view's
 * selected state instead of text and colour. The terminal, payment, authorization and settings
 * areas each drop fast repeat taps through ClickControl.isFastClick. Payment needs a GPS record,
 * and authorization is refused for cars that are only authorized to the user.
 */
package com.dev.lei.view.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AuthorData;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.util.ClickControl;
import com.dev.lei.view.ui.AuthorListActivity;
import com.dev.lei.view.ui.CarRenewActivity;
import com.dev.lei.view.ui.CarSetActivity;
import com.dev.lei.view.ui.CarTerminalActivity;

public class CarManagerAdapterEN extends BaseAdapter<CarInfoBean, BaseViewHolder> {
    public CarManagerAdapterEN() {
        super(R.layout.item_car_manager_en);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarInfoBean item) {

        LinearLayout ll_terminal =  helper.getView(R.id.ll_terminal);
        LinearLayout ll_author =  helper.getView(R.id.ll_author);
        LinearLayout ll_car_set =  helper.getView(R.id.ll_car_set);
        LinearLayout ll_pay =  helper.getView(R.id.ll_pay);
        ImageView iv_author =  helper.getView(R.id.iv_author);

        helper.setVisible(R.id.tv_current_car, item.is_check());
        helper.setVisible(R.id.iv_is_our, item.isAuthorizeCar());
        helper.setText(R.id.tv_plate_number, item.getPlateNo());
        boolean isBleActivate = item.getBluetooth() != null && item.getBluetooth().getState() == 1;
        // Selected is true only when a Bluetooth object exists with state 1; the layout's
        // resources decide how that state looks.
        helper.getView(R.id.tv_ble_status).setSelected(isBleActivate);
        boolean isOnLine = item.getGps() != null && item.getGps().getState() == 1;
        helper.getView(R.id.tv_gps_status).setSelected(isOnLine);
        // Authorized cars get the normal icon and owned cars get the selected one.
        iv_author.setImageResource(item.isAuthorizeCar() ?  R.drawable.icon_author_nor:R.drawable.icon_author_sel);

        ll_terminal.setOnClickListener((view)->{
            if (ClickControl.isFastClick()){
                return;
            }
            CarTerminalActivity.start(item);
        });

        // Payment opens the same renewal screen as CarManagerAdapter, using the GPS id and the car
        // id.
        ll_pay.setOnClickListener((view)->{
            if (ClickControl.isFastClick()){
                return;
            }
            if (item.getGps() != null) {
                CarRenewActivity.start2(item.getGps().getGpsId(), item.getCarId());
            }else {
                ToastUtils.showShort(R.string.terminal_no_activate);
            }
        });

        ll_author.setOnClickListener((view)->{
            if (ClickControl.isFastClick()){
                return;
            }
            if (!item.isAuthorizeCar()) {
                // Type 2 marks the opened list as car authorizations.
                AuthorListActivity.start(new AuthorData<>(2, item));
            }else {
                ToastUtils.showShort(R.string.hint_no_permission);
            }
        });



        ll_car_set.setOnClickListener((view)->{
            if (ClickControl.isFastClick()){
                return;
            }
            CarSetActivity.start(item);
        });

    }


}
