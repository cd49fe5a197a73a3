/*
 * Checks the violation screens against accounts and cars set up in the ApiStore from
 * Phone.servers(). It covers the car list of BreakActivity and the BreakDetailActivity that a car
 * row opens. Each test logs in, waits for the list to fill, then reads either the rows or the
 * error_page hint. The cases are a car with one violation, a car with none, a car whose owner
 * changes after the list has loaded, and an account with no cars. openCarList, openDetail and text
 * hold the steps the tests share.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.lei.R;
import com.dev.lei.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ApiStore;

/** J16: the violations of each of the user's cars, as the stand-in keeps them. */
@RunWith(RobolectricTestRunner.class)
public class BreakActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ApiStore store = Phone.servers();

    @Test
    public void carWithViolationsListsThemAndCarWithoutShowsTheEmptyHint() {
        // Only the first car gets a violation, so the second car can show the empty hint later in
        // the same test.
        ApiStore.Car car1 = store.addCar("13900001601", "861600000000001", "沪C16001");
        store.addCar("13900001601", "861600000000002", "沪C16002");
        // The fields are time, place, offence, fine and points. The detail row adds labels and
        // units to the fine and points, as the expected string shows.
        store.addPeccancy(car1.carId, "2024-05-01 09:12:00", "延安高架路", "违反禁令标志指示", "200", "3");
        RecyclerView cars = openCarList("13900001601", 2);
        assertEquals("沪C16001", text(cars.getChildAt(0), R.id.tv_plate_number));
        assertEquals("沪C16002", text(cars.getChildAt(1), R.id.tv_plate_number));

        BreakDetailActivity detail = openDetail(cars, 0);
        RecyclerView rows = detail.findViewById(R.id.rv_list);
        // Rows load asynchronously after the screen opens, so the test waits for exactly one
        // before reading it.
        Phone.waitFor(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("2024-05-01 09:12:00 延安高架路 违反禁令标志指示 罚款：200元 扣分：3",
                text(row, R.id.tv_time) + " " + text(row, R.id.tv_address) + " " + text(row, R.id.tv_content)
                        + " " + text(row, R.id.tv_fine) + " " + text(row, R.id.tv_score));
        // When there are rows, the error page must stay hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.error_page).getVisibility());

        BreakDetailActivity empty = openDetail(cars, 1);
        // A car with no violations shows the error page with the no-break hint in place of rows.
        Phone.waitFor(() -> empty.findViewById(R.id.error_page).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.hint_no_break), text(empty.findViewById(R.id.error_page), R.id.tv_hint_msg));
        // The empty detail must also have no rows laid out.
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.rv_list)).getChildCount());
    }

    @Test
    public void carNoLongerTheUsersShowsTheServersMessageWithRetry() {
        ApiStore.Car car = store.addCar("13900001611", "861600000000011", "沪C16011");
        RecyclerView cars = openCarList("13900001611", 1);
        // The owner is swapped while holding the store's monitor, so the change cannot interleave
        // with any code that synchronizes on the store. Moving the car to a new account means it
        // no longer belongs to the logged-in user.
        synchronized (store) {
            car.owner = store.addAccount("13900001612", "secret1612");
        }
        // The list was loaded before the change, so the row is still there. It is the detail
        // request that the server refuses.
        BreakDetailActivity detail = openDetail(cars, 0);
        Phone.waitFor(() -> detail.findViewById(R.id.error_page).getVisibility() == View.VISIBLE);
        String hint = text(detail.findViewById(R.id.error_page), R.id.tv_hint_msg);
        // The hint is the server's own message, then the retry hint on a new line.
        assertEquals("无权操作该车辆\n" + app.getString(R.string.hint_retry), hint);
    }

    @Test
    public void userWithoutCarsSeesTheNoCarHint() {
        // A bare account that owns no car.
        store.addAccount("13900001621", "secret1621");
        Phone.logIn("13900001621", "secret1621");
        // A started activity shows the login has finished before the list screen is built.
        Phone.waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
        BreakActivity list = Robolectric.buildActivity(BreakActivity.class).setup().get();
        // The adapter is set once the car request has answered, and only then is the empty state
        // decided.
        Phone.waitFor(() -> ((RecyclerView) list.findViewById(R.id.recycler)).getAdapter() != null);
        assertEquals(View.VISIBLE, list.findViewById(R.id.error_page).getVisibility());
        assertEquals(app.getString(R.string.hint_empty_car), text(list.findViewById(R.id.error_page), R.id.tv_hint_msg));
    }

    /** Logs in (password 123456) and opens the violation screen's car list with its rows shown. */
    private RecyclerView openCarList(String mobile, int carCount) {
        Phone.logIn(mobile, "123456");
        Phone.waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
        BreakActivity list = Robolectric.buildActivity(BreakActivity.class).setup().get();
        RecyclerView cars = list.findViewById(R.id.recycler);
        // The method waits for both the adapter and the expected row count, so callers get rows
        // that are already laid out and can be clicked by index.
        Phone.waitFor(() -> cars.getAdapter() != null && cars.getChildCount() == carCount);
        return cars;
    }

    private static BreakDetailActivity openDetail(RecyclerView cars, int position) {
        // Clicking a row opens the detail for that car. Phone.next then returns the
        // BreakDetailActivity that the click started.
        cars.getChildAt(position).performClick();
        return Phone.next(BreakDetailActivity.class);
    }

    private static String text(View v, int id) {
        // The cast is unchecked, so the id must name a TextView inside v.
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
