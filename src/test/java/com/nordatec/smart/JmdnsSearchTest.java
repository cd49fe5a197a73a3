package com.nordatec.smart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dev.lei.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import stub.lock.LanGateway;

/** The gateway search: mDNS on the phone's Wi-Fi address (here the loopback address). */
@RunWith(RobolectricTestRunner.class)
public class JmdnsSearchTest {

    @Test
    public void findsTheGatewaysHighestMacFirstAndSkipsOtherServices() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A fresh WifiInfo carrying the loopback address is installed as the WifiManager's current
        // connection.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        // The last argument is what getConfigTime reports, as the expected strings show.
        LanGateway first = new LanGateway("wisbetter_gateway_a1", "A1B2C3000001", 2, 1, "127.0.0.1", 1700000000);
        LanGateway second = new LanGateway("wisbetter_gateway_b2", "B2C3D4000002", 2, 1, "127.0.0.1", 1700000100);
        LanGateway printer = new LanGateway("office_printer", "C3D4E5000003", 9, 1, "127.0.0.1", 1700000200);
        first.start(8801);
        second.start(8802);
        printer.start(8803);
        List<String> macs = new ArrayList<>();
        try {
            JmdnsSearch.getInstance(app).startSearch(gateways -> {
                // Each callback rebuilds the list from scratch, so a later result with both
                // gateways replaces an earlier partial one.
                macs.clear();
                for (MdnsGatewayInfo g : gateways) {
                    macs.add(g.getMac() + "/" + g.getConfigTime());
                }
            });
            Phone.waitFor(() -> macs.size() == 2);
            // B2C3D4000002 sorts above A1B2C3000001, so the second gateway is listed first, each
            // paired with its own config time.
            assertEquals("B2C3D4000002/1700000100", macs.get(0));
            assertEquals("A1B2C3000001/1700000000", macs.get(1));
        } finally {
            JmdnsSearch.getInstance(app).clear();
            first.stop();
            second.stop();
            printer.stop();
        }
    }
}
