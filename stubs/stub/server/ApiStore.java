/*
 * Stand-in for the app's HTTP API server: its in-memory data. Accounts, tokens, verification
 * codes, cars with their live state, doors and locks, authorisations, and the records the app
 * lists (logs, messages, trips, fences, orders, invites ...). Records that a screen only lists are
 * kept as maps whose keys are the field names of the app's beans, so they go out as they are.
 * The small public API (addAccount, addCar, findCar..., control, CarListener) is for the TCP
 * stand-in and for tests.
 */
package stub.server;

import com.clj.fastble.StubBleCar;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 替身服务器的内存数据。所有修改都在 synchronized(this) 内进行；车辆状态变化在锁外通知监听者。
 */
public class ApiStore {

    /** 车辆状态变化（控车、绑定设备、改资料等），change 为变化的说明，如 "lock"、"engine" */
    public interface CarListener {
        void onCarChanged(Car car, String change);
    }

    /** 账号 */
    public static class Account {
        public final String userId;
        public String mobile;
        public String password;
        public String nickname = "";
        public String avatar = "";
        public String birthday = "";
        public String areaId = "";
        public String areaName = "";
        public String address = "";
        public int gender;
        public String wxOpenId;
        public String pushId = "";
        public int pushType;
        public double income;
        final List<Map<String, Object>> devices = new ArrayList<>();
        final List<Map<String, Object>> logs = new ArrayList<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
        final List<Map<String, Object>> feedbacks = new ArrayList<>();
        final List<Map<String, Object>> purchases = new ArrayList<>();
        final List<Map<String, Object>> invites = new ArrayList<>();
        final List<Map<String, Object>> withdrawals = new ArrayList<>();

        Account(String userId, String mobile, String password) {
            this.userId = userId;
            this.mobile = mobile;
            this.password = password;
            this.nickname = mobile;
        }
    }

    /** 车上的设备：GPS 终端、蓝牙盒、智能钥匙或定位器 */
    public static class Device {
        public final String id;
        public final String terminalNo;
        /** TCP 协议里的车辆编号，只用于 GPS 终端 */
        public int objectId;
        public String macAddress = "";
        public String passkey = "";
        public String prefix = "";
        public int controlBoxId;
        public double lat;
        public double lng;
        public float battery = 100f;

        Device(String id, String terminalNo) {
            this.id = id;
            this.terminalNo = terminalNo;
        }
    }

    /** 车辆：资料、绑定的设备和实时状态 */
    public static class Car {
        public final String carId;
        public Account owner;
        public String plateNo;
        public String vinNo = "";
        public String engineNo = "";
        public String brandModelId = "0";
        public boolean autoDoor;
        /** yyyy-MM-dd HH:mm，应用会补上 ":00" 再解析 */
        public String serviceExpireTime;
        public int serviceState = 1;
        public Device gps;
        public Device bluetooth;
        public Device skey;
        public final List<Device> locators = new ArrayList<>();

        // 实时状态（getCarGpsData 与 TCP 推送报告的内容）
        public volatile boolean online = true;
        public volatile boolean locate = true;
        public volatile boolean lock = true;
        public volatile boolean engine;
        public volatile boolean tailbox;
        public volatile boolean frontLamp;
        public volatile boolean engineHood;
        public volatile boolean leftFrontDoor;
        public volatile boolean rightFrontDoor;
        public volatile boolean leftRearDoor;
        public volatile boolean rightRearDoor;
        public volatile boolean oilOpen = true;
        public volatile boolean windowsUp = true;
        public volatile boolean alarm;
        public volatile double lat = 31.2304;
        public volatile double lng = 121.4737;
        public volatile int direct;
        public volatile double speed;
        public volatile double todayMileage;
        public volatile double totalMileage = 1000;
        public volatile double voltage = 12.6;
        public volatile int ambientT = 25;
        public volatile int signal = 28;
        public volatile String airConditionStatus = "";
        public volatile String gpsTime;
        long engineOnAt;

        /** 车辆设置（CarSetInfo 的字段）、空调车型、控制盒等，值都是字符串 */
        final Map<String, String> settings = new LinkedHashMap<>();
        final List<Map<String, Object>> clocks = new ArrayList<>();
        final List<Map<String, Object>> fences = new ArrayList<>();
        final List<Map<String, Object>> trips = new ArrayList<>();
        final List<Map<String, Object>> track = new ArrayList<>();
        final List<Map<String, Object>> alarms = new ArrayList<>();
        final List<Map<String, Object>> peccancies = new ArrayList<>();
        final List<Map<String, Object>> logs = new ArrayList<>();
        final Map<String, Boolean> pushSwitches = new HashMap<>();

        Car(String carId) {
            this.carId = carId;
        }
    }

    /** 门锁 */
    public static class Lock {
        public final String lockId;
        public String macAddress;
        public String setUpTime = "";
        public String lockType = "";
        /** 锁的管理员密码，删除钥匙、生成临时密码时校验 */
        public String adminPassword = "123456";
        public volatile boolean open;
        /** 锁上的钥匙（DoorKeyBean 的字段） */
        public final List<Map<String, Object>> keys = new ArrayList<>();
        /** 钥匙 id -> 开门时提醒的授权 id */
        public final Map<String, List<String>> alarmUsers = new HashMap<>();

        Lock(String lockId, String macAddress) {
            this.lockId = lockId;
            this.macAddress = macAddress;
        }
    }

    /** 门（房屋），带绑定的门锁 */
    public static class Door {
        public final String doorId;
        public Account owner;
        public String loupan = "";
        public String cityName = "";
        public String houseNo = "";
        public final List<Lock> locks = new ArrayList<>();
        final Map<String, Boolean> pushSwitches = new HashMap<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
        final List<Map<String, Object>> logs = new ArrayList<>();

        Door(String doorId) {
            this.doorId = doorId;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Account> tokens = new HashMap<>();
    /** smsId -> {mobile, code, time} */
    final Map<String, String[]> codes = new LinkedHashMap<>();
    final Map<String, Car> cars = new LinkedHashMap<>();
    final Map<String, Door> doors = new LinkedHashMap<>();
    /** 车辆与门锁的授权（AuthorizeBean 的字段） */
    final List<Map<String, Object>> authorizations = new ArrayList<>();
    /** 定位器 id -> 围栏（TraceInfoBean 的字段） */
    final Map<String, List<Map<String, Object>>> locatorFences = new HashMap<>();
    final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> shops = new LinkedHashMap<>();
    final List<Map<String, Object>> shopApplications = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    /** 登录设备 id -> 设备序列号 */
    final Map<String, String> deviceSerials = new HashMap<>();
    /** 升级信息（UpgradeVersion 的字段），为 null 时不提示升级 */
    Map<String, Object> upgrade;
    /** 微信支付走网页（JSWxPayActivity）而不是 SDK 参数 */
    public volatile boolean wxPayByPage;
    /** app/upgrade/ble_cmd.txt 的内容，见 operate/BleCommandConfig */
    public volatile String bleCommandFile = "//date:" + new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(System.currentTimeMillis())) + "\n";

    private final List<CarListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Object[]> pendingEvents = new ArrayList<>();
    private int nextId = 1000;

    // ------------------------------------------------------------------ 公开接口（TCP 替身与测试）

    public void addCarListener(CarListener listener) {
        listeners.add(listener);
    }

    public void removeCarListener(CarListener listener) {
        listeners.remove(listener);
    }

    /** 新建账号；已存在时改密码并返回它 */
    public Account addAccount(String mobile, String password) {
        synchronized (this) {
            Account a = accounts.get(mobile);
            if (a == null) {
                a = new Account(newId(), mobile, password);
                accounts.put(mobile, a);
                addMessage(a, 104, "欢迎使用", "欢迎注册，添加车辆后即可远程控车", null);
            }
            a.password = password;
            return a;
        }
    }

    /** 给账号（没有则用密码 123456 新建）加一辆已绑 GPS 终端 deviceNo 的在线车辆 */
    public Car addCar(String mobile, String deviceNo, String plateNo) {
        Car car;
        synchronized (this) {
            Account a = accounts.get(mobile);
            if (a == null) {
                a = addAccount(mobile, "123456");
            }
            car = newCar(a, plateNo);
            bindGps(car, deviceNo);
        }
        flushEvents();
        return car;
    }

    /**
     * 给账号（没有则用密码 123456 新建）加一扇门，门上绑好 MAC 为 lockMac 的门锁（为 null 时门上
     * 没有锁）。锁像刚装好、录了一枚指纹那样带两把钥匙：管理员密码（1 号）和指纹（2 号）
     */
    public Door addDoor(String mobile, String houseNo, String lockMac) {
        synchronized (this) {
            Account a = accounts.get(mobile);
            if (a == null) {
                a = addAccount(mobile, "123456");
            }
            Door d = new Door(newId());
            d.owner = a;
            d.houseNo = houseNo;
            if (lockMac != null) {
                Lock lock = DoorHandlers.newLock(this, lockMac);
                lock.keys.add(DoorHandlers.key(this, 2, 1, 1, "指纹"));
                d.locks.add(lock);
            }
            doors.put(d.doorId, d);
            return d;
        }
    }

    /** 账号自己的门 */
    public synchronized List<Door> doorsOf(String mobile) {
        List<Door> list = new ArrayList<>();
        for (Door d : doors.values()) {
            if (d.owner != null && d.owner.mobile.equals(mobile)) {
                list.add(d);
            }
        }
        return list;
    }

    /** 给车绑一个蓝牙盒：MAC 与 passkey 应与替身蓝牙车 StubBleCar 的一致，才能连上并通过认证 */
    public Device addBluetooth(Car car, String terminalNo, String macAddress, String passkey) {
        synchronized (this) {
            car.bluetooth = new Device(newId(), terminalNo);
            car.bluetooth.macAddress = macAddress;
            car.bluetooth.passkey = passkey;
            fire(car, "bluetooth");
        }
        flushEvents();
        return car.bluetooth;
    }

    public synchronized Account findAccount(String mobile) {
        return accounts.get(mobile);
    }

    public synchronized Car findCar(String carId) {
        return cars.get(carId);
    }

    /** 按已绑定的终端号（GPS、蓝牙、钥匙或定位器）找车 */
    public synchronized Car findCarByDevice(String terminalNo) {
        for (Car c : cars.values()) {
            if (deviceOf(c, terminalNo) != null) {
                return c;
            }
        }
        return null;
    }

    /** 按 TCP 协议里的车辆编号（GPS 终端的 objectId）找车 */
    public synchronized Car findCarByObjectId(int objectId) {
        for (Car c : cars.values()) {
            if (c.gps != null && c.gps.objectId == objectId) {
                return c;
            }
        }
        return null;
    }

    /** 账号自己的车 */
    public synchronized List<Car> carsOf(String mobile) {
        List<Car> list = new ArrayList<>();
        for (Car c : cars.values()) {
            if (c.owner != null && c.owner.mobile.equals(mobile)) {
                list.add(c);
            }
        }
        return list;
    }

    /** 授给该手机号的车辆授权（AuthorizeBean 的字段）的副本 */
    public synchronized List<Map<String, Object>> carGrantsTo(String mobile) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : authorizations) {
            if (a.get("carId") != null && mobile.equals(a.get("grantMobile"))) {
                list.add(new LinkedHashMap<>(a));
            }
        }
        return list;
    }

    /** 最近发给该手机号的验证码，没有时为 null（测试用，运行时看日志） */
    public synchronized String lastCode(String mobile) {
        String code = null;
        for (String[] c : codes.values()) {
            if (c[0].equals(mobile)) {
                code = c[1];
            }
        }
        return code;
    }

    /** 该账号提交过的意见反馈内容，按提交顺序 */
    public synchronized List<String> feedbacks(String mobile) {
        List<String> list = new ArrayList<>();
        for (Map<String, Object> f : accounts.get(mobile).feedbacks) {
            list.add((String) f.get("content"));
        }
        return list;
    }

    /**
     * 执行控车命令并通知监听者：lock、unlock、start、stop、tailbox、find、wakeup、
     * windowUp、windowDown。TCP 替身收到控制包时也调用这里。
     */
    public void control(Car car, String command) {
        synchronized (this) {
            applyControl(car, command, null);
        }
        flushEvents();
    }

    /** 修改一项车辆设置（CarSetInfo 的字段）并通知监听者；TCP 替身收到设置命令时调用 */
    public void setSetting(Car car, String key, String value) {
        synchronized (this) {
            car.settings.put(key, value);
            fire(car, key);
        }
        flushEvents();
    }

    /** 一项车辆设置，没有时为 null */
    public synchronized String setting(Car car, String key) {
        return car.settings.get(key);
    }

    /** 直接修改车辆状态后调用，通知监听者（例如测试把车设为离线） */
    public void notifyChanged(Car car, String change) {
        synchronized (this) {
            fire(car, change);
        }
        flushEvents();
    }

    /** 给车加一条报警，同时进入车主的消息 */
    public void addAlarm(String carId, int alarmType, String alarmName) {
        synchronized (this) {
            Car car = cars.get(carId);
            String now = now();
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("id", newId());
            a.put("carId", carId);
            a.put("plateNo", car.plateNo);
            a.put("alarmType", alarmType);
            a.put("alarmName", alarmName);
            a.put("comment", alarmName);
            a.put("gpsTime", now);
            a.put("rcvTime", now);
            a.put("objectId", car.gps == null ? 0 : car.gps.objectId);
            a.put("createTime", now);
            car.alarms.add(0, a);
            car.alarm = true;
            addMessage(car.owner, 100, alarmName, car.plateNo + " " + alarmName, car);
            fire(car, "alarm");
        }
        flushEvents();
    }

    /** 车上现有的报警条数 */
    public synchronized int alarmCount(String carId) {
        return cars.get(carId).alarms.size();
    }

    /** 给车加一条违章记录 */
    public synchronized void addPeccancy(String carId, String time, String address, String content, String fine, String score) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("time", time);
        p.put("address", address);
        p.put("content", content);
        p.put("fine", fine);
        p.put("score", score);
        cars.get(carId).peccancies.add(p);
    }

    /**
     * 给车加一段行程，points 为 {lat, lng} 序列，时间在 beginTime 与 endTime（yyyy-MM-dd HH:mm:ss）
     * 之间均分，里程按直线距离计算。车辆停在终点。
     */
    public synchronized String addTrip(String carId, String beginTime, String endTime, double[][] points) {
        Car car = cars.get(carId);
        long begin = parseTime(beginTime);
        long end = parseTime(endTime);
        double km = 0;
        for (int i = 0; i < points.length; i++) {
            if (i > 0) {
                km += distanceKm(points[i - 1][0], points[i - 1][1], points[i][0], points[i][1]);
            }
            long t = points.length == 1 ? begin : begin + (end - begin) * i / (points.length - 1);
            car.track.add(trackPoint(car, points[i][0], points[i][1], t, 0));
        }
        String id = recordTrip(car, begin, end, km);
        double[] last = points[points.length - 1];
        car.lat = last[0];
        car.lng = last[1];
        car.totalMileage += km;
        return id;
    }

    /** 给车加一个定位器，随车放置，位置取车辆位置 */
    public synchronized Device addLocator(String carId, String terminalNo) {
        Car car = cars.get(carId);
        Device d = new Device(newId(), terminalNo);
        d.lat = car.lat;
        d.lng = car.lng;
        car.locators.add(d);
        return d;
    }

    /** 给账号加一条邀请记录（state 1..4，见 GetInviteStateGroupList），reward 计入收入 */
    public synchronized void addInvite(String mobile, String inviteeMobile, int state, double reward) {
        Account a = accounts.get(mobile);
        Map<String, Object> inv = new LinkedHashMap<>();
        inv.put("mobile", inviteeMobile);
        inv.put("state", state);
        inv.put("createTime", now());
        a.invites.add(inv);
        a.income += reward;
    }

    /** 加一家门店，items 为服务项目 id（逗号分隔）；返回 shopId */
    public synchronized String addShop(String name, String address, double lat, double lng, String mobile, String items) {
        String shopId = String.valueOf(shops.size() + 1);
        Map<String, Object> shop = new LinkedHashMap<>();
        shop.put("shopId", shopId);
        shop.put("name", name);
        shop.put("address", address);
        shop.put("lat", String.valueOf(lat));
        shop.put("lng", String.valueOf(lng));
        shop.put("mobile", mobile);
        shop.put("beginTime", "08:00");
        shop.put("endTime", "20:00");
        shop.put("items", items);
        shops.put(shopId, shop);
        return shopId;
    }

    /** 收到的商家入驻申请（Shop/Apply 的字段） */
    public synchronized List<Map<String, Object>> shopApplications() {
        return new ArrayList<>(shopApplications);
    }

    /** 账号提交的购买设备申请 */
    public synchronized List<Map<String, Object>> purchasesOf(String mobile) {
        return new ArrayList<>(accounts.get(mobile).purchases);
    }

    /** 车辆的续费订单（orderNo、packageId、paymentId、price、tradeState ...） */
    public synchronized List<Map<String, Object>> ordersOf(String carId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : orders.values()) {
            if (carId.equals(o.get("carId"))) {
                out.add(o);
            }
        }
        return out;
    }

    /** 账号的提现记录，新的在前 */
    public synchronized List<Map<String, Object>> withdrawalsOf(String mobile) {
        return new ArrayList<>(accounts.get(mobile).withdrawals);
    }

    /** 提供一个新版本，url 指向替身上的安装包；version 为 null 时取消 */
    public synchronized void setUpgrade(String version, String remark, boolean isForce, byte[] apk) {
        if (version == null) {
            upgrade = null;
            return;
        }
        files.put("app-release.apk", apk == null ? new byte[64 * 1024] : apk);
        upgrade = new LinkedHashMap<>();
        upgrade.put("releaseTime", now());
        upgrade.put("remark", remark);
        upgrade.put("url", "files/app-release.apk");
        upgrade.put("version", version);
        upgrade.put("isForce", isForce);
    }

    /** 单独运行时的演示数据：账号 13800000000 / 123456，两辆车，第一辆还绑了替身蓝牙车 */
    public void seedDemo() {
        Car c1 = addCar("13800000000", "860000000000001", "沪A12345");
        Car c2 = addCar("13800000000", "860000000000002", "沪B67890");
        addBluetooth(c1, "BT0000000001", StubBleCar.get().mac(), StubBleCar.get().passkey());
        synchronized (this) {
            accounts.get("13800000000").nickname = "演示用户";
            c2.lat = 31.2396;
            c2.lng = 121.4998;
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(System.currentTimeMillis() - 86400000L));
            addTrip(c1.carId, day + " 08:00:00", day + " 08:30:00",
                    new double[][]{{31.2304, 121.4737}, {31.2356, 121.4801}, {31.2412, 121.4869}, {31.2304, 121.4737}});
            addPeccancy(c1.carId, day + " 09:12:00", "延安高架路", "违反禁令标志指示", "200", "3");
        }
        addAlarm(c2.carId, 1, "震动报警");
        ApiStubServer.log("demo account 13800000000 / 123456, cars " + c1.carId + " (" + c1.gps.terminalNo
                + ") and " + c2.carId + " (" + c2.gps.terminalNo + ")");
    }

    // ------------------------------------------------------------------ 供处理器使用

    synchronized byte[] file(String name) {
        return files.get(name);
    }

    public synchronized Account accountByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    static String now() {
        return format(System.currentTimeMillis());
    }

    static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(time));
    }

    /** 解析 yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm 或 yyyy-MM-dd，失败时为 -1 */
    static long parseTime(String s) {
        if (s == null) {
            return -1;
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"};
        for (String p : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.ROOT);
                f.setLenient(false);
                return f.parse(s.trim()).getTime();
            } catch (Exception ignored) {
                // 试下一个格式
            }
        }
        return -1;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return r * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** 随机 6 位验证码，记在 smsId 下并打印到日志 */
    synchronized String newCode(String mobile) {
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        String smsId = "sms" + newId();
        codes.put(smsId, new String[]{mobile, code, String.valueOf(System.currentTimeMillis())});
        ApiStubServer.log("verification code for " + mobile + ": " + code + " (smsId " + smsId + ")");
        return smsId;
    }

    /**
     * 校验验证码：smsId 已知时按它查，否则取发给该手机号的最近一条。错误 100020，超过 10 分钟
     * 100021。校验通过后作废。
     */
    synchronized void checkCode(String mobile, String code, String smsId) throws ApiStubServer.ApiError {
        String[] entry = smsId == null ? null : codes.get(smsId);
        String key = smsId;
        if (entry == null || !entry[0].equals(mobile)) {
            entry = null;
            for (Map.Entry<String, String[]> e : codes.entrySet()) {
                if (e.getValue()[0].equals(mobile)) {
                    entry = e.getValue();
                    key = e.getKey();
                }
            }
        }
        if (entry == null || code == null || !entry[1].equals(code.trim())) {
            throw new ApiStubServer.ApiError(100020, "验证码错误");
        }
        if (System.currentTimeMillis() - Long.parseLong(entry[2]) > 10 * 60 * 1000L) {
            throw new ApiStubServer.ApiError(100021, "验证码已过期");
        }
        codes.remove(key);
    }

    String newToken(Account a) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.ROOT, "%02x", x));
        }
        tokens.put(sb.toString(), a);
        return sb.toString();
    }

    Car newCar(Account owner, String plateNo) {
        Car car = new Car(newId());
        car.owner = owner;
        car.plateNo = plateNo == null ? "" : plateNo;
        car.serviceExpireTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT)
                .format(new Date(System.currentTimeMillis() + 365L * 86400000L));
        car.gpsTime = now();
        for (String k : new String[]{"isAuthorizeBackend", "muteMode", "washMode", "unlockVoice", "lockVoice",
                "unlockFlashLamp", "lockFlashLamp", "openDoorFlashLamp", "phoneControl", "gpsAutoLock",
                "gpsVibrateType", "vibrationSensitivity", "collisionSensitivity", "maintainMode"}) {
            car.settings.put(k, "0");
        }
        car.settings.put("gpsSwitch", "1");
        car.settings.put("ignitionValue", "10分钟");
        car.settings.put("ignitionMinutes", "10");
        cars.put(car.carId, car);
        fire(car, "added");
        return car;
    }

    /** 把终端号绑为车的 GPS；终端已绑在别的车上时由调用者先检查 */
    Device bindGps(Car car, String terminalNo) {
        car.gps = new Device(newId(), terminalNo);
        car.gps.objectId = Integer.parseInt(car.gps.id);
        car.online = true;
        fire(car, "gps");
        return car.gps;
    }

    /** 终端号在任一车上的设备，没有时为 null */
    Device deviceOf(Car c, String terminalNo) {
        if (c.gps != null && c.gps.terminalNo.equals(terminalNo)) return c.gps;
        if (c.bluetooth != null && c.bluetooth.terminalNo.equals(terminalNo)) return c.bluetooth;
        if (c.skey != null && c.skey.terminalNo.equals(terminalNo)) return c.skey;
        for (Device d : c.locators) {
            if (d.terminalNo.equals(terminalNo)) return d;
        }
        return null;
    }

    /** 改变车辆状态并记操作日志；by 为操作者（TCP 控制时为 null，记在车主名下） */
    void applyControl(Car car, String command, Account by) {
        String comment;
        switch (command) {
            case "lock":
                car.lock = true;
                comment = "锁车";
                break;
            case "unlock":
                car.lock = false;
                comment = "解锁";
                break;
            case "start":
                if (!car.engine) {
                    car.engineOnAt = System.currentTimeMillis();
                }
                car.engine = true;
                comment = "远程启动";
                break;
            case "stop":
                // 发动机运行过 1 秒以上记一段行程（原地怠速，里程 0）
                if (car.engine && car.engineOnAt > 0 && System.currentTimeMillis() - car.engineOnAt >= 1000) {
                    long begin = car.engineOnAt;
                    long end = System.currentTimeMillis();
                    car.track.add(trackPoint(car, car.lat, car.lng, begin, 0));
                    car.track.add(trackPoint(car, car.lat, car.lng, end, 0));
                    recordTrip(car, begin, end, 0);
                }
                car.engine = false;
                car.engineOnAt = 0;
                car.speed = 0;
                comment = "远程熄火";
                break;
            case "tailbox":
                car.tailbox = !car.tailbox;
                comment = car.tailbox ? "打开尾箱" : "关闭尾箱";
                break;
            case "find":
                comment = "寻车";
                break;
            case "wakeup":
                car.online = true;
                comment = "唤醒";
                break;
            case "windowUp":
                car.windowsUp = true;
                comment = "升窗";
                break;
            case "windowDown":
                car.windowsUp = false;
                comment = "降窗";
                break;
            default:
                comment = command;
        }
        car.gpsTime = now();
        addLog(car, by == null ? car.owner : by, comment);
        fire(car, command);
    }

    /** 车辆操作日志，同时记入操作者的用户日志和消息（102 操作记录） */
    void addLog(Car car, Account by, String comment) {
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("comment", comment);
        log.put("createTime", now());
        log.put("mobile", by == null ? "" : by.mobile);
        car.logs.add(0, log);
        if (by != null) {
            Map<String, Object> ulog = new LinkedHashMap<>();
            ulog.put("comment", car.plateNo + " " + comment);
            ulog.put("createTime", now());
            by.logs.add(0, ulog);
            addMessage(by, 102, comment, car.plateNo + " " + comment, car);
        }
    }

    /** 消息（MessageListBean 的字段），按 dataType 分组 */
    void addMessage(Account to, int dataType, String title, String content, Car car) {
        if (to == null) {
            return;
        }
        String now = now();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", newId());
        m.put("dataType", dataType);
        m.put("title", title);
        m.put("subtitle", content);
        m.put("content", content);
        m.put("comment", content);
        m.put("createTime", now);
        m.put("releaseTime", now);
        m.put("rcvTime", now);
        m.put("gpsTime", now);
        if (car != null) {
            m.put("carId", car.carId);
            m.put("plateNo", car.plateNo);
        }
        to.messages.add(0, m);
    }

    Map<String, Object> trackPoint(Car car, double lat, double lng, long time, double speed) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("speed", String.valueOf(speed));
        p.put("gpsTime", format(time));
        p.put("lat", lat);
        p.put("lng", lng);
        p.put("direct", car.direct);
        return p;
    }

    String recordTrip(Car car, long begin, long end, double km) {
        Map<String, Object> t = new LinkedHashMap<>();
        String id = newId();
        int seconds = (int) Math.max(1, (end - begin) / 1000);
        double avg = km / (seconds / 3600.0);
        t.put("id", id);
        t.put("beginTime", format(begin));
        t.put("endTime", format(end));
        t.put("beginAddress", "");
        t.put("endAddress", "");
        t.put("totalSecond", seconds);
        t.put("totalMileage", Math.round(km * 100) / 100.0);
        t.put("avgSpeed", Math.round(avg * 10) / 10.0);
        t.put("maxSpeed", Math.round(avg * 12) / 10.0);
        car.trips.add(t);
        if (format(end).startsWith(format(System.currentTimeMillis()).substring(0, 10))) {
            car.todayMileage += km;
        }
        return id;
    }

    /** 记下一次状态变化，锁外由 flushEvents 通知 */
    void fire(Car car, String change) {
        synchronized (pendingEvents) {
            pendingEvents.add(new Object[]{car, change});
        }
    }

    void flushEvents() {
        List<Object[]> events;
        synchronized (pendingEvents) {
            events = new ArrayList<>(pendingEvents);
            pendingEvents.clear();
        }
        for (Object[] e : events) {
            for (CarListener l : listeners) {
                try {
                    l.onCarChanged((Car) e[0], (String) e[1]);
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
