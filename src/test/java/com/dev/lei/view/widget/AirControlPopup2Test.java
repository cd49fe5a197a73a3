/*
 * Drives the car page's air panel against the test server's store. A car is added with the air
 * function already turned on, the main screen is opened after login, and the panel is opened only
 * once the car's status has reached the screen. The test switches the air on and raises the
 * temperature, checking both the panel text and the store's car. It then filters the air model
 * list and chooses a model twice: once with the car online and once with it marked offline, each
 * ending in its own toast.
 */
package com.dev.lei.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.ui.AirModelSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ApiStore;

/** J7: the car page's air panel commands the air conditioner, shows its state, and sets the car's air model. */
@RunWith(RobolectricTestRunner.class)
public class AirControlPopup2Test {

    @Test
    public void theAirIsSwitchedOnAndWarmerAndTheAirModelIsSet() {
        ApiStore.Car car = Phone.servers().addCar("13900076001", "860000076001", "沪A76001");
        // The user turned the air function on in the app's settings earlier.
        AppDataManager.getInstance().setMoreFuncAir(true);
        MainActivity main = Phone.openMainScreen("13900076001", "123456").get();
        TextView voltage = main.findViewById(R.id.tv_status_02);
        // Waiting for the voltage text means the car's status has been loaded before the panel
        // opens.
        Phone.waitFor(() -> voltage.getText().toString().contains("12.6V"));

        main.findViewById(R.id.iv_btn_more).performClick();
        // The panel is a PopupWindow, so it is not in the activity's view tree. Robolectric's
        // shadow application hands back the latest popup shown.
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Before any air command, the panel shows no temperature.
        assertEquals("--℃", text(panel, R.id.tv_temp));
        panel.findViewById(R.id.air_no).performClick();
        Phone.waitFor(() -> "22.0℃".equals(text(panel, R.id.tv_temp)));
        // The on button stays selected once the air is on.
        assertTrue(panel.findViewById(R.id.air_no).isSelected());
        panel.findViewById(R.id.air_temp_add).performClick();
        Phone.waitFor(() -> "22.5℃".equals(text(panel, R.id.tv_temp)));
        // After switch-on and one step up, the store's car must hold exactly this status string.
        assertEquals("80012D2C", car.airConditionStatus);

        panel.findViewById(R.id.air_set).performClick();
        AirModelSetActivity models = Phone.next(AirModelSetActivity.class);
        RecyclerView rows = models.findViewById(R.id.recycler_view);
        // The list starts with five children, and the first holds the search box read below.
        Phone.waitFor(() -> rows.getChildCount() == 5);
        // The search box narrows the list; the one model left can be chosen.
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_input)).setText("丰田");
        // After filtering, only the search row and one matching model are left.
        Phone.waitFor(() -> rows.getChildCount() == 2);
        rows.getChildAt(1).performClick();
        // A successful setting is seen only through the toast text.
        Phone.waitFor(() -> "设置成功".equals(Phone.lastToast()));

        // With the car marked offline, the same choice must end in the offline toast. The flag is
        // set back at the end.
        car.online = false;
        rows.getChildAt(1).performClick();
        Phone.waitFor(() -> Phone.lastToast().startsWith("设备不在线"));
        car.online = true;
    }

    /**
     * Returns a panel TextView's text as a String, so that waitFor lambdas can compare it with
     * equals.
     */
    private static String text(View panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }
}
