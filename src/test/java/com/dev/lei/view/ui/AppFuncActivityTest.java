package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J7: the function switches, kept on the phone; the car page follows them. */
@RunWith(RobolectricTestRunner.class)
public class AppFuncActivityTest {

    @Test
    public void theAirSwitchIsKeptAndTheCarPageOffersTheAirPanel() {
        Phone.servers().addCar("13900075002", "860000075002", "沪A75002");
        ActivityController<MainActivity> main = Phone.openMainScreen("13900075002", "123456");
        assertEquals(View.GONE, main.get().findViewById(R.id.iv_btn_more).getVisibility());
        // Opened as the settings screen's function row opens it (a row this build's car type hides).
        SettingActivity.start();
        Phone.next(SettingActivity.class);
        AppFuncActivity.start();
        AppFuncActivity functions = Phone.next(AppFuncActivity.class);
        functions.findViewById(R.id.switch_car_air).performClick();
        functions.finish();
        AppFuncActivity.start();
        assertTrue(((SwitchButton) Phone.next(AppFuncActivity.class).findViewById(R.id.switch_car_air)).isChecked());

        main.pause().resume();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.iv_btn_more).getVisibility());
    }
}
