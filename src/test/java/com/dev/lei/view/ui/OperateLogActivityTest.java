/*
 * Records operations on the server, opens the operate-record list for one device kind, taps its
 * only entry, and checks the entry text and the rows of the OperateLogActivity it opens. The car
 * test records two controls in the server store. The door test adds a door through ApiClient and
 * expects that to leave one row. openFirstEntry hands back what it read through the entry field,
 * so a test must call it before reading entry. The @After step clears the logged-in session
 * between tests.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.lei.R;
import com.dev.lei.host.Phone;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.mode.bean.response.MessageGroupBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.utils.AppDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ApiStore;

/** J18: the operate log of a car or a door, opened from its entry in the operate records. */
@RunWith(RobolectricTestRunner.class)
public class OperateLogActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        // Resetting the session and then idling the main looper runs any work this queued before
        // the next test starts.
        AppDataManager.getInstance().resetSession();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCarsEntryListsItsOperations() {
        ApiStore store = Phone.servers();
        ApiStore.Car car = store.addCar("13900180201", "860000180201", "沪A18020");
        store.control(car, "unlock");
        store.control(car, "lock");
        logIn("13900180201");

        // This call must come before entry is read below, since openFirstEntry is what fills
        // entry.
        RecyclerView log = openFirstEntry(2, 102);
        // the car's entry names who operated last, before what was done
        assertEquals("13900180201锁车", entry);
        // Row 0 ends with the same operation text as the entry, which is the control sent last, so
        // the log lists the newest operation first.
        assertEquals(2, log.getAdapter().getItemCount());
        assertTrue(row(log, 0).endsWith("锁车"));
        assertTrue(row(log, 1).endsWith("解锁"));
    }

    @Test
    public void aDoorsEntryListsItsOperations() {
        logIn("13900180202");
        DoorInfoBean door = new DoorInfoBean();
        door.setHouseNo("3-101");
        boolean[] added = new boolean[1];
        // The callback only sets the flag; onError leaves it false, so the wait below never sees
        // success.
        ApiClient.getInstance().addDoorInfo(door, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                added[0] = true;
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
            }
        });
        Phone.waitFor(() -> added[0]);

        RecyclerView log = openFirstEntry(100, 103);
        assertEquals("13900180202添加门", entry);
        assertEquals(1, log.getAdapter().getItemCount());
        // Unlike the entry text, the row puts a space between the mobile and the operation.
        assertTrue(row(log, 0).endsWith("13900180202 添加门"));
    }

    private void logIn(String mobile) {
        Phone.servers().addAccount(mobile, "123456");
        Phone.logIn(mobile, "123456");
        Phone.waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
    }

    /** What the first entry of the operate-record group says, as openFirstEntry saw it. */
    private String entry;

    /** Opens the operate-record group, taps its first entry and waits for the log to load. */
    private RecyclerView openFirstEntry(int deviceType, int dataType) {
        // The two type values pick which records the list loads. Both tests expect exactly one
        // entry back, so getChildAt(0) below is that entry.
        MessageGroupBean group = new MessageGroupBean();
        group.set_deviceType(deviceType);
        group.setDataType(dataType);
        Intent intent = new Intent(app, MessageNewListActivity.class).putExtra("key_intent", group);
        MessageNewListActivity records = Robolectric.buildActivity(MessageNewListActivity.class, intent).setup().get();
        RecyclerView entries = records.findViewById(R.id.recycler_view);
        Phone.waitFor(() -> entries.getAdapter().getItemCount() == 1);
        layout(entries);
        entry = ((TextView) entries.getChildAt(0).findViewById(R.id.msg_desc)).getText().toString();
        entries.getChildAt(0).performClick();
        OperateLogActivity screen = Phone.next(OperateLogActivity.class);
        RecyclerView log = screen.findViewById(R.id.recycler_view);
        // The log is laid out only after its adapter has rows; laying out an empty list would
        // leave nothing for row() to read.
        Phone.waitFor(() -> log.getAdapter().getItemCount() > 0);
        layout(log);
        return log;
    }

    private static void layout(RecyclerView list) {
        // measure(0, 0) passes UNSPECIFIED specs, and layout sets the bounds in which RecyclerView
        // creates its visible rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    private static String row(RecyclerView list, int position) {
        // position counts visible children. This matches adapter positions here because the
        // freshly laid out list starts at its first row.
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_value)).getText().toString();
    }
}
