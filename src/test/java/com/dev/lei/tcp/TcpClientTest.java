package com.dev.lei.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dev.lei.host.Phone;
import com.dev.lei.operate.CarTcpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The TCP link hands the app every chunk that it reads, in order. */
@RunWith(RobolectricTestRunner.class)
public class TcpClientTest {

    @Test
    public void chunksReadBeforeTheMainThreadRunsAreAllHandedOn() throws Exception {
        CarTcpClient client = CarTcpClient.getInstance();
        List<Double> states = new ArrayList<>();
        client.addListener(state -> states.add(state.getObjectID()));
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            client.connect("127.0.0.1", server.getLocalPort());
            try (Socket car = server.accept()) {
                Phone.waitFor(client::isConnected);
                // Two state frames, each read on its own while the main thread does not run.
                ShadowPausedMessageQueue queue = (ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue());
                int queued = queue.internalGetSize();
                OutputStream out = car.getOutputStream();
                out.write(stateFrame(1));
                waitUntilQueued(queue, queued + 1);
                out.write(stateFrame(2));
                waitUntilQueued(queue, queued + 2);

                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(Arrays.asList(1.0, 2.0), states);
            }
        } finally {
            client.close();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A 0xB0 state push whose body is only the time and the object id. */
    private static byte[] stateFrame(int objectId) {
        byte[] body = new byte[10];
        System.arraycopy(PacketBuilder.getShanghaiTime(), 0, body, 0, 6);
        body[9] = (byte) objectId;
        return PacketBuilder.buildFrame((byte) 0xB0, (byte) 0xFE, "13900000000", body);
    }

    private static void waitUntilQueued(ShadowPausedMessageQueue queue, int size) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (queue.internalGetSize() < size) {
            if (System.currentTimeMillis() > end) {
                fail("the read thread did not hand on the chunk in 30 s");
            }
            Thread.sleep(10);
        }
    }
}
