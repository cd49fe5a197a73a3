/*
 * Checks that page 1 from the menu factory is each flavour's own car page. It overwrites CarType's
 * private static package name with every flavour's package in turn, asks a new MenuFragmentFactory
 * for page 1, compares the page's class name and attaches the page to a bare host screen. The
 * build's own package is then put back, and page 4 and Car38Fragment are opened the same way.
 */
package com.dev.lei.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.event.MenuFragmentFactory;
import com.dev.lei.view.fragment.BaseFragment;
import com.dev.lei.view.fragment.Car38Fragment;
import com.dev.lei.view.fragment.WindowFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** J20: every flavour's car page, reached through the menu factory, opens in a host screen. */
@RunWith(RobolectricTestRunner.class)
public class CarOperateUtilsTest {

    /** Package name suffix of each flavour (CarType) and the car page it gets. */
    private static final String[][] FLAVOURS = {
            {"v4", "Car4Fragment"}, {"v8", "Car8Fragment"}, {"v9", "Car9Fragment"}, {"v10", "Car10Fragment"},
            {"v12", "Car12Fragment"}, {"v13", "Car13Fragment"}, {"v14zhilian", "Car14Fragment"},
            {"v15xinbing", "Car15Fragment"}, {"v16yskc", "Car16Fragment"}, {"v17czy", "Car17Fragment"},
            {"v18yctx", "Car18Fragment"}, {"v19ykx", "Car19Fragment"}, {"v20yczl", "Car20Fragment"},
            {"v21zlkj", "Car21Fragment"}, {"v22csb", "Car22Fragment"}, {"v23jcbh", "Car23Fragment"},
            {"v24cxzl", "Car24Fragment"}, {"v25tld", "Car25Fragment"}, {"v26zlkc", "Car26Fragment"},
            {"v27aqb", "Car27Fragment"}, {"v28ocbh", "Car28Fragment"}, {"v29mjd", "Car29Fragment"},
            {"v30zhlt", "Car30Fragment"}, {"v31zlcx", "Car31Fragment"},
    };

    @Test
    public void eachFlavoursCarPageOpensInAHostScreen() throws Exception {
        // mPackage is static, so get and set take null as the target, and a value set here stays
        // in place for the rest of the process until it is put back.
        Field pkg = CarType.class.getDeclaredField("mPackage");
        pkg.setAccessible(true);
        String own = (String) pkg.get(null);
        try {
            for (String[] flavour : FLAVOURS) {
                // For the pair v8 and Car8Fragment, the package becomes
                // com.example.remotecontrol.v8 and page 1 must be a Car8Fragment.
                pkg.set(null, "com.example.remotecontrol." + flavour[0]);
                BaseFragment page = new MenuFragmentFactory().getPage(1);
                // The flavour suffix is the failure message, so a mismatch names the flavour.
                assertEquals(flavour[0], flavour[1], page.getClass().getSimpleName());
                open(page);
            }
        } finally {
            // This runs even when an assertion fails, so the page-4 check below and any later test
            // see the build's own package.
            pkg.set(null, own);
        }
        open(new MenuFragmentFactory().getPage(4));
        assertTrue(new MenuFragmentFactory().getPage(4) instanceof WindowFragment);
        open(new Car38Fragment());
    }

    /**
     * commitNow attaches the page at once and idle runs the work it posts, so a null getView means
     * the page built no view. Finishing the host and idling again tears the page down before the
     * next one opens.
     */
    private static void open(Fragment page) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.getClass().getSimpleName(), page.getView());
        host.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
