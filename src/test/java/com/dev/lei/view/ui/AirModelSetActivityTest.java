package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;
import com.dev.lei.utils.AppDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J7: the air model list, opened from the car page's air panel. */
@RunWith(RobolectricTestRunner.class)
public class AirModelSetActivityTest {

    @Test
    public void aReloadThatFailsKeepsTheModelsInTheList() {
        Phone.servers().addCar("13900076002", "860000076002", "沪A76002");
        AppDataManager.getInstance().setMoreFuncAir(true);
        MainActivity main = Phone.openMainScreen("13900076002", "123456").get();
        TextView voltage = main.findViewById(R.id.tv_status_02);
        Phone.waitFor(() -> voltage.getText().toString().contains("12.6V"));
        main.findViewById(R.id.iv_btn_more).performClick();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        panel.findViewById(R.id.air_set).performClick();
        AirModelSetActivity models = Phone.next(AirModelSetActivity.class);
        RecyclerView rows = models.findViewById(R.id.recycler_view);
        Phone.waitFor(() -> rows.getChildCount() == 5);

        // The phone goes offline and the user pulls the list to reload it (the pull calls refresh()).
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        models.refresh();
        Phone.waitFor(() -> models.findViewById(R.id.error_page).getVisibility() == View.VISIBLE);
        // The list still holds the search row and the four models that it shows.
        assertEquals(5, rows.getAdapter().getItemCount());
    }
}
