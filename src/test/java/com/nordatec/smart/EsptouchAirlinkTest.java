/*
 * Runs an esptouch smartconfig twice on a simulated home network whose router BSSID is set through
 * Robolectric's WifiInfo shadow, collecting each result in a list. The run with a password must
 * report that BSSID, and the run with an empty password must report null.
 */
package com.nordatec.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.dev.lei.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Smartconfig (esptouch) of a device on the home Wi-Fi: the device reports the router's BSSID. */
@RunWith(RobolectricTestRunner.class)
public class EsptouchAirlinkTest {

    @Test
    public void aDeviceIsConfiguredOnlyWithAPassword() {
        Context app = RuntimeEnvironment.getApplication();
        // The phone joins HomeNet first, and the BSSID is then set on the resulting connection
        // info.
        Phone.joinWifi("HomeNet");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setBSSID("a0:b1:c2:d3:e4:f5");
        List<String> results = new ArrayList<>();
        EsptouchAirlink airlink = new EsptouchAirlink(results::add);
        airlink.startAirlink(app, "HomeNet", "homepass1");
        // Each run is awaited before the next starts, so results.get(0) belongs to the run with
        // the password.
        Phone.waitFor(() -> results.size() == 1);
        airlink.startAirlink(app, "HomeNet", "");
        Phone.waitFor(() -> results.size() == 2);
        assertEquals("a0:b1:c2:d3:e4:f5", results.get(0));
        assertNull(results.get(1));
    }
}
