/*
 * Covers ChangeOwnerActivity from two entry points: a door lock opened through DoorSetActivity,
 * and a car opened from CarManagerActivity through CarSetActivity. The door test creates the lock
 * with AddOrEditDoorActivity, transfers it to a second account, and waits for DoorManager's list
 * to empty. The car test names a number that has no account, and checks that the screen stays open
 * and the car keeps its owner. Both tests log in and drive views through CarSteps.
 */
package com.dev.lei.view.ui;

import static com.dev.lei.view.ui.CarSteps.tap;
import static com.dev.lei.view.ui.CarSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.dev.lei.R;
import com.dev.lei.host.Phone;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.operate.DoorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ApiStore;

/** J6: transferring a car or a door lock to another phone. */
@RunWith(RobolectricTestRunner.class)
public class ChangeOwnerActivityTest {

    @Test
    public void aDoorLockGoesToTheOtherPhoneAndLeavesTheDoorList() {
        Phone.servers().addAccount("13900000641", "123456");
        Phone.servers().addAccount("13900000642", "123456");
        CarSteps.logIn("13900000641");
        AddOrEditDoorActivity add = Robolectric.buildActivity(AddOrEditDoorActivity.class).setup().get();
        type(add, R.id.et_city, "上海");
        type(add, R.id.et_loupan, "静安花园");
        type(add, R.id.et_door, "1-1201");
        tap(add, R.id.btn_confirm);
        // Waits for the list to exist and to hold exactly the one new door; getDoorList can be
        // null before the first load.
        Phone.waitFor(() -> DoorManager.getInstance().getDoorList() != null && DoorManager.getInstance().getDoorList().size() == 1);

        DoorInfoBean door = DoorManager.getInstance().getDoorList().get(0);
        // DoorSetActivity is built directly with the door in the key_intent extra, instead of
        // being reached from a list.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DoorSetActivity.class).putExtra("key_intent", door);
        tap(Robolectric.buildActivity(DoorSetActivity.class, open).setup().get(), R.id.label_door_transfer);
        ChangeOwnerActivity transfer = Phone.next(ChangeOwnerActivity.class);
        type(transfer, R.id.et_owner_phone, "13900000642");
        type(transfer, R.id.et_password, "123456");
        tap(transfer, R.id.tv_confirm);
        Phone.waitFor(transfer::isFinishing);
        // The transfer succeeded once the door has left the first phone's list.
        Phone.waitFor(() -> DoorManager.getInstance().getDoorList().isEmpty());
    }

    @Test
    public void anUnknownPhoneGetsTheServersAnswerAndTheCarStays() {
        ApiStore servers = Phone.servers();
        ApiStore.Car car = servers.addCar("13900000643", "861000000000643", "沪A64301");
        CarSteps.logIn("13900000643");
        CarManagerActivity manager = Robolectric.buildActivity(CarManagerActivity.class).setup().get();
        tap(CarSteps.row(manager, 0).findViewById(R.id.ll_car_set));
        tap(Phone.next(CarSetActivity.class), R.id.label_transfer_car);
        ChangeOwnerActivity transfer = Phone.next(ChangeOwnerActivity.class);
        // No account was added for this number, so the server refuses the transfer.
        type(transfer, R.id.et_owner_phone, "13900000649");
        type(transfer, R.id.et_password, "123456");
        tap(transfer, R.id.tv_confirm);

        Phone.waitFor(() -> "用户不存在".equals(CarSteps.toast()));
        // After the refusal, the transfer screen is still open and the car still belongs to the
        // first owner.
        assertFalse(transfer.isFinishing());
        assertEquals("13900000643", car.owner.mobile);
    }
}
