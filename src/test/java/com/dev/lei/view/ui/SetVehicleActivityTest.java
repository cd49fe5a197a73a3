/*
 * Tests setting the plate number through a smart key. From the list with a newly added key, the
 * plate screen opens and characters are typed on its plate keyboard. Six characters are refused
 * and seven are accepted. The car manager then shows the new plate. The steps come from CarSteps.
 */
package com.dev.lei.view.ui;

import static com.dev.lei.view.ui.CarSteps.cars;
import static com.dev.lei.view.ui.CarSteps.list;
import static com.dev.lei.view.ui.CarSteps.press;
import static com.dev.lei.view.ui.CarSteps.row;
import static com.dev.lei.view.ui.CarSteps.tap;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.dev.lei.R;
import com.dev.lei.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J6: the plate number set through a smart key, typed on the plate keyboard. */
@RunWith(RobolectricTestRunner.class)
public class SetVehicleActivityTest {

    @Test
    public void aShortPlateIsRefusedAndAFullOneBecomesTheCarsPlate() {
        Phone.servers().addCar("13900000621", "861000000000621", "沪A62101");
        CarKeyActivity keys = CarSteps.keysWithNewKey("13900000621", "SK0000000621");
        tap(row(list(keys, R.id.recycler_view), 0).findViewById(R.id.btn_set_number));
        SetVehicleActivity vehicle = Phone.next(SetVehicleActivity.class);

        // 粤B1234 is six characters, so it is refused.
        press(vehicle, "粤", "B", "1", "2", "3", "4");
        tap(vehicle, R.id.btn_set);
        assertEquals("请输入有效车牌", CarSteps.toast());
        // The 5 makes the seven-character plate 粤B12345.
        press(vehicle, "5");
        tap(vehicle, R.id.btn_set);
        Phone.waitFor(() -> "设置成功".equals(CarSteps.toast()));

        // A freshly built car manager loads the car list again, so it shows what was saved.
        CarManagerActivity reloaded = Robolectric.buildActivity(CarManagerActivity.class).setup().get();
        assertEquals(asList("粤B12345 *"), cars(reloaded));
    }
}
