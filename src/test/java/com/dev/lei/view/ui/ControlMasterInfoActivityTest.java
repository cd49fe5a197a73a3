/*
 * Drives the control box screens against ApiStore. From ControlMasterInfoActivity the test opens
 * the dip switch, car model and program version screens, changes one thing on each and confirms
 * the dialogs. It then refreshes and checks that the info screen and the dip screen show all three
 * changes. The second test takes the car offline and checks that a version change is refused with
 * a message. Helpers wait for list rows, press the dialog's negative button, read the dialog
 * message and find a title bar entry by its text.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.lei.R;
import com.dev.lei.host.Phone;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.widget.Label51;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.ApiStore;

/** J7: the control box, its dip switches, car model and program version. */
@RunWith(RobolectricTestRunner.class)
public class ControlMasterInfoActivityTest {

    @Test
    public void dipSwitchModelAndVersionAreSentAndShownAfterRefreshing() {
        Phone.servers().addCar("13900072001", "860000072001", "沪A72001");
        Phone.openMainScreen("13900072001", "123456");
        ControlMasterInfoActivity.start(AppDataManager.getInstance().getCurrentCar());
        ControlMasterInfoActivity info = Phone.next(ControlMasterInfoActivity.class);
        // V1.0 is the version a new car starts with; seeing it means the box info has loaded.
        Phone.waitFor(() -> "V1.0".equals(desc(info, R.id.lb_car_software)));

        info.findViewById(R.id.lb_function).performClick();
        RecyclerView dips = rows(Phone.next(ControlMasterSetDipActivity.class));
        // Index 1 is the second dip switch, which is checked again after the refresh below.
        dips.getChildAt(1).findViewById(R.id.switch_button).performClick();
        // The dip change needs one confirmation and reports success in a toast, while the model
        // and version changes report in a dialog that needs a second press.
        confirm();
        Phone.waitFor(() -> "设置成功".equals(Phone.lastToast()));

        info.findViewById(R.id.lb_car_model).performClick();
        ControlMasterSetModelActivity models = Phone.next(ControlMasterSetModelActivity.class);
        // Row 2 is the model that must read 本田通用 after the refresh.
        rows(models).getChildAt(2).findViewById(R.id.label).performClick();
        confirm();
        Phone.waitFor(() -> message().startsWith("设置成功"));
        // Closing the success dialog also finishes the model screen.
        confirm();
        Phone.waitFor(models::isFinishing);

        info.findViewById(R.id.lb_car_software).performClick();
        rows(Phone.next(ControlMasterSetVersionActivity.class)).getChildAt(1).findViewById(R.id.label).performClick();
        confirm();
        Phone.waitFor(() -> message().startsWith("设置成功"));
        confirm();

        // After the refresh, all three changes must show: version V2.0, model 本田通用 and the second
        // dip switch on.
        find(info.findViewById(R.id.title_bar), "刷新").performClick();
        Phone.waitFor(() -> "V2.0".equals(desc(info, R.id.lb_car_software)));
        assertEquals("本田通用", desc(info, R.id.lb_car_model));
        info.findViewById(R.id.lb_function).performClick();
        SwitchButton second = rows(Phone.next(ControlMasterSetDipActivity.class)).getChildAt(1).findViewById(R.id.switch_button);
        assertTrue(second.isChecked());
    }

    @Test
    public void anOfflineBoxRefusesAndTheRefusalIsShown() {
        ApiStore.Car car = Phone.servers().addCar("13900072002", "860000072002", "沪A72002");
        Phone.openMainScreen("13900072002", "123456");
        // Set offline before the version screen opens, so the first change is refused; it is set
        // back online at the end of the test.
        car.online = false;
        ControlMasterSetVersionActivity.start(car.carId);
        rows(Phone.next(ControlMasterSetVersionActivity.class)).getChildAt(2).findViewById(R.id.label).performClick();
        confirm();
        Phone.waitFor(() -> message().startsWith("设备不在线"));
        car.online = true;
    }

    private static RecyclerView rows(BaseListActivity<?> screen) {
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // More than two children are awaited, so the getChildAt(2) calls made by callers always
        // find a row.
        Phone.waitFor(() -> rows.getChildCount() > 2);
        return rows;
    }

    /** The app's dialog button: "执行" on a confirmation, "确定" on a message. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    private static String message() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Returns empty when the latest dialog has no message view, so startsWith fails and
        // waitFor keeps trying.
        return message == null ? "" : message.getText().toString();
    }

    private static String desc(ControlMasterInfoActivity info, int label) {
        return ((Label51) info.findViewById(label)).getDesc();
    }

    private static View find(View view, String label) {
        // contentEquals compares the CharSequence directly, so styled text matches without being
        // converted first.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first search; the first match in child order wins.
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
