// Stand-in for the app's TCP status server: writes a car state as the body that TcpCarState parses.
package stub.tcp;

import com.dev.lei.tcp.PacketBuilder;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * 车况包体（0xB0 包解密后）：6 字节上海时间、4 字节大端对象 id，然后一串记录，每条是
 * 标签 | 值长度 | 值（TcpCarState.init 跳过长度字节）。只写 state 里有的键，TcpCarState 其余保持默认；
 * 定位记录 0x12 总是写（convertInfoBean 直接读 gps）；0x13 防盗会结束解析，放最后。
 * 键与 TcpCarState 的字段同名：
 * oilMass 升(0.01)、remainMileage、totalMileage、remainUpkeepMileage 公里；
 * leftDoor1/rightDoor1/leftDoor2/rightDoor2、leftWindow1/rightWindow1/leftWindow2/rightWindow2、
 * light、engine、lock、tailBox、security 布尔；airCondition、signal 整数；
 * temperature、voltage、pm25、ch20 (0.1)；leftTirePressure1/rightTirePressure1/leftTirePressure2/
 * rightTirePressure2 (0.1，0-25.5)；定位：online（默认 true）、located（默认有 lat/lng 时 true）、
 * lng、lat（度，0-4294.967295）、direction、speed（公里/时）、elevation、gpsTime（yyyy-MM-dd HH:mm:ss，
 * 默认现在）。值可以是 Number、Boolean 或文本。
 */
final class CarStateEncoder {

    private CarStateEncoder() {
    }

    static byte[] encode(int objectId, Map<String, ?> s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(PacketBuilder.getShanghaiTime(), 0, 6);
        writeInt(out, objectId);

        if (s.containsKey("oilMass")) {
            record(out, 0x01, u16(Math.round(num(s, "oilMass") * 100)));
        }
        if (s.containsKey("remainMileage")) {
            record(out, 0x02, u16(Math.round(num(s, "remainMileage"))));
        }
        if (has(s, "leftDoor1", "rightDoor1", "leftDoor2", "rightDoor2")) {
            record(out, 0x03, bits(s, "leftDoor1", "rightDoor1", "leftDoor2", "rightDoor2"));
        }
        if (s.containsKey("totalMileage")) {
            ByteArrayOutputStream v = new ByteArrayOutputStream();
            writeInt(v, (int) Math.round(num(s, "totalMileage")));
            record(out, 0x04, v.toByteArray());
        }
        if (s.containsKey("remainUpkeepMileage")) {
            record(out, 0x05, u16(Math.round(num(s, "remainUpkeepMileage"))));
        }
        if (has(s, "leftWindow1", "rightWindow1", "leftWindow2", "rightWindow2")) {
            record(out, 0x06, bits(s, "leftWindow1", "rightWindow1", "leftWindow2", "rightWindow2"));
        }
        if (s.containsKey("light")) {
            record(out, 0x07, flag(s, "light"));
        }
        if (s.containsKey("airCondition")) {
            record(out, 0x08, new byte[]{(byte) Math.round(num(s, "airCondition"))});
        }
        if (s.containsKey("engine")) {
            record(out, 0x09, flag(s, "engine"));
        }
        if (s.containsKey("lock")) {
            record(out, 0x0A, flag(s, "lock"));
        }
        if (s.containsKey("signal")) {
            record(out, 0x0B, new byte[]{(byte) Math.round(num(s, "signal"))});
        }
        if (s.containsKey("temperature")) {
            // 最高位是符号，其余 15 位是 0.1 度
            double t = num(s, "temperature");
            byte[] v = u16(Math.round(Math.abs(t) * 10) & 0x7FFF);
            if (t < 0) {
                v[0] |= 0x80;
            }
            record(out, 0x0C, v);
        }
        if (s.containsKey("voltage")) {
            record(out, 0x0D, u16(Math.round(num(s, "voltage") * 10)));
        }
        if (s.containsKey("pm25")) {
            record(out, 0x0E, u16(Math.round(num(s, "pm25") * 10)));
        }
        if (s.containsKey("ch20")) {
            record(out, 0x0F, u16(Math.round(num(s, "ch20") * 10)));
        }
        if (s.containsKey("tailBox")) {
            record(out, 0x10, flag(s, "tailBox"));
        }
        if (has(s, "leftTirePressure1", "rightTirePressure1", "leftTirePressure2", "rightTirePressure2")) {
            record(out, 0x11, new byte[]{
                    (byte) Math.round(num(s, "leftTirePressure1") * 10),
                    (byte) Math.round(num(s, "rightTirePressure1") * 10),
                    (byte) Math.round(num(s, "leftTirePressure2") * 10),
                    (byte) Math.round(num(s, "rightTirePressure2") * 10)});
        }
        record(out, 0x12, gps(s));
        if (s.containsKey("security")) {
            record(out, 0x13, flag(s, "security"));
        }
        return out.toByteArray();
    }

    /**
     * 22 字节：在线、定位类型（偶数为已定位）、时间 6 字节、方向、经度、纬度（百万分之一度）、速度（0.1）、海拔
     */
    private static byte[] gps(Map<String, ?> s) {
        ByteArrayOutputStream v = new ByteArrayOutputStream();
        v.write(!s.containsKey("online") || bool(s, "online") ? 1 : 0);
        boolean located = s.containsKey("located") ? bool(s, "located") : s.containsKey("lat") && s.containsKey("lng");
        v.write(located ? 0 : 1);
        Object time = s.get("gpsTime");
        if (time == null) {
            v.write(PacketBuilder.getShanghaiTime(), 0, 6);
        } else {
            // 2024-05-01 08:30:00 -> 24 5 1 8 30 0
            String[] parts = time.toString().trim().split("[-: ]+");
            for (int i = 0; i < 6; i++) {
                int n = Integer.parseInt(parts[i]);
                v.write(i == 0 ? n % 100 : n);
            }
        }
        v.write(u16(Math.round(num(s, "direction"))), 0, 2);
        writeInt(v, (int) Math.round(num(s, "lng") * 1000000));
        writeInt(v, (int) Math.round(num(s, "lat") * 1000000));
        v.write(u16(Math.round(num(s, "speed") * 10)), 0, 2);
        v.write(u16(Math.round(num(s, "elevation"))), 0, 2);
        return v.toByteArray();
    }

    private static void record(ByteArrayOutputStream out, int tag, byte[] value) {
        out.write(tag);
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >> 24 & 0xFF);
        out.write(value >> 16 & 0xFF);
        out.write(value >> 8 & 0xFF);
        out.write(value & 0xFF);
    }

    private static byte[] u16(long value) {
        return new byte[]{(byte) (value >> 8 & 0xFF), (byte) (value & 0xFF)};
    }

    private static byte[] flag(Map<String, ?> s, String key) {
        return new byte[]{(byte) (bool(s, key) ? 1 : 0)};
    }

    /**
     * 第 0 位是第一个键（左前），依次到第 3 位（右后）
     */
    private static byte[] bits(Map<String, ?> s, String... keys) {
        int b = 0;
        for (int i = 0; i < keys.length; i++) {
            if (bool(s, keys[i])) {
                b |= 1 << i;
            }
        }
        return new byte[]{(byte) b};
    }

    private static boolean has(Map<String, ?> s, String... keys) {
        for (String key : keys) {
            if (s.containsKey(key)) {
                return true;
            }
        }
        return false;
    }

    static double num(Map<String, ?> s, String key) {
        Object v = s.get(key);
        if (v == null) {
            return 0;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1 : 0;
        }
        return Double.parseDouble(v.toString().trim());
    }

    static boolean bool(Map<String, ?> s, String key) {
        Object v = s.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue() != 0;
        }
        return v != null && ("true".equalsIgnoreCase(v.toString().trim()) || "1".equals(v.toString().trim()));
    }
}
