package com.dev.lei.view.ui;

import static com.dev.lei.view.ui.CarSteps.carPagePlate;
import static com.dev.lei.view.ui.CarSteps.cars;
import static com.dev.lei.view.ui.CarSteps.pick;
import static com.dev.lei.view.ui.CarSteps.text;
import static com.dev.lei.view.ui.CarSteps.type;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;

import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.server.ApiStore;

/** J6: add and bind cars, choose the current one, edit it and transfer it. */
@RunWith(RobolectricTestRunner.class)
public class AddCarActivityTest {

    @Test
    public void addBindChooseEditAndTransferCars() {
        ApiStore servers = Phone.servers();
        servers.addAccount("13900000611", "123456");
        servers.addAccount("13900000612", "123456");
        ActivityController<MainActivity> main = CarSteps.logIn("13900000611");

        // No car yet: the car page offers to add one. The VIN is scanned, the device number typed.
        Phone.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_car) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_car).performClick();
        main.pause();
        AddCarActivity add = Phone.next(AddCarActivity.class);
        type(add, R.id.et_car_number, "沪A61101");
        pick(add, R.id.rl_car_brand, 0);
        pick(add, R.id.rl_car_xl, 1);
        pick(add, R.id.rl_car_type, 1);
        System.setProperty("stub.scan.code", "LSVAM4187C2000001");
        add.findViewById(R.id.iv_scan).performClick();
        CarSteps.scanWithCamera(add);
        assertEquals("LSVAM4187C2000001", text(add, R.id.etVinNo));
        add.findViewById(R.id.btSend).performClick();
        Phone.waitFor(add::isFinishing);
        TerminalOperateActivity gps = Phone.next(TerminalOperateActivity.class);
        type(gps, R.id.et_getcode, "861000000000611");
        gps.findViewById(R.id.bt_submit).performClick();
        Phone.waitFor(gps::isFinishing);
        main.resume();
        Phone.waitFor(() -> carPagePlate(main).equals("沪A61101"));

        // A second car by quick bind.
        main.get().findViewById(R.id.iv_quick_bind).performClick();
        main.pause();
        QuickBindActivity quick = Phone.next(QuickBindActivity.class);
        type(quick, R.id.et_getcode, "861000000000612");
        type(quick, R.id.et_plate_no, "沪A61102");
        pick(quick, R.id.tv_brand1, 0);
        pick(quick, R.id.tv_brand2, 0);
        pick(quick, R.id.tv_brand3, 0);
        quick.findViewById(R.id.bt_submit).performClick();
        Phone.waitFor(quick::isFinishing);
        main.resume();

        // The car list: the current car checked and on top; picking the other makes it current.
        main.get().findViewById(R.id.tab_05).performClick();
        main.get().findViewById(R.id.l_car_manager).performClick();
        main.pause();
        CarManagerActivity manager = Phone.next(CarManagerActivity.class);
        assertEquals(asList("沪A61101 *", "沪A61102"), cars(manager));
        CarSteps.row(CarSteps.list(manager, R.id.recycler_view), 1).performClick();
        assertEquals(asList("沪A61102 *", "沪A61101"), cars(manager));
        Phone.waitFor(() -> carPagePlate(main).equals("沪A61102"));

        // Edit the current car's info; the list and the reopened form show it.
        CarSteps.row(CarSteps.list(manager, R.id.recycler_view), 0).findViewById(R.id.ll_car_set).performClick();
        CarSetActivity settings = Phone.next(CarSetActivity.class);
        settings.findViewById(R.id.label_car_info).performClick();
        ChangeCarInfoActivity info = Phone.next(ChangeCarInfoActivity.class);
        Phone.waitFor(() -> text(info, R.id.et_car_number).equals("沪A61102"));
        type(info, R.id.et_car_number, "沪A61109");
        type(info, R.id.et_engine_number, "EN611");
        info.findViewById(R.id.btSend).performClick();
        Phone.waitFor(info::isFinishing);
        Phone.waitFor(() -> cars(manager).equals(asList("沪A61109 *", "沪A61101")));
        settings.findViewById(R.id.label_car_info).performClick();
        ChangeCarInfoActivity reopened = Phone.next(ChangeCarInfoActivity.class);
        Phone.waitFor(() -> text(reopened, R.id.et_engine_number).equals("EN611"));
        assertEquals("沪A61109", text(reopened, R.id.et_car_number));
        assertEquals("奥迪轿车 标准版", text(reopened, R.id.tv_select_car_type));
        reopened.finish();
        settings.finish();

        // Transfer the current car to another phone: it leaves the list and the other car is current.
        CarSteps.row(CarSteps.list(manager, R.id.recycler_view), 0).findViewById(R.id.ll_car_set).performClick();
        CarSetActivity current = Phone.next(CarSetActivity.class);
        current.findViewById(R.id.label_transfer_car).performClick();
        ChangeOwnerActivity transfer = Phone.next(ChangeOwnerActivity.class);
        type(transfer, R.id.et_owner_phone, "13900000612");
        type(transfer, R.id.et_password, "123456");
        transfer.findViewById(R.id.tv_confirm).performClick();
        Phone.waitFor(transfer::isFinishing);
        Phone.waitFor(() -> cars(manager).equals(asList("沪A61101 *")));
        assertEquals(1, servers.carsOf("13900000612").size());
        Phone.waitFor(() -> carPagePlate(main).equals("沪A61101"));
    }
}
