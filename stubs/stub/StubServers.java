// Starts the stand-ins for the app's servers (HTTP API and TCP status) on this machine.
package stub;

import stub.server.ApiStore;
import stub.server.ApiStubServer;
import stub.tcp.TcpStubServer;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the HTTP API stand-in and the TCP status stand-in once per class loader, joins them (a
 * car that changes in the HTTP store is pushed over TCP, and a TCP control command changes the
 * car in the store), and points the app at them through the settings api.base.url, tcp.host and
 * tcp.port. Call it before the app's ApiConfig is first loaded.
 */
public final class StubServers {

    private static ApiStubServer api;
    private static TcpStubServer tcp;

    private StubServers() {
    }

    public static synchronized ApiStore start() {
        if (api == null) {
            try {
                api = new ApiStubServer();
                tcp = new TcpStubServer();
                String baseUrl = api.start(0);
                int tcpPort = tcp.start(0);
                ApiStore store = api.getStore();
                store.addCarListener((car, change) -> {
                    if (car.gps != null) {
                        tcp.pushCarState(String.valueOf(car.gps.objectId), stateOf(car));
                    }
                });
                tcp.setControlListener((carId, command, data) -> {
                    ApiStore.Car car = store.findCarByObjectId(Integer.parseInt(carId));
                    if (car == null) {
                        return 2;
                    }
                    if (command == 2) {
                        // 启动时长，以 5 秒为一档、从 0 开始（与 HTTP 的 StartDuration 记在同一项设置里）
                        store.setSetting(car, "startDuration", String.valueOf((data + 1) * 5));
                    } else {
                        store.control(car, command(command, data));
                    }
                    return 1;
                });
                System.setProperty("api.base.url", baseUrl);
                System.setProperty("tcp.host", "127.0.0.1");
                System.setProperty("tcp.port", String.valueOf(tcpPort));
            } catch (Exception e) {
                throw new IllegalStateException("stand-in servers did not start", e);
            }
        }
        return api.getStore();
    }

    /** The TCP control bytes as CarTcpClient builds them, as a command of the HTTP store. */
    private static String command(int command, int data) {
        switch (command) {
            case 1:
                return data == 2 ? "lock" : "unlock";
            case 11:
                return "start";
            case 12:
                return "stop";
            case 13:
                return "tailbox";
            default:
                return "find";
        }
    }

    private static Map<String, Object> stateOf(ApiStore.Car car) {
        Map<String, Object> s = new HashMap<>();
        s.put("online", car.online);
        s.put("lock", car.lock);
        s.put("engine", car.engine);
        s.put("tailBox", car.tailbox);
        s.put("light", car.frontLamp);
        s.put("leftDoor1", car.leftFrontDoor);
        s.put("rightDoor1", car.rightFrontDoor);
        s.put("leftDoor2", car.leftRearDoor);
        s.put("rightDoor2", car.rightRearDoor);
        s.put("lat", car.lat);
        s.put("lng", car.lng);
        s.put("speed", car.speed);
        s.put("totalMileage", car.totalMileage);
        s.put("voltage", car.voltage);
        s.put("temperature", car.ambientT);
        s.put("signal", car.signal);
        return s;
    }
}
