/*
 * Stand-in for the app's HTTP API server: car endpoints. Cars (add, bind, list, edit, transfer,
 * delete), remote control and the status the car page polls, settings, clocks, control box,
 * devices (GPS, BLE box, smart key, locator), authorisations, fences, tracks and trips, alarms
 * and their push switches, operate logs and traffic violations.
 */
package stub.server;

import com.clj.fastble.StubBleCar;

import stub.server.ApiStubServer.ApiError;
import stub.server.ApiStubServer.Req;
import stub.server.ApiStore.Account;
import stub.server.ApiStore.Car;
import stub.server.ApiStore.Device;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static stub.server.AccountHandlers.between;
import static stub.server.AccountHandlers.findById;
import static stub.server.AccountHandlers.list;
import static stub.server.AccountHandlers.map;
import static stub.server.AccountHandlers.page;
import static stub.server.AccountHandlers.removeById;

/**
 * 车辆相关接口。控车成功即改变车辆状态，状态接口（GetGpsData 等）与 TCP 替身都从 ApiStore 读取。
 */
class CarHandlers {

    private static final String[] BRANDS = {"大众", "丰田", "本田", "宝马", "奥迪", "奔驰", "比亚迪", "吉利", "长城"};
    private static final String[] BRAND_INITIALS = {"D", "F", "B", "B", "A", "B", "B", "J", "C"};
    private static final String[] SERIES = {"轿车", "SUV", "MPV"};
    private static final String[] MODELS = {"标准版", "舒适版", "豪华版"};
    /** 报警推送分类：cateId -> 名称，及其报警项 alarmId -> 名称 */
    private static final String[][] ALARM_CATES = {
            {"1", "防盗报警", "1:震动报警", "2:非法开门", "3:非法点火"},
            {"2", "车况提醒", "4:低电压报警", "5:断电报警", "6:超速提醒"},
            {"3", "围栏提醒", "7:进入围栏", "8:离开围栏"}};

    static void register(ApiStubServer s, ApiStore store) {
        registerCars(s, store);
        registerControl(s, store);
        registerSettings(s, store);
        registerDevices(s, store);
        registerAuthorizations(s, store);
        registerRecords(s, store);
    }

    // ------------------------------------------------------------------ 车辆资料

    private static void registerCars(ApiStubServer s, ApiStore store) {
        s.route("GET", "api/User/getCarList", true, r -> {
            List<Object> out = new ArrayList<>();
            for (Car c : store.cars.values()) {
                if (c.owner == r.user()) {
                    out.add(carInfo(c, null));
                }
            }
            for (Map<String, Object> a : store.authorizations) {
                Car c = a.get("carId") == null ? null : store.cars.get(a.get("carId").toString());
                if (c != null && r.user().mobile.equals(a.get("grantMobile")) && authValid(a)) {
                    out.add(carInfo(c, a));
                }
            }
            return out;
        });
        // 添加车辆：车牌、车型、车架号、发动机号；设备在 TerminalOperateActivity 里另行绑定
        s.route("POST", "api/Car/Add", true, r -> {
            Car c = store.newCar(r.user(), r.need("plateNo"));
            c.brandModelId = r.str("brandModelId", "0");
            c.vinNo = r.str("vinNo", "");
            c.engineNo = r.str("engineNo", "");
            c.autoDoor = r.bool("isAutoDoor");
            store.addLog(c, r.user(), "添加车辆");
            r.message = "添加成功";
            return list(carInfo(c, null));
        });
        // 快速绑定：车牌、终端号、车型
        s.route("POST", "api/Car/FastAdd", true, r -> {
            String terminalNo = r.need("terminalNo");
            checkTerminalFree(store, terminalNo);
            Car c = store.newCar(r.user(), r.str("plateNo", ""));
            c.brandModelId = r.str("brandModelId", "0");
            store.bindGps(c, terminalNo);
            store.addLog(c, r.user(), "绑定终端 " + terminalNo);
            r.message = "绑定成功";
            return null;
        });
        // CarDetailResponse 与 CarInfo2Response 共用这一份数据（CarSetInfo 与 CarInfoBean2 的字段）
        s.route("GET", "api/Car/GetInfo", true, r -> list(carDetail(carOf(store, r, "carId"))));
        s.route("GET", "api/Car/GetOptionInfo", true, r -> list(carSettings(carOf(store, r, "carId"))));
        s.route("POST", "api/Car/update", true, r -> {
            Car c = ownCar(store, r);
            if (r.str("plateNo") != null) c.plateNo = r.str("plateNo");
            if (r.str("brandModelId") != null) c.brandModelId = r.str("brandModelId");
            if (r.str("vinNo") != null) c.vinNo = r.str("vinNo");
            if (r.str("engineNo") != null) c.engineNo = r.str("engineNo");
            if (r.str("isAutoDoor") != null) c.autoDoor = r.bool("isAutoDoor");
            store.fire(c, "info");
            r.message = "保存成功";
            return null;
        });
        // 车主删除车辆；被授权人删除则只去掉自己的授权
        s.route("POST", "api/Car/Delete", true, r -> {
            Car c = carOf(store, r, "carId");
            Account me = r.user();
            if (c.owner == me) {
                store.cars.remove(c.carId);
                store.authorizations.removeIf(a -> c.carId.equals(a.get("carId")));
                store.fire(c, "deleted");
            } else {
                store.authorizations.removeIf(a -> c.carId.equals(a.get("carId")) && me.mobile.equals(a.get("grantMobile")));
            }
            r.message = "删除成功";
            return null;
        });
        // 过户：车辆转给另一个已注册的手机号，原有授权作废
        s.route("POST", "api/Car/ChangeUser", true, r -> {
            Car c = ownCar(store, r);
            String mobile = r.need("mobile");
            Account to = store.accounts.get(mobile);
            if (to == null) {
                throw new ApiError(103001, "用户不存在");
            }
            if (to == r.user()) {
                throw new ApiError(104009, "不能过户给自己");
            }
            c.owner = to;
            store.authorizations.removeIf(a -> c.carId.equals(a.get("carId")));
            store.addLog(c, to, "车辆过户自 " + r.user().mobile);
            store.fire(c, "owner");
            r.message = "过户成功";
            return null;
        });
        // 车型库：无参数或 0 为品牌，品牌 id 下为车系，车系 id 下为车型
        s.route("GET", "api/Car/GetBrandModelList", false, r -> brandModels(r.intVal("brandModelId", 0)));
        s.route("GET", "api/Skey/GetLogoList", false, r -> brandModels(0));
        s.route("GET", "api/AirCondition/GetCarModels", false, r -> list(
                idName("1", "通用车型"), idName("2", "大众系"), idName("3", "丰田系"), idName("4", "本田系")));
    }

    // ------------------------------------------------------------------ 控车与状态

    private static void registerControl(ApiStubServer s, ApiStore store) {
        String[][] commands = {
                {"api/Car/Control/Lock", "lock"}, {"api/Car/Control/Unlock", "unlock"},
                {"api/Car/Control/Start", "start"}, {"api/Car/Control/Stop", "stop"},
                {"api/Car/Control/Tailbox", "tailbox"}, {"api/Car/Control/Horn", "find"},
                {"api/Car/Control/UpWindow", "windowUp"}, {"api/Car/Control/DownWindow", "windowDown"},
                {"api/Wlk/Control/Lock", "lock"}, {"api/Wlk/Control/Unlock", "unlock"}};
        for (String[] c : commands) {
            String command = c[1];
            s.route("POST", c[0], true, r -> {
                Car car = controllableCar(store, r);
                store.applyControl(car, command, r.user());
                r.message = "指令已发送";
                return null;
            });
        }
        s.route("POST", "api/Car/Control/Wakeup", true, r -> {
            Car car = carOf(store, r, "carId");
            if (car.gps == null) {
                throw new ApiError(104004, "车辆未绑定设备");
            }
            store.applyControl(car, "wakeup", r.user());
            return null;
        });
        // 电动侧滑门：value 1 打开，0 关闭
        s.route("POST", "api/Car/Control/LeftAutoDoor", true, r -> {
            Car car = controllableCar(store, r);
            car.leftRearDoor = r.bool("value");
            store.addLog(car, r.user(), car.leftRearDoor ? "打开左侧滑门" : "关闭左侧滑门");
            store.fire(car, "door");
            return null;
        });
        s.route("POST", "api/Car/Control/RightAutoDoor", true, r -> {
            Car car = controllableCar(store, r);
            car.rightRearDoor = r.bool("value");
            store.addLog(car, r.user(), car.rightRearDoor ? "打开右侧滑门" : "关闭右侧滑门");
            store.fire(car, "door");
            return null;
        });
        // 油路：value 1 恢复，0 断开
        s.route("POST", "api/Car/Control/OilCircuit", true, r -> {
            Car car = controllableCar(store, r);
            car.oilOpen = r.bool("value");
            store.addLog(car, r.user(), car.oilOpen ? "恢复油路" : "断开油路");
            store.fire(car, "oil");
            return null;
        });
        // 空调：value 为命令码，状态按 AirStatusEvent 读的 4 字节（8 位十六进制）保存，由 GetGpsData 报告
        s.route("POST", "api/Car/Control/SetAirCondition", true, r -> {
            Car car = controllableCar(store, r);
            car.airConditionStatus = airCommand(car.airConditionStatus, r.intVal("value", 0));
            store.fire(car, "air");
            return null;
        });

        s.route("GET", "api/Car/GetGpsData", true, r -> list(nowInfo(carOf(store, r, "carId"))));
        s.route("GET", "api/Car/GetTodayMileage", true, r -> list(map("todayMileage",
                String.format(Locale.ROOT, "%.1f", carOf(store, r, "carId").todayMileage))));
    }

    // ------------------------------------------------------------------ 车辆设置、定时、控制盒

    private static void registerSettings(ApiStubServer s, ApiStore store) {
        // 路径 -> CarSetInfo 字段，请求体 {carId, value}（CarSetBean 或字符串 map）
        String[][] settings = {
                {"api/Car/Control/SetMuteMode", "muteMode"}, {"api/Car/Control/SetWashMode", "washMode"},
                {"api/Car/Control/SetUnlockVoice", "unlockVoice"}, {"api/Car/Control/SetLockVoice", "lockVoice"},
                {"api/Car/Control/SetUnlockFlashLamp", "unlockFlashLamp"},
                {"api/Car/Control/SetLockFlashLamp", "lockFlashLamp"},
                {"api/Car/Control/SetOpenDoorFlashLamp", "openDoorFlashLamp"},
                {"api/Car/Control/SetPhoneControl", "phoneControl"}, {"api/Car/Control/autoLock", "gpsAutoLock"},
                {"api/Car/Control/vibrateType", "gpsVibrateType"},
                {"api/Car/Control/SetVibrationSensitivity", "vibrationSensitivity"},
                {"api/Car/Control/SetCollisionSensitivity", "collisionSensitivity"},
                {"api/Car/Control/gpsSwitch", "gpsSwitch"},
                {"api/Car/Control/SetAirConditionCarModel", "airConditionCarModel"},
                {"api/Car/Control/StartDuration", "startDuration"},
                {"api/Car/Control/RemoteControlLearnCode", "remoteControlLearnCode"},
                {"api/Car/Control/SetControlBoxCarModel", "controlBoxCarModel"}};
        for (String[] st : settings) {
            String key = st[1];
            // 设置由设备执行，设备须在线（同控车）
            s.route("POST", st[0], true, r -> {
                Car car = controllableCar(store, r);
                car.settings.put(key, r.need("value"));
                store.fire(car, key);
                r.message = "设置成功";
                return null;
            });
        }
        s.route("POST", "api/Car/ChangeGpsSwitch", true, r -> setSwitch(store, r, "gpsSwitch"));
        s.route("POST", "api/Car/ChangeMaintainMode", true, r -> setSwitch(store, r, "maintainMode"));
        // 授权后台：请求只带 carId，每次切换
        s.route("POST", "api/Car/AuthorizeBackend", true, r -> {
            Car car = ownCar(store, r);
            car.settings.put("isAuthorizeBackend", "1".equals(car.settings.get("isAuthorizeBackend")) ? "0" : "1");
            r.message = "设置成功";
            return null;
        });
        // 启动时长：value 为分钟数，text 为显示文字
        s.route("POST", "api/Car/Control/IgnitionValue", true, r -> {
            Car car = ownOrAuthorizedCar(store, r);
            String value = r.need("value");
            car.settings.put("ignitionMinutes", value);
            car.settings.put("ignitionValue", r.str("text", value + "分钟"));
            r.message = "设置成功";
            return null;
        });
        s.route("GET", "api/Car/GetIgnitionValueList2", true, r -> {
            Car car = carOf(store, r, "carId");
            List<Object> out = new ArrayList<>();
            for (int m : new int[]{5, 10, 15, 20, 30}) {
                Map<String, Object> t = map("text", m + "分钟");
                t.put("value", m);
                t.put("selected", String.valueOf(m).equals(car.settings.get("ignitionMinutes")));
                out.add(t);
            }
            return out;
        });

        // 定时启动：ClockVo {carId, hour, minute, weekday} 新建，ClockItem 全字段修改
        s.route("GET", "api/Car/GetClockList", true, r -> carOf(store, r, "carId").clocks);
        s.route("POST", "api/Car/AddClock", true, r -> {
            Car car = ownOrAuthorizedCar(store, r);
            Map<String, Object> clock = new LinkedHashMap<>();
            clock.put("clockId", store.newId());
            clock.put("name", r.str("name", ""));
            clock.put("hour", r.intVal("hour", 0));
            clock.put("minute", r.intVal("minute", 0));
            clock.put("isEnable", 1);
            String weekday = r.str("weekday", "");
            clock.put("isRepeat", weekday.isEmpty() ? 0 : 1);
            clock.put("weekday", weekday);
            car.clocks.add(clock);
            r.message = "添加成功";
            return null;
        });
        s.route("POST", "api/Car/UpdateClock", true, r -> {
            Map<String, Object> clock = clock(store, r);
            clock.put("name", r.str("name", (String) clock.get("name")));
            clock.put("hour", r.intVal("hour", (Integer) clock.get("hour")));
            clock.put("minute", r.intVal("minute", (Integer) clock.get("minute")));
            clock.put("isEnable", r.intVal("isEnable", (Integer) clock.get("isEnable")));
            String weekday = r.str("weekday", (String) clock.get("weekday"));
            clock.put("weekday", weekday);
            clock.put("isRepeat", r.intVal("isRepeat", weekday.isEmpty() ? 0 : 1));
            r.message = "保存成功";
            return null;
        });
        s.route("POST", "api/Car/EnableClock", true, r -> {
            clock(store, r).put("isEnable", 1);
            return null;
        });
        s.route("POST", "api/Car/DisableClock", true, r -> {
            clock(store, r).put("isEnable", 0);
            return null;
        });
        s.route("POST", "api/Car/DeleteClock", true, r -> {
            String id = r.need("clockId");
            for (Car c : accessibleCars(store, r.user())) {
                c.clocks.removeIf(m -> id.equals(m.get("clockId")));
            }
            r.message = "删除成功";
            return null;
        });

        // 控制盒
        s.route("GET", "api/Car/GetControlBoxInfo/{}", true, r -> {
            Car car = carById(store, r, r.pathParam);
            Map<String, Object> box = new LinkedHashMap<>();
            box.put("carModelName", boxModelName(car.settings.get("controlBoxCarModel")));
            box.put("controlBoxId", "1");
            box.put("name", "智能控制盒");
            box.put("dipSwitches", dipSwitches(car));
            box.put("version", boxVersionName(car.settings.get("controlBoxVersion")));
            return list(box);
        });
        s.route("GET", "api/Car/GetControlBoxDipSwitches/{}", true, r -> dipSwitches(carById(store, r, r.pathParam)));
        s.route("GET", "api/Car/GetControlBoxVersions/{}", true, r -> {
            carById(store, r, r.pathParam);
            return list(idName("1", "V1.0"), idName("2", "V2.0"), idName("3", "V3.0"));
        });
        s.route("GET", "api/ControlBox/GetCarModels/{}", true, r -> {
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < BRANDS.length; i++) {
                Map<String, Object> m = map("name", BRANDS[i] + "通用");
                m.put("cmdValue", String.format(Locale.ROOT, "%02d", i + 1));
                out.add(m);
            }
            return out;
        });
        s.route("POST", "api/Car/Control/SetControlBoxDipSwitch", true, r -> {
            Car car = controllableCar(store, r);
            car.settings.put("dip" + r.need("functionId"), r.need("dipSwitch"));
            r.message = "设置成功";
            return null;
        });
        s.route("POST", "api/Car/Control/SetControlBoxVersion", true, r -> {
            Car car = controllableCar(store, r);
            car.settings.put("controlBoxVersion", r.need("versionId"));
            r.message = "设置成功";
            return null;
        });
    }

    // ------------------------------------------------------------------ 设备绑定

    private static void registerDevices(ApiStubServer s, ApiStore store) {
        s.route("POST", "api/Car/bindGps", true, r -> {
            Car car = ownCar(store, r);
            String terminalNo = r.need("terminalNo");
            checkTerminalFree(store, terminalNo);
            store.bindGps(car, terminalNo);
            store.addLog(car, r.user(), "绑定GPS " + terminalNo);
            r.message = "绑定成功";
            return null;
        });
        s.route("POST", "api/Car/UnbindGps", true, r -> {
            Car car = ownCar(store, r);
            car.gps = null;
            store.addLog(car, r.user(), "解绑GPS");
            store.fire(car, "gps");
            r.message = "解绑成功";
            return null;
        });
        // 蓝牙盒：passkey 为盒子出厂登记的 12 位十六进制（CarBleManager 的鉴权用），替身只有 StubBleCar 这一个盒子；
        // MAC 为空，应用第一次连上后用 ChangeBtMacAddress 回报；prefix 为空即不按名称过滤
        s.route("POST", "api/Car/BindBluetooth", true, r -> {
            Car car = ownCar(store, r);
            String terminalNo = r.need("terminalNo");
            checkTerminalFree(store, terminalNo);
            car.bluetooth = new Device(store.newId(), terminalNo);
            car.bluetooth.passkey = StubBleCar.get().passkey();
            store.addLog(car, r.user(), "绑定蓝牙 " + terminalNo);
            store.fire(car, "bluetooth");
            r.message = "绑定成功";
            return null;
        });
        s.route("POST", "api/Car/UnbindBluetooth", true, r -> {
            Car car = ownCar(store, r);
            car.bluetooth = null;
            store.addLog(car, r.user(), "解绑蓝牙");
            store.fire(car, "bluetooth");
            r.message = "解绑成功";
            return null;
        });
        // 连上蓝牙后应用回报实际的 MAC 地址
        s.route("POST", "api/Car/ChangeBtMacAddress", true, r -> {
            String id = r.need("bluetoothId");
            for (Car c : accessibleCars(store, r.user())) {
                if (c.bluetooth != null && c.bluetooth.id.equals(id)) {
                    c.bluetooth.macAddress = r.str("macAddress", "");
                    store.fire(c, "bluetooth");
                    return null;
                }
            }
            throw new ApiError(105011, "蓝牙设备不存在");
        });
        s.route("POST", "api/Car/BindSkey", true, r -> {
            Car car = ownCar(store, r);
            String terminalNo = r.need("terminalNo");
            checkTerminalFree(store, terminalNo);
            car.skey = new Device(store.newId(), terminalNo);
            store.addLog(car, r.user(), "绑定钥匙 " + terminalNo);
            r.message = "绑定成功";
            return null;
        });
        s.route("POST", "api/Car/UnbindSkey", true, r -> {
            Car car = ownCar(store, r);
            car.skey = null;
            r.message = "解绑成功";
            return null;
        });
        s.route("GET", "api/Car/getSkeyList", true, r -> {
            Car car = carOf(store, r, "carId");
            if (car.skey == null) {
                return list();
            }
            Map<String, Object> k = map("skeyId", car.skey.id);
            k.put("terminalNo", car.skey.terminalNo);
            return list(k);
        });
        // 定位器：随车放置，位置取车辆位置
        s.route("POST", "api/Car/BindLocator", true, r -> {
            Car car = ownCar(store, r);
            String terminalNo = r.need("terminalNo");
            checkTerminalFree(store, terminalNo);
            Device d = new Device(store.newId(), terminalNo);
            d.lat = car.lat;
            d.lng = car.lng;
            car.locators.add(d);
            r.message = "绑定成功";
            return null;
        });
        s.route("POST", "api/Car/UnbindLocator", true, r -> {
            Car car = ownCar(store, r);
            String id = r.str("locatorId");
            car.locators.removeIf(d -> d.id.equals(id));
            r.message = "解绑成功";
            return null;
        });
        s.route("GET", "api/Car/GetLocatorList", true, r -> {
            List<Object> out = new ArrayList<>();
            for (Device d : carOf(store, r, "carId").locators) {
                Map<String, Object> m = map("locatorId", d.id);
                m.put("terminalNo", d.terminalNo);
                out.add(m);
            }
            return out;
        });
        s.route("GET", "api/User/GetLocatorList", true, r -> {
            List<Object> out = new ArrayList<>();
            for (Car c : accessibleCars(store, r.user())) {
                for (Device d : c.locators) {
                    out.add(locatorInfo(c, d));
                }
            }
            return out;
        });
        // 智能钥匙的 APN、车牌和车标
        s.route("POST", "api/Skey/SetApn", true, r -> {
            Car car = ownOrAuthorizedCar(store, r);
            for (String k : new String[]{"apn", "plmn", "username", "password"}) {
                car.settings.put("skey." + k, r.str(k, ""));
            }
            r.message = "设置成功";
            return null;
        });
        // 钥匙显示的车牌即车辆车牌
        s.route("POST", "api/Skey/SetPlateNo", true, r -> {
            Car car = ownOrAuthorizedCar(store, r);
            car.plateNo = r.need("plateNo");
            store.fire(car, "info");
            r.message = "设置成功";
            return null;
        });
        s.route("POST", "api/Skey/SetLogo", true, r -> {
            Car car = ownOrAuthorizedCar(store, r);
            car.settings.put("skey.logo", r.need("id"));
            r.message = "设置成功";
            return null;
        });
        s.route("POST", "api/Locator/Command/OilCircuit", true, r -> {
            r.need("locatorId");
            r.message = "指令已发送";
            return null;
        });
    }

    // ------------------------------------------------------------------ 授权

    private static void registerAuthorizations(ApiStubServer s, ApiStore store) {
        s.route("GET", "api/Car/GetAuthorizeList", true, r -> {
            Car car = carOf(store, r, "carId");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : store.authorizations) {
                if (car.carId.equals(a.get("carId"))) {
                    out.add(a);
                }
            }
            return out;
        });
        s.route("GET", "api/User/GetCarAuthorizeList", true, r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : store.authorizations) {
                Car c = a.get("carId") == null ? null : store.cars.get(a.get("carId").toString());
                if (c != null && c.owner == r.user()) {
                    out.add(a);
                }
            }
            return out;
        });
        s.route("POST", "api/Car/AddAuthorize", true, r -> {
            Car car = ownCar(store, r);
            String mobile = r.need("grantMobile");
            checkGrantee(store, r, mobile);
            for (Map<String, Object> a : store.authorizations) {
                if (car.carId.equals(a.get("carId")) && mobile.equals(a.get("grantMobile"))) {
                    throw new ApiError(107002, "已授权该用户");
                }
            }
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("id", store.newId());
            a.put("carId", car.carId);
            a.put("plateNo", car.plateNo);
            a.put("name", r.user().nickname);
            a.put("mobile", r.user().mobile);
            a.put("createTime", ApiStore.now());
            fillAuthorization(r, a);
            store.authorizations.add(a);
            store.addLog(car, r.user(), "授权给 " + mobile);
            r.message = "授权成功";
            return null;
        });
        s.route("POST", "api/Car/UpdateAuthorize", true, r -> {
            Map<String, Object> a = findById(store.authorizations, "id", r.need("id"));
            Car car = a == null || a.get("carId") == null ? null : store.cars.get(a.get("carId").toString());
            if (car == null) {
                throw new ApiError(100008, "授权不存在");
            }
            if (car.owner != r.user()) {
                throw new ApiError(107006, "无授权权限");
            }
            String mobile = r.str("grantMobile");
            if (mobile != null && !mobile.equals(a.get("grantMobile"))) {
                checkGrantee(store, r, mobile);
            }
            fillAuthorization(r, a);
            r.message = "修改成功";
            return null;
        });
        // 删除授权：车主删除，或被授权人放弃；id 未知时视为已删除
        s.route("POST", "api/Car/DeleteAuthorize", true, r -> {
            String id = r.str("id", "");
            Account me = r.user();
            store.authorizations.removeIf(a -> id.equals(a.get("id")) && a.get("carId") != null
                    && (me.mobile.equals(a.get("grantMobile"))
                    || (store.cars.get(a.get("carId").toString()) != null && store.cars.get(a.get("carId").toString()).owner == me)));
            r.message = "删除成功";
            return null;
        });
    }

    // ------------------------------------------------------------------ 围栏、轨迹、行程、报警、日志、违章

    private static void registerRecords(ApiStubServer s, ApiStore store) {
        s.route("GET", "api/Car/GetFenceList", true, r -> carOf(store, r, "carId").fences);
        s.route("POST", "api/Car/AddFence", true, r -> {
            Car car = ownOrAuthorizedCar(store, r);
            car.fences.add(fence(store, r, car.fences.size() + 1));
            r.message = "添加成功";
            return null;
        });
        s.route("POST", "api/Car/DeleteFence", true, r -> {
            String id = r.need("fenceId");
            for (Car c : accessibleCars(store, r.user())) {
                c.fences.removeIf(f -> id.equals(String.valueOf(f.get("fenceId"))));
            }
            r.message = "删除成功";
            return null;
        });
        s.route("GET", "api/Locator/GetFenceList", true, r -> locatorFences(store, r.need("locatorId")));
        s.route("POST", "api/Locator/AddFence", true, r -> {
            List<Map<String, Object>> fences = locatorFences(store, r.need("locatorId"));
            fences.add(fence(store, r, fences.size() + 1));
            r.message = "添加成功";
            return null;
        });
        s.route("POST", "api/Locator/DeleteFence", true, r -> {
            String id = r.need("fenceId");
            locatorFences(store, r.need("locatorId")).removeIf(f -> id.equals(String.valueOf(f.get("fenceId"))));
            r.message = "删除成功";
            return null;
        });

        s.route("GET", "api/Car/GetGpsTrackList", true, r ->
                between(carOf(store, r, "carId").track, "gpsTime", r.str("beginTime"), r.str("endTime")));
        // 定位器随车，历史轨迹即所在车辆的轨迹
        s.route("GET", "api/Locator/GetHistoryDataList", true, r -> {
            String id = r.need("locatorId");
            for (Car c : accessibleCars(store, r.user())) {
                for (Device d : c.locators) {
                    if (d.id.equals(id)) {
                        return between(c.track, "gpsTime", r.str("beginTime"), r.str("endTime"));
                    }
                }
            }
            throw new ApiError(105001, "设备不存在");
        });
        s.route("GET", "api/Car/GetTravelList", true, r -> {
            String date = r.str("date");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : carOf(store, r, "carId").trips) {
                if (date == null || t.get("beginTime").toString().startsWith(date.trim())) {
                    out.add(t);
                }
            }
            return out;
        });
        s.route("GET", "api/Car/GetGpsTravelList", true, r ->
                page(between(carOf(store, r, "carId").trips, "beginTime", r.str("beginTime"), r.str("endTime")),
                        r.intVal("pageIndex", 1)));
        // 按天汇总行程：所问范围内的每一天都列出，没有行程的日子各项为 0
        s.route("GET", "api/Car/GetTravelStatistics", true, r -> {
            TreeMap<String, double[]> days = new TreeMap<>();
            long from = ApiStore.parseTime(r.str("beginTime"));
            long to = ApiStore.parseTime(r.str("endTime"));
            if (from >= 0 && to >= from) {
                java.util.Calendar day = java.util.Calendar.getInstance();
                day.setTimeInMillis(from);
                String last = ApiStore.format(to).substring(0, 10);
                for (String d = ApiStore.format(from).substring(0, 10); d.compareTo(last) <= 0;
                     d = ApiStore.format(day.getTimeInMillis()).substring(0, 10)) {
                    days.put(d, new double[3]);
                    day.add(java.util.Calendar.DAY_OF_MONTH, 1);
                }
            }
            for (Map<String, Object> t : between(carOf(store, r, "carId").trips, "beginTime", r.str("beginTime"), r.str("endTime"))) {
                double[] d = days.computeIfAbsent(t.get("beginTime").toString().substring(0, 10), k -> new double[3]);
                d[0] += ((Number) t.get("totalSecond")).doubleValue();
                d[1] += ((Number) t.get("totalMileage")).doubleValue();
                d[2] = Math.max(d[2], ((Number) t.get("maxSpeed")).doubleValue());
            }
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, double[]> e : days.entrySet()) {
                double[] d = e.getValue();
                Map<String, Object> m = map("date", e.getKey());
                m.put("totalSecond", (int) d[0]);
                m.put("totalMileage", Math.round(d[1] * 100) / 100.0);
                m.put("avgSpeed", d[0] > 0 ? Math.round(d[1] / (d[0] / 3600.0) * 10) / 10.0 : 0.0);
                m.put("maxSpeed", d[2]);
                out.add(m);
            }
            return out;
        });
        s.route("POST", "api/Car/DeleteTravel", true, r -> {
            String id = r.need("id");
            for (Car c : accessibleCars(store, r.user())) {
                removeById(c.trips, id);
            }
            r.message = "删除成功";
            return null;
        });

        // 报警
        s.route("GET", "api/Car/GetAlarmList", true, r ->
                page(between(carOf(store, r, "carId").alarms, "rcvTime", r.str("beginTime"), r.str("endTime")),
                        r.intVal("pageIndex", 1)));
        s.route("POST", "api/Car/DeleteAlarm", true, r -> {
            String id = r.need("id");
            for (Car c : accessibleCars(store, r.user())) {
                removeById(c.alarms, id);
            }
            r.message = "删除成功";
            return null;
        });
        s.route("POST", "api/Car/ClearAlarm", true, r -> {
            Car car = carOf(store, r, "carId");
            car.alarms.clear();
            car.alarm = false;
            store.fire(car, "alarm");
            r.message = "已清空";
            return null;
        });
        // 每辆车最近一条报警（MessageListBean）
        s.route("GET", "api/Car/GetGroupAlarmList", true, r -> {
            List<Object> out = new ArrayList<>();
            for (Car c : accessibleCars(store, r.user())) {
                if (!c.alarms.isEmpty()) {
                    out.add(c.alarms.get(0));
                }
            }
            return out;
        });
        s.route("GET", "api/Car/GetAlarmPushSwitchList", true, r -> {
            Car car = carOf(store, r, "carId");
            List<Object> out = new ArrayList<>();
            for (String[] cate : ALARM_CATES) {
                Map<String, Object> m = map("cateId", Integer.parseInt(cate[0]));
                m.put("cateName", cate[1]);
                m.put("carId", car.carId);
                List<Object> items = new ArrayList<>();
                for (int i = 2; i < cate.length; i++) {
                    String[] item = cate[i].split(":");
                    Map<String, Object> it = map("alarmId", Integer.parseInt(item[0]));
                    it.put("name", item[1]);
                    it.put("isOpen", !Boolean.FALSE.equals(car.pushSwitches.get(item[0])));
                    it.put("carId", car.carId);
                    items.add(it);
                }
                m.put("items", items);
                out.add(m);
            }
            return out;
        });
        s.route("POST", "api/Car/ChangeAlarmPushSwitch", true, r -> {
            Car car = carOf(store, r, "carId");
            car.pushSwitches.put(r.need("alarmId"), r.bool("isOpen"));
            return null;
        });
        s.route("POST", "api/Car/BatchEnableAlarmPushSwitch", true, r -> batchPush(store, r, true));
        s.route("POST", "api/Car/BatchDisableAlarmPushSwitch", true, r -> batchPush(store, r, false));

        // 操作日志
        s.route("POST", "api/Car/GetOperateLogList", true, r ->
                page(carOf(store, r, "carId").logs, r.intVal("pageIndex", 1)));
        s.route("POST", "api/Car/GetLatestOperateLogGroupList", true, r -> {
            List<Object> out = new ArrayList<>();
            for (Car c : accessibleCars(store, r.user())) {
                if (!c.logs.isEmpty()) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", c.carId);
                    m.put("carId", c.carId);
                    m.put("plateNo", c.plateNo);
                    m.put("title", c.plateNo);
                    m.put("mobile", c.logs.get(0).get("mobile"));
                    m.put("comment", c.logs.get(0).get("comment"));
                    m.put("createTime", c.logs.get(0).get("createTime"));
                    m.put("dataType", 102);
                    out.add(m);
                }
            }
            return out;
        });
        s.route("GET", "api/Car/GetPeccancyList", true, r -> carOf(store, r, "carId").peccancies);
    }

    // ------------------------------------------------------------------ JSON 形状

    /** CarInfoBean；auth 不为空时是被授权的车 */
    static Map<String, Object> carInfo(Car c, Map<String, Object> auth) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("carId", c.carId);
        m.put("plateNo", c.plateNo);
        m.put("serviceState", c.serviceState);
        m.put("maintainMode", "1".equals(c.settings.get("maintainMode")));
        m.put("isAuthorizeCar", auth != null);
        m.put("carAuthorizeId", auth == null ? "" : auth.get("id"));
        m.put("gpsSwitch", "1".equals(c.settings.get("gpsSwitch")));
        if (c.gps == null) {
            m.put("gps", null);
        } else {
            Map<String, Object> g = map("gpsId", c.gps.id);
            g.put("terminalNo", c.gps.terminalNo);
            g.put("state", c.online ? 1 : 0);
            g.put("objectId", c.gps.objectId);
            m.put("gps", g);
        }
        if (c.bluetooth == null) {
            m.put("bluetooth", null);
        } else {
            Map<String, Object> b = map("bluetoothId", c.bluetooth.id);
            b.put("terminalNo", c.bluetooth.terminalNo);
            b.put("state", 1);
            b.put("isCanStart", true);
            b.put("macAddress", c.bluetooth.macAddress);
            b.put("passkey", c.bluetooth.passkey);
            b.put("prefix", c.bluetooth.prefix);
            b.put("command", "");
            b.put("controlBoxId", c.bluetooth.controlBoxId);
            m.put("bluetooth", b);
        }
        m.put("serviceExpireTime", c.serviceExpireTime);
        m.put("ignitionValue", parseDouble(c.settings.get("ignitionMinutes")));
        String[] names = brandNames(c.brandModelId);
        m.put("seriesName", names[1]);
        m.put("initialMileage", String.valueOf((int) c.totalMileage));
        m.put("appTitle", "");
        m.put("brandLogo", "");
        m.put("brandName", names[0]);
        m.put("isBindSkey", c.skey == null ? 0 : 1);
        return m;
    }

    /** CarNowInfoBean：getCarGpsData 报告的实时状态 */
    static Map<String, Object> nowInfo(Car c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("carId", c.carId);
        m.put("gpsTime", c.gpsTime);
        m.put("lng", String.valueOf(c.lng));
        m.put("lat", String.valueOf(c.lat));
        m.put("direct", String.valueOf(c.direct));
        m.put("mileage", String.format(Locale.ROOT, "%.1f", c.todayMileage));
        m.put("voltage", String.format(Locale.ROOT, "%.1f", c.voltage));
        m.put("ambientT", String.valueOf(c.ambientT));
        m.put("signal", String.valueOf(c.signal));
        m.put("keyin", c.engine ? 1 : 0);
        m.put("isAlarm", c.alarm);
        m.put("isOnline", c.online && c.gps != null);
        m.put("isLocate", c.locate);
        m.put("isTailbox", c.tailbox);
        m.put("isLock", c.lock);
        m.put("isFrontLamp", c.frontLamp);
        m.put("isEngine", c.engine);
        m.put("isLeftFrontDoor", c.leftFrontDoor);
        m.put("isRightFrontDoor", c.rightFrontDoor);
        m.put("isLeftRearDoor", c.leftRearDoor);
        m.put("isRightRearDoor", c.rightRearDoor);
        m.put("isOilOpen", c.oilOpen);
        m.put("speed", String.valueOf((int) c.speed));
        m.put("totalMileage", String.format(Locale.ROOT, "%.1f", c.totalMileage));
        m.put("canMileage", String.format(Locale.ROOT, "%.1f", c.totalMileage));
        m.put("isEngineHood", c.engineHood);
        m.put("airConditionStatus", c.airConditionStatus);
        return m;
    }

    /** GetInfo：CarInfoBean2 与 CarSetInfo 的字段（两种响应解析同一份数据），另带 CarDetailsBean 的 autoDoor */
    static Map<String, Object> carDetail(Car c) {
        Map<String, Object> m = new LinkedHashMap<>();
        int model = parseInt(c.brandModelId);
        String[] names = brandNames(c.brandModelId);
        m.put("plateNo", c.plateNo);
        m.put("brandId", model >= 10000 ? model / 10000 : 0);
        m.put("brandName", names[0]);
        m.put("seriesId", model >= 10000 ? model / 100 : 0);
        m.put("seriesName", names[1]);
        m.put("brandModelId", model);
        m.put("brandModelName", names[2]);
        m.put("vinNo", c.vinNo);
        m.put("engineNo", c.engineNo);
        m.put("isAutoDoor", String.valueOf(c.autoDoor));
        m.put("autoDoor", c.autoDoor);
        m.putAll(carSettings(c));
        return m;
    }

    /** CarSetInfo：车辆设置 */
    static Map<String, Object> carSettings(Car c) {
        Map<String, Object> m = new LinkedHashMap<>();
        Map<String, String> st = c.settings;
        m.put("carId", c.carId);
        m.put("collisionSensitivity", st.get("collisionSensitivity"));
        m.put("gpsSwitch", "1".equals(st.get("gpsSwitch")));
        m.put("gpsAutoLock", parseInt(st.get("gpsAutoLock")));
        m.put("gpsVibrateType", parseInt(st.get("gpsVibrateType")));
        m.put("maintainMode", "1".equals(st.get("maintainMode")));
        m.put("vibrationSensitivity", st.get("vibrationSensitivity"));
        for (String k : new String[]{"isAuthorizeBackend", "muteMode", "washMode", "unlockVoice", "lockVoice",
                "unlockFlashLamp", "lockFlashLamp", "openDoorFlashLamp", "phoneControl", "ignitionValue"}) {
            m.put(k, st.get(k));
        }
        return m;
    }

    /** LocatorBean（latLng 由应用自己算） */
    private static Map<String, Object> locatorInfo(Car c, Device d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("battery", d.battery);
        m.put("direct", String.valueOf(c.direct));
        m.put("gpsTime", c.gpsTime);
        m.put("intervalTime", 60L);
        m.put("isLocate", 1);
        m.put("isOnline", c.online ? 1 : 0);
        m.put("lat", String.valueOf(c.lat));
        m.put("lng", String.valueOf(c.lng));
        m.put("locatorId", d.id);
        m.put("plateNo", c.plateNo);
        m.put("serviceState", c.serviceState);
        m.put("speed", String.valueOf((int) c.speed));
        m.put("terminalNo", d.terminalNo);
        return m;
    }

    /** BrandModel 列表：0 为品牌，品牌 b 下车系 b*100+k，车系 s 下车型 s*100+j */
    private static List<Object> brandModels(int parent) {
        List<Object> out = new ArrayList<>();
        if (parent <= 0) {
            for (int i = 0; i < BRANDS.length; i++) {
                out.add(brand(i + 1, BRANDS[i], BRAND_INITIALS[i]));
            }
        } else if (parent <= BRANDS.length) {
            for (int k = 0; k < SERIES.length; k++) {
                out.add(brand(parent * 100 + k + 1, BRANDS[parent - 1] + SERIES[k], BRAND_INITIALS[parent - 1]));
            }
        } else if (parent < 10000 && parent / 100 >= 1 && parent / 100 <= BRANDS.length && parent % 100 >= 1 && parent % 100 <= SERIES.length) {
            String series = BRANDS[parent / 100 - 1] + SERIES[parent % 100 - 1];
            for (int j = 0; j < MODELS.length; j++) {
                out.add(brand(parent * 100 + j + 1, series + " " + MODELS[j], BRAND_INITIALS[parent / 100 - 1]));
            }
        }
        return out;
    }

    private static Map<String, Object> brand(int id, String name, String initial) {
        Map<String, Object> m = map("brandModelId", id);
        m.put("name", name);
        m.put("logo", "");
        m.put("initial", initial);
        return m;
    }

    /** {品牌, 车系, 车型} 名称，未知时为空串 */
    private static String[] brandNames(String brandModelId) {
        int id = parseInt(brandModelId);
        int b = id / 10000;
        int s = id / 100 % 100;
        int j = id % 100;
        if (id < 10000 || b > BRANDS.length || s < 1 || s > SERIES.length || j < 1 || j > MODELS.length) {
            return new String[]{"", "", ""};
        }
        String series = BRANDS[b - 1] + SERIES[s - 1];
        return new String[]{BRANDS[b - 1], series, series + " " + MODELS[j - 1]};
    }

    /**
     * 空调命令作用于状态：byte0 bit7 开关、bit6 AC、bit3 自动、bit1 前挡除雾；byte1 低 4 位风量 1..7；
     * byte2、byte3 左右温度，单位 0.5℃，30..64（15..32℃）。命令码 1 开关，2/3 左温度降/升，4/5 右温度降/升，
     * 9/10 风量降/升，19 除雾，21 自动，23 AC。没有状态时从关、1 档、22℃ 开始。
     */
    static String airCommand(String status, int code) throws ApiError {
        int[] b = {0x00, 0x01, 44, 44};
        if (status != null && status.length() == 8) {
            for (int i = 0; i < 4; i++) {
                b[i] = Integer.parseInt(status.substring(i * 2, i * 2 + 2), 16);
            }
        }
        switch (code) {
            case 1: b[0] ^= 0x80; break;
            case 2: b[2] = Math.max(30, b[2] - 1); break;
            case 3: b[2] = Math.min(64, b[2] + 1); break;
            case 4: b[3] = Math.max(30, b[3] - 1); break;
            case 5: b[3] = Math.min(64, b[3] + 1); break;
            case 9: b[1] = Math.max(1, (b[1] & 0x0F) - 1); break;
            case 10: b[1] = Math.min(7, (b[1] & 0x0F) + 1); break;
            case 19: b[0] ^= 0x02; break;
            case 21: b[0] ^= 0x08; break;
            case 23: b[0] ^= 0x40; break;
            default: throw new ApiError(100001, "不支持的空调命令");
        }
        return String.format(Locale.ROOT, "%02X%02X%02X%02X", b[0], b[1], b[2], b[3]);
    }

    private static List<Object> dipSwitches(Car car) {
        String[][] functions = {{"1", "自动落锁"}, {"2", "熄火开锁"}, {"3", "启动前刹车"}, {"4", "尾箱控制"}};
        List<Object> out = new ArrayList<>();
        for (String[] f : functions) {
            Map<String, Object> m = map("dipSwitch", car.settings.getOrDefault("dip" + f[0], "0"));
            m.put("functionId", f[0]);
            m.put("functionName", f[1]);
            out.add(m);
        }
        return out;
    }

    private static String boxModelName(String cmdValue) {
        int i = parseInt(cmdValue);
        return i >= 1 && i <= BRANDS.length ? BRANDS[i - 1] + "通用" : "";
    }

    private static String boxVersionName(String id) {
        int i = parseInt(id);
        return i >= 1 && i <= 3 ? "V" + i + ".0" : "V1.0";
    }

    static Map<String, Object> idName(String id, String name) {
        Map<String, Object> m = map("id", id);
        m.put("name", name);
        return m;
    }

    // ------------------------------------------------------------------ 查找与权限

    /** 账号能看到的车：自己的和授权期内被授权的 */
    static List<Car> accessibleCars(ApiStore store, Account a) {
        List<Car> out = new ArrayList<>();
        for (Car c : store.cars.values()) {
            if (c.owner == a || authorizationOf(store, c, a) != null) {
                out.add(c);
            }
        }
        return out;
    }

    private static Map<String, Object> authorizationOf(ApiStore store, Car c, Account a) {
        for (Map<String, Object> auth : store.authorizations) {
            if (c.carId.equals(auth.get("carId")) && a.mobile.equals(auth.get("grantMobile")) && authValid(auth)) {
                return auth;
            }
        }
        return null;
    }

    /** 授权期内（无法解析的时间不限制） */
    static boolean authValid(Map<String, Object> auth) {
        long now = System.currentTimeMillis();
        long b = ApiStore.parseTime((String) auth.get("beginTime"));
        String endText = (String) auth.get("endTime");
        long e = ApiStore.parseTime(endText);
        if (e >= 0 && endText.trim().length() <= 10) {
            e += 86400000L - 1;
        }
        return (b < 0 || now >= b) && (e < 0 || now <= e);
    }

    static Car carOf(ApiStore store, Req r, String key) throws ApiError {
        return carById(store, r, r.need(key));
    }

    static Car carById(ApiStore store, Req r, String carId) throws ApiError {
        Car c = store.cars.get(carId);
        if (c == null) {
            throw new ApiError(104001, "车辆不存在");
        }
        if (c.owner != r.user() && authorizationOf(store, c, r.user()) == null) {
            throw new ApiError(104005, "无权操作该车辆");
        }
        return c;
    }

    private static Car ownOrAuthorizedCar(ApiStore store, Req r) throws ApiError {
        return carOf(store, r, "carId");
    }

    /** 只有车主能做的操作 */
    private static Car ownCar(ApiStore store, Req r) throws ApiError {
        Car c = carOf(store, r, "carId");
        if (c.owner != r.user()) {
            throw new ApiError(104005, "无权操作该车辆");
        }
        return c;
    }

    /** 远程控制的前提：绑了 GPS、在线、服务未到期 */
    private static Car controllableCar(ApiStore store, Req r) throws ApiError {
        Car c = carOf(store, r, "carId");
        if (c.gps == null) {
            throw new ApiError(104004, "车辆未绑定设备");
        }
        if (!c.online) {
            throw new ApiError(105004, "设备不在线");
        }
        long expire = ApiStore.parseTime(c.serviceExpireTime);
        if (expire >= 0 && expire < System.currentTimeMillis()) {
            throw new ApiError(104007, "车辆服务已到期");
        }
        return c;
    }

    private static void checkTerminalFree(ApiStore store, String terminalNo) throws ApiError {
        if (store.findCarByDevice(terminalNo) != null) {
            throw new ApiError(105002, "设备已被绑定");
        }
    }

    private static void checkGrantee(ApiStore store, Req r, String mobile) throws ApiError {
        if (mobile.equals(r.user().mobile)) {
            throw new ApiError(107003, "不能授权给自己");
        }
        if (!store.accounts.containsKey(mobile)) {
            throw new ApiError(107001, "授权用户不存在");
        }
    }

    /** 授权的可改字段；结束早于开始时拒绝 */
    private static void fillAuthorization(Req r, Map<String, Object> a) throws ApiError {
        String begin = r.str("beginTime", (String) a.get("beginTime"));
        String end = r.str("endTime", (String) a.get("endTime"));
        long b = ApiStore.parseTime(begin);
        long e = ApiStore.parseTime(end);
        if (b >= 0 && e >= 0 && e < b) {
            throw new ApiError(100026, "结束时间不能早于开始时间");
        }
        a.put("beginTime", begin);
        a.put("endTime", end);
        a.put("grantMobile", r.str("grantMobile", (String) a.get("grantMobile")));
        a.put("grantName", r.str("grantName", (String) a.get("grantName")));
    }

    private static Object setSwitch(ApiStore store, Req r, String key) throws ApiError {
        Car car = carOf(store, r, "carId");
        car.settings.put(key, r.bool("switch") ? "1" : "0");
        store.fire(car, key);
        r.message = "设置成功";
        return null;
    }

    private static Map<String, Object> clock(ApiStore store, Req r) throws ApiError {
        String id = r.need("clockId");
        for (Car c : accessibleCars(store, r.user())) {
            Map<String, Object> clock = findById(c.clocks, "clockId", id);
            if (clock != null) {
                return clock;
            }
        }
        throw new ApiError(100008, "定时不存在");
    }

    private static Object batchPush(ApiStore store, Req r, boolean open) throws ApiError {
        Car car = carOf(store, r, "carId");
        String cateId = r.need("cateId");
        for (String[] cate : ALARM_CATES) {
            if (cate[0].equals(cateId)) {
                for (int i = 2; i < cate.length; i++) {
                    car.pushSwitches.put(cate[i].split(":")[0], open);
                }
            }
        }
        return null;
    }

    /** TraceInfoBean {fenceId, name, lat, lng, radius} */
    private static Map<String, Object> fence(ApiStore store, Req r, int n) throws ApiError {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("fenceId", Integer.parseInt(store.newId()));
        f.put("name", r.str("name", "围栏" + n));
        f.put("lat", Double.parseDouble(r.need("lat")));
        f.put("lng", Double.parseDouble(r.need("lng")));
        f.put("radius", (int) Math.round(r.dbl("radius", 500)));
        return f;
    }

    private static List<Map<String, Object>> locatorFences(ApiStore store, String locatorId) {
        return store.locatorFences.computeIfAbsent(locatorId, k -> new ArrayList<>());
    }

    static int parseInt(String s) {
        try {
            return s == null ? 0 : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double parseDouble(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
