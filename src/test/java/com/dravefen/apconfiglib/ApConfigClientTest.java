package com.dravefen.apconfiglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dev.lei.host.Phone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.lock.ApLockDevice;

/** The AP-config protocol with a lock in hotspot mode at the gateway address (127.0.0.1:8800). */
@RunWith(RobolectricTestRunner.class)
public class ApConfigClientTest {

    /**
     * The tests bind their servers on this address, and the client is told to connect to it.
     */
    private static final String LOCK = "127.0.0.1";
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @After
    public void hangUp() {
        // ApClient is reached through getInstance, so it outlives a single test. Closing it after
        // each test keeps a connection from carrying over.
        ApClient.getInstance().close();
    }

    /**
     * Each call makes a new ApConfigClient whose listener records "info <mac>", "wifi <code>" or
     * the failure's name.
     */
    private ApConfigClient client() {
        ApConfigClient client = new ApConfigClient();
        client.setListener(new OnApConfigListener() {
            @Override
            public void getApDeviceInfo(ApDeviceInfo info) {
                heard.add("info " + info.getMac());
            }

            @Override
            public void onSetWifiResult(int resultCode, String reason) {
                heard.add("wifi " + resultCode);
            }

            @Override
            public void onConnectFail() {
                heard.add("connectFail");
            }

            @Override
            public void onSendFail() {
                heard.add("sendFail");
            }

            @Override
            public void onTimeout() {
                heard.add("timeout");
            }
        });
        return client;
    }

    /** A hand-made frame: 2-byte length, JSON, then a CRC32 over the JSON (or a wrong one). */
    private static byte[] frame(String json, boolean rightCrc) {
        byte[] f = ApClient.getSendMessage(json);
        // The frame is built with ApClient's own encoder, so its length field and layout match the
        // client's. XOR with 0x55 always changes the last byte, which is part of the CRC, so only
        // the checksum is spoiled.
        if (!rightCrc) {
            f[f.length - 1] ^= 0x55;
        }
        return f;
    }

    @Test
    public void aReplyWithABadChecksumIsDropped() throws Exception {
        try (ServerSocket lock = new ServerSocket()) {
            lock.setReuseAddress(true);
            // Setting reuse before bind lets the port be bound again right after an earlier test
            // released it.
            lock.bind(new InetSocketAddress(InetAddress.getByName(LOCK), ApClient.PORT));
            Thread device = new Thread(() -> {
                try (Socket s = lock.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    // Reads one request frame: an unsigned 16-bit length, that many JSON bytes,
                    // then the 4-byte checksum, which is skipped unchecked.
                    byte[] body = new byte[in.readUnsignedShort()];
                    in.readFully(body);
                    in.readInt();
                    // Both replies carry the request's method and differ only in mac, so the heard
                    // entry shows which frame the client accepted.
                    String method = new JSONObject(new String(body, StandardCharsets.UTF_8)).getString("method");
                    OutputStream out = s.getOutputStream();
                    out.write(frame("{\"method\":\"" + method + "\",\"mac\":\"BAD\"}", false));
                    out.write(frame("{\"method\":\"" + method + "\",\"mac\":\"GOOD\"}", true));
                    out.flush();
                    // Keeping the socket open means the close cannot add an event while the client
                    // is still handling the replies.
                    Thread.sleep(3000);
                } catch (Exception e) {
                    heard.add("device " + e);
                }
            });
            device.start();
            client().getDeviceInfo(LOCK);
            Phone.waitFor(() -> !heard.isEmpty());
            // After the first event, a short pause and one more waitFor pass give any second
            // callback time to appear. The equality check then also proves that the bad frame
            // produced nothing.
            Thread.sleep(200);
            Phone.waitFor(() -> true);
            assertEquals(Arrays.asList("info GOOD"), heard);
        }
    }

    @Test
    public void noLockMeansConnectFailAndASilentOneATimeout() throws Exception {
        // Nothing listens on the port yet, so the connect fails and only connectFail is heard.
        client().getDeviceInfo(LOCK);
        Phone.waitFor(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("connectFail"), heard);

        heard.clear();
        try (ServerSocket silent = new ServerSocket()) {
            silent.setReuseAddress(true);
            silent.bind(new InetSocketAddress(InetAddress.getByName(LOCK), ApClient.PORT));
            client().getDeviceInfo(LOCK);
            // This server accepts the connection but never replies.
            Socket accepted = silent.accept();
            // The pause lets the client finish connecting and sending before main-looper time is
            // moved by hand.
            Thread.sleep(200);
            // Nothing has fired at 14 s and the timeout has fired by 16 s, so the client's timeout
            // lies between the two.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
            assertTrue(heard.isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(Arrays.asList("timeout"), heard);
            accepted.close();
        }
    }

    @Test
    public void aLockBackInApModeIsReachedAgainAfterItLeftIt() throws Exception {
        // A simulated lock in AP mode, given a MAC and a hotspot name. Its MAC is what the info
        // events must report.
        ApLockDevice lock = new ApLockDevice("A4:C1:38:00:00:77", "HXJIOT-WIFILOCK-000-077");
        lock.start(ApLockDevice.PORT);
        ApConfigClient client = client();
        client.getDeviceInfo(LOCK);
        Phone.waitFor(() -> heard.size() == 1);
        // After the info reply, the home network is sent. Result code 0 is expected, and the lock
        // must keep the password it was given.
        client.setWifi("HomeNet", "homepass1");
        Phone.waitFor(() -> heard.size() == 2);
        assertEquals(Arrays.asList("info A4:C1:38:00:00:77", "wifi 0"), heard);
        assertEquals("homepass1", lock.joinedPassword());
        // The pause lets the lock's side of the exchange end before it is started again.
        Thread.sleep(300);

        // Reset to AP mode (the lock dropped the phone when it went to join the home Wi-Fi).
        lock.start(ApLockDevice.PORT);
        try {
            // This uses a new ApConfigClient, but ApClient is still the shared instance, so the
            // check is that the client connects again. heard.get(2) is the third event.
            client().getDeviceInfo(LOCK);
            Phone.waitFor(() -> heard.size() == 3);
            assertEquals("info A4:C1:38:00:00:77", heard.get(2));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            lock.stop();
        }
    }
}
