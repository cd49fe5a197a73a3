/*
 * Drives the car management screens step by step through the CarSteps helpers against the server
 * store. The first test begins with an account that has no car. It adds a car with a scanned VIN
 * and a typed device number, then binds a second car quickly. It switches between them in the car
 * list, edits the current one and transfers it to another account. Along the way the car page's
 * plate and the list's "*" mark must follow each change. The second test checks the refusals for a
 * missing plate, model or device number and for a device already bound.
 */
package com.dev.lei.view.ui;

import static com.dev.lei.view.ui.CarSteps.carPagePlate;
import static com.dev.lei.view.ui.CarSteps.cars;
import static com.dev.lei.view.ui.CarSteps.pick;
import static com.dev.lei.view.ui.CarSteps.row;
import static com.dev.lei.view.ui.CarSteps.tap;
import static com.dev.lei.view.ui.CarSteps.text;
import static com.dev.lei.view.ui.CarSteps.type;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        // The controller is kept so the main screen can be paused while another screen is in front
        // and resumed afterwards, which refreshes the car page.
        ActivityController<MainActivity> main = CarSteps.logInToMain("13900000611");

        // No car yet: the car page offers to add one. The VIN is scanned, the device number typed.
        Phone.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_car) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_car));
        main.pause();
        AddCarActivity add = Phone.next(AddCarActivity.class);
        type(add, R.id.et_car_number, "沪A61101");
        pick(add, R.id.rl_car_brand, 0);
        pick(add, R.id.rl_car_xl, 1);
        pick(add, R.id.rl_car_type, 1);
        // A brand picked again needs a new model before sending.
        pick(add, R.id.rl_car_brand, 0);
        tap(add, R.id.btSend);
        // The send is refused with a toast, the screen stays open and the store gets no car.
        assertEquals("请选择车系", CarSteps.toast());
        assertFalse(add.isFinishing());
        assertTrue(servers.carsOf("13900000611").isEmpty());
        pick(add, R.id.rl_car_xl, 1);
        pick(add, R.id.rl_car_type, 1);
        // The property supplies the code the scan returns; it is cleared right after so it cannot
        // reach later scans.
        System.setProperty("stub.scan.code", "LSVAM4187C2000001");
        tap(add, R.id.iv_scan);
        CarSteps.scanWithCamera(add);
        System.clearProperty("stub.scan.code");
        assertEquals("LSVAM4187C2000001", text(add, R.id.etVinNo));
        tap(add, R.id.btSend);
        // Sending finishes the add screen and opens the device number screen.
        Phone.waitFor(add::isFinishing);
        TerminalOperateActivity gps = Phone.next(TerminalOperateActivity.class);
        type(gps, R.id.et_getcode, "861000000000611");
        tap(gps, R.id.bt_submit);
        Phone.waitFor(gps::isFinishing);
        main.resume();
        // Waits for the resumed car page to show the new car's plate.
        Phone.waitFor(() -> carPagePlate(main).equals("沪A61101"));

        // A second car by quick bind.
        tap(main.get(), R.id.iv_quick_bind);
        main.pause();
        QuickBindActivity quick = Phone.next(QuickBindActivity.class);
        type(quick, R.id.et_getcode, "861000000000612");
        type(quick, R.id.et_plate_no, "沪A61102");
        pick(quick, R.id.tv_brand1, 0);
        pick(quick, R.id.tv_brand2, 0);
        pick(quick, R.id.tv_brand3, 0);
        // A brand picked again needs a new type before binding.
        pick(quick, R.id.tv_brand1, 0);
        tap(quick, R.id.bt_submit);
        // The form keeps its screen open after the refusal.
        assertEquals("请选择车型", CarSteps.toast());
        assertFalse(quick.isFinishing());
        pick(quick, R.id.tv_brand2, 0);
        pick(quick, R.id.tv_brand3, 0);
        tap(quick, R.id.bt_submit);
        Phone.waitFor(quick::isFinishing);
        main.resume();

        // The car list: the current car checked and on top; picking the other makes it current.
        tap(main.get(), R.id.tab_05);
        tap(main.get(), R.id.l_car_manager);
        main.pause();
        CarManagerActivity manager = Phone.next(CarManagerActivity.class);
        // "*" marks the current car, which is listed first.
        assertEquals(asList("沪A61101 *", "沪A61102"), cars(manager));
        // Picking the second row makes it current and moves it to the top.
        tap(row(manager, 1));
        assertEquals(asList("沪A61102 *", "沪A61101"), cars(manager));
        Phone.waitFor(() -> carPagePlate(main).equals("沪A61102"));

        // Edit the current car's info; the list and the reopened form show it.
        tap(row(manager, 0).findViewById(R.id.ll_car_set));
        CarSetActivity settings = Phone.next(CarSetActivity.class);
        tap(settings, R.id.label_car_info);
        ChangeCarInfoActivity info = Phone.next(ChangeCarInfoActivity.class);
        // The form fills from the server, so its plate field starts out empty.
        Phone.waitFor(() -> text(info, R.id.et_car_number).equals("沪A61102"));
        // A brand picked again needs a new model before saving.
        pick(info, R.id.rl_car_brand, 0);
        tap(info, R.id.btSend);
        assertEquals("请选择您的具体车型", CarSteps.toast());
        assertFalse(info.isFinishing());
        pick(info, R.id.rl_car_xl, 0);
        pick(info, R.id.rl_car_type, 0);
        type(info, R.id.et_car_number, "沪A61109");
        type(info, R.id.et_engine_number, "EN611");
        tap(info, R.id.btSend);
        Phone.waitFor(info::isFinishing);
        // The saved plate shows in the list, still marked current and on top.
        Phone.waitFor(() -> cars(manager).equals(asList("沪A61109 *", "沪A61101")));
        tap(settings, R.id.label_car_info);
        ChangeCarInfoActivity reopened = Phone.next(ChangeCarInfoActivity.class);
        Phone.waitFor(() -> text(reopened, R.id.et_engine_number).equals("EN611"));
        assertEquals("沪A61109", text(reopened, R.id.et_car_number));
        // Picks at index 0 in brand, series and type give "奥迪轿车 标准版".
        assertEquals("奥迪轿车 标准版", text(reopened, R.id.tv_select_car_type));
        reopened.finish();
        settings.finish();

        // Transfer the current car to another phone: it leaves the list and the other car is current.
        tap(row(manager, 0).findViewById(R.id.ll_car_set));
        CarSetActivity current = Phone.next(CarSetActivity.class);
        tap(current, R.id.label_transfer_car);
        ChangeOwnerActivity transfer = Phone.next(ChangeOwnerActivity.class);
        type(transfer, R.id.et_owner_phone, "13900000612");
        type(transfer, R.id.et_password, "123456");
        tap(transfer, R.id.tv_confirm);
        Phone.waitFor(transfer::isFinishing);
        // After the transfer only the first car is left, and it becomes current.
        Phone.waitFor(() -> cars(manager).equals(asList("沪A61101 *")));
        // The transferred car now belongs to the second account.
        assertEquals(1, servers.carsOf("13900000612").size());
        Phone.waitFor(() -> carPagePlate(main).equals("沪A61101"));
    }

    @Test
    public void plateModelAndDeviceNumberAreRequiredAndATakenNumberIsRefused() {
        ApiStore servers = Phone.servers();
        // This car already holds device 861000000000613; the new car reuses that number below to
        // get the "already bound" refusal.
        servers.addCar("13900000613", "861000000000613", "沪A61301");
        CarSteps.logIn("13900000613");
        // The add screen is built directly after logging in, without the main screen.
        AddCarActivity add = Robolectric.buildActivity(AddCarActivity.class).setup().get();

        tap(add, R.id.btSend);
        assertEquals("请输入车牌号码", CarSteps.toast());
        type(add, R.id.et_car_number, "沪A61302");
        tap(add, R.id.btSend);
        assertEquals("请选择车系", CarSteps.toast());
        pick(add, R.id.rl_car_brand, 0);
        pick(add, R.id.rl_car_xl, 0);
        pick(add, R.id.rl_car_type, 0);
        tap(add, R.id.btSend);
        Phone.waitFor(add::isFinishing);

        TerminalOperateActivity gps = Phone.next(TerminalOperateActivity.class);
        // An empty code is refused before anything is sent.
        tap(gps, R.id.bt_submit);
        assertEquals("请输入激活码", CarSteps.toast());
        type(gps, R.id.et_getcode, "861000000000613");
        tap(gps, R.id.bt_submit);
        // The server refuses the taken number and the screen stays open.
        Phone.waitFor(() -> "设备已被绑定".equals(CarSteps.toast()));
        assertFalse(gps.isFinishing());
        // The refused bind leaves the new car in the store with no device.
        for (ApiStore.Car car : servers.carsOf("13900000613")) {
            if (car.plateNo.equals("沪A61302")) {
                assertNull(car.gps);
            }
        }
    }
}
