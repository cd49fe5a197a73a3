/*
 * Stand-in for the app's HTTP API server: Wi-Fi door lock endpoints (api/Gatelock/...). Doors,
 * the locks bound to them, lock keys and temporary passwords, door authorisations, push
 * switches, lock messages and operate logs.
 */
package stub.server;

import stub.server.ApiStubServer.ApiError;
import stub.server.ApiStubServer.Req;
import stub.server.ApiStore.Account;
import stub.server.ApiStore.Door;
import stub.server.ApiStore.Lock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stub.server.AccountHandlers.findById;
import static stub.server.AccountHandlers.list;
import static stub.server.AccountHandlers.map;
import static stub.server.AccountHandlers.page;
import static stub.server.AccountHandlers.removeById;

/**
 * 门锁接口。锁的状态 3 表示已激活（DoorFragment、WaitActivateDialog），绑定即激活。
 * 删除钥匙与临时密码要校验锁的管理员密码（rootKey），错误时 103002。
 */
class DoorHandlers {

    /** 推送分类：cateId, 名称, alarmId:名称... */
    private static final String[][] PUSH_CATES = {
            {"1", "门锁报警", "1:防撬报警", "2:低电量提醒", "3:多次试错报警"},
            {"2", "开门提醒", "4:密码开门", "5:指纹开门", "6:门卡开门"}};
    private static final int LOCK_ACTIVATED = 3;

    static void register(ApiStubServer s, ApiStore store) {
        s.route("POST", "api/Gatelock/GetDoorList", true, r -> {
            List<Object> out = new ArrayList<>();
            for (Door d : store.doors.values()) {
                if (d.owner == r.user()) {
                    out.add(doorInfo(d, ""));
                }
            }
            for (Map<String, Object> a : store.authorizations) {
                Door d = a.get("doorId") == null ? null : store.doors.get(a.get("doorId").toString());
                if (d != null && r.user().mobile.equals(a.get("mobile")) && CarHandlers.authValid(a)) {
                    out.add(doorInfo(d, a.get("id").toString()));
                }
            }
            return out;
        });
        // DoorInfoBean {loupan, cityName, houseNo}
        s.route("POST", "api/Gatelock/Door/Add", true, r -> {
            Door d = new Door(store.newId());
            d.owner = r.user();
            d.loupan = r.str("loupan", "");
            d.cityName = r.str("cityName", "");
            d.houseNo = r.need("houseNo");
            store.doors.put(d.doorId, d);
            log(store, d, r.user(), "添加门");
            r.message = "添加成功";
            return null;
        });
        s.route("POST", "api/Gatelock/Door/Update", true, r -> {
            Door d = ownDoor(store, r);
            d.loupan = r.str("loupan", d.loupan);
            d.cityName = r.str("cityName", d.cityName);
            d.houseNo = r.str("houseNo", d.houseNo);
            r.message = "保存成功";
            return null;
        });
        s.route("POST", "api/Gatelock/Door/Delete", true, r -> {
            Door d = door(store, r);
            Account me = r.user();
            if (d.owner == me) {
                store.doors.remove(d.doorId);
                store.authorizations.removeIf(a -> d.doorId.equals(a.get("doorId")));
            } else {
                store.authorizations.removeIf(a -> d.doorId.equals(a.get("doorId")) && me.mobile.equals(a.get("mobile")));
            }
            r.message = "删除成功";
            return null;
        });
        // 过户给另一个已注册的手机号
        s.route("POST", "api/Gatelock/Door/ChangeUser", true, r -> {
            Door d = ownDoor(store, r);
            Account to = store.accounts.get(r.need("mobile"));
            if (to == null) {
                throw new ApiError(103001, "用户不存在");
            }
            if (to == r.user()) {
                throw new ApiError(104009, "不能过户给自己");
            }
            d.owner = to;
            store.authorizations.removeIf(a -> d.doorId.equals(a.get("doorId")));
            r.message = "过户成功";
            return null;
        });

        // 门锁绑定（AP 配网后）：同一 MAC 重复绑定到同一扇门视为成功
        s.route("POST", "api/Gatelock/Door/BindLock", true, r -> {
            Door d = ownDoor(store, r);
            String mac = r.need("macAddress");
            for (Door other : store.doors.values()) {
                for (Lock l : other.locks) {
                    if (l.macAddress.equalsIgnoreCase(mac)) {
                        if (other == d) {
                            return null;
                        }
                        throw new ApiError(105014, "门锁已被绑定");
                    }
                }
            }
            Lock lock = newLock(store, mac);
            lock.setUpTime = r.str("setUpTime", "");
            lock.lockType = r.str("lockType", "");
            d.locks.add(lock);
            log(store, d, r.user(), "绑定门锁 " + mac);
            r.message = "绑定成功";
            return null;
        });
        s.route("POST", "api/Gatelock/Door/UnbindLock", true, r -> {
            Door d = ownDoor(store, r);
            String lockId = r.str("lockId", "");
            d.locks.removeIf(l -> l.lockId.equals(lockId));
            log(store, d, r.user(), "解绑门锁");
            r.message = "解绑成功";
            return null;
        });
        s.route("POST", "api/Gatelock/Door/OpenLock", true, r -> setOpen(store, r, true));
        s.route("POST", "api/Gatelock/Door/CloseLock", true, r -> setOpen(store, r, false));
        ApiStubServer.Handler lockState = r -> {
            Lock l = lock(store, r.need("lockId"), r.user());
            return list(map("state", LOCK_ACTIVATED));
        };
        s.route("POST", "api/Gatelock/Lock/GetState", true, lockState);
        s.route("POST", "api/Gatelock/Lock/GetData", true, lockState);

        // 钥匙（DoorKeyBean）
        s.route("POST", "api/Gatelock/Lock/GetKeyList", true, r -> lock(store, r.need("lockId"), r.user()).keys);
        s.route("POST", "api/Gatelock/Key/ChangeNickname", true, r -> {
            keyOf(store, r).put("nickname", r.need("nickname"));
            r.message = "修改成功";
            return null;
        });
        s.route("POST", "api/Gatelock/Key/ChangeAlarmSwitch", true, r -> {
            keyOf(store, r).put("isAlarm", r.intVal("isAlarm", 0));
            return null;
        });
        s.route("POST", "api/Gatelock/Key/Delete", true, r -> {
            String id = r.need("id");
            Lock l = lockOfKey(store, id, r.user());
            checkRootKey(l, r.str("rootKey"));
            removeById(l.keys, id);
            l.alarmUsers.remove(id);
            r.message = "删除成功";
            return null;
        });
        s.route("POST", "api/Gatelock/Key/GetAlarmUserList", true, r -> {
            String id = r.need("id");
            Lock l = lockOfKey(store, id, r.user());
            List<Object> out = new ArrayList<>();
            for (String a : l.alarmUsers.getOrDefault(id, new ArrayList<>())) {
                out.add(map("authorizeId", a));
            }
            return out;
        });
        // 钥匙关联的提醒用户：authorizeIds、mobiles 为逗号分隔
        s.route("POST", "api/Gatelock/Key/AddAlarmUser", true, r -> {
            String id = r.need("id");
            Lock l = lockOfKey(store, id, r.user());
            String ids = r.str("authorizeIds", "");
            l.alarmUsers.put(id, ids.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(ids.split(","))));
            Map<String, Object> u = map("id", id);
            u.put("authorizeIds", ids);
            u.put("mobiles", r.str("mobiles", ""));
            r.message = "设置成功";
            return list(u);
        });
        // 在线临时密码：加为一把临时钥匙
        s.route("POST", "api/Gatelock/Door/AddLockTempKey", true, r -> {
            Door d = door(store, r);
            Lock l = firstLock(d);
            checkRootKey(l, r.str("rootKey"));
            String password = r.need("key");
            l.keys.add(key(store, l.keys.size() + 1, 2, 2, "临时密码 " + password));
            r.message = "临时密码已下发";
            return null;
        });
        // 离线临时密码：由锁 id 与时间戳算出 8 位数字
        s.route("POST", "api/Gatelock/Door/AddLockOfflineTempKey", true, r -> {
            Door d = door(store, r);
            Lock l = firstLock(d);
            checkRootKey(l, r.str("rootKey"));
            String ts = r.str("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            int h = (l.lockId + ":" + l.adminPassword + ":" + ts).hashCode();
            Map<String, Object> p = map("password", String.format(Locale.ROOT, "%08d", Math.abs(h % 100000000)));
            p.put("timeStamp", ts);
            return list(p);
        });

        // 授权（AuthorizeBean，门锁用 mobile/name）
        s.route("POST", "api/Gatelock/Door/GetAuthorizeList", true, r -> {
            Door d = door(store, r);
            List<Object> out = new ArrayList<>();
            if (r.intVal("displayAdmin", 0) == 1) {
                Map<String, Object> admin = authorization(d, "0", d.owner.mobile, d.owner.nickname);
                out.add(admin);
            }
            for (Map<String, Object> a : store.authorizations) {
                if (d.doorId.equals(a.get("doorId"))) {
                    out.add(a);
                }
            }
            return out;
        });
        s.route("POST", "api/Gatelock/Door/AddAuthorize", true, r -> {
            Door d = ownDoor(store, r);
            String mobile = r.need("mobile");
            if (mobile.equals(r.user().mobile)) {
                throw new ApiError(107003, "不能授权给自己");
            }
            if (!store.accounts.containsKey(mobile)) {
                throw new ApiError(107001, "授权用户不存在");
            }
            for (Map<String, Object> a : store.authorizations) {
                if (d.doorId.equals(a.get("doorId")) && mobile.equals(a.get("mobile"))) {
                    throw new ApiError(107002, "已授权该用户");
                }
            }
            Map<String, Object> a = authorization(d, store.newId(), mobile, r.str("name", ""));
            fillTimes(r, a);
            store.authorizations.add(a);
            r.message = "授权成功";
            return null;
        });
        s.route("POST", "api/Gatelock/Door/UpdateAuthorize", true, r -> {
            Map<String, Object> a = findById(store.authorizations, "id", r.need("id"));
            Door d = a == null || a.get("doorId") == null ? null : store.doors.get(a.get("doorId").toString());
            if (d == null) {
                throw new ApiError(100008, "授权不存在");
            }
            if (d.owner != r.user()) {
                throw new ApiError(107006, "无授权权限");
            }
            fillTimes(r, a);
            a.put("mobile", r.str("mobile", (String) a.get("mobile")));
            a.put("name", r.str("name", (String) a.get("name")));
            r.message = "修改成功";
            return null;
        });
        s.route("POST", "api/Gatelock/Door/DeleteAuthorize", true, r -> {
            String id = r.need("id");
            Account me = r.user();
            store.authorizations.removeIf(a -> id.equals(a.get("id")) && a.get("doorId") != null
                    && (me.mobile.equals(a.get("mobile"))
                    || (store.doors.get(a.get("doorId").toString()) != null && store.doors.get(a.get("doorId").toString()).owner == me)));
            r.message = "删除成功";
            return null;
        });

        // 推送开关（DoorPushBean，carId 字段放门的 id）
        s.route("POST", "api/Gatelock/Door/GetPushItemList", true, r -> {
            Door d = door(store, r);
            List<Object> out = new ArrayList<>();
            for (String[] cate : PUSH_CATES) {
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> items = new ArrayList<>();
                boolean all = true;
                for (int i = 2; i < cate.length; i++) {
                    String[] it = cate[i].split(":");
                    boolean open = !Boolean.FALSE.equals(d.pushSwitches.get(it[0]));
                    all &= open;
                    Map<String, Object> item = map("name", it[1]);
                    item.put("alarmId", Integer.parseInt(it[0]));
                    item.put("isOpen", open ? 1 : 0);
                    items.add(item);
                }
                m.put("cateName", cate[1]);
                m.put("cateId", Integer.parseInt(cate[0]));
                m.put("isOpen", all ? 1 : 0);
                m.put("carId", d.doorId);
                m.put("items", items);
                out.add(m);
            }
            return out;
        });
        s.route("POST", "api/Gatelock/Door/ChangePushSwitch", true, r -> {
            door(store, r).pushSwitches.put(r.need("alarmId"), r.bool("isOpen"));
            return null;
        });
        s.route("POST", "api/Gatelock/Door/BatchChangePushSwitch", true, r -> {
            Door d = door(store, r);
            String cateId = r.need("cateId");
            for (String[] cate : PUSH_CATES) {
                if (cate[0].equals(cateId)) {
                    for (int i = 2; i < cate.length; i++) {
                        d.pushSwitches.put(cate[i].split(":")[0], r.bool("isOpen"));
                    }
                }
            }
            return null;
        });

        // 门锁消息（AlarmListBean）与操作记录（LogBean）
        s.route("POST", "api/Gatelock/Door/GetLockMessageList", true, r -> page(door(store, r).messages, r.intVal("pageIndex", 1)));
        s.route("POST", "api/Gatelock/Door/DeleteLockMessage", true, r -> {
            String id = r.need("id");
            for (Door d : accessibleDoors(store, r.user())) {
                removeById(d.messages, id);
            }
            r.message = "删除成功";
            return null;
        });
        s.route("POST", "api/Gatelock/Door/ClearLockMessage", true, r -> {
            door(store, r).messages.clear();
            r.message = "已清空";
            return null;
        });
        s.route("POST", "api/Gatelock/Door/GetOperateLogList", true, r -> page(door(store, r).logs, r.intVal("pageIndex", 1)));
        s.route("POST", "api/Gatelock/Door/GetLatestOperateLogGroupList", true, r -> latest(store, r.user(), true));
        s.route("POST", "api/Gatelock/Door/GetLockLatestMessageGroupList", true, r -> latest(store, r.user(), false));
        // 门锁消息分组：101 门锁消息，103 开门记录
        s.route("POST", "api/Gatelock/Message/GetGroupList", true, r -> {
            Map<String, Object> newestMsg = null;
            Map<String, Object> newestLog = null;
            for (Door d : accessibleDoors(store, r.user())) {
                newestMsg = newer(newestMsg, d.messages.isEmpty() ? null : d.messages.get(0));
                newestLog = newer(newestLog, d.logs.isEmpty() ? null : d.logs.get(0));
            }
            return list(group(101, "门锁消息", newestMsg), group(103, "开门记录", newestLog));
        });
        s.route("GET", "api/Gatelock/User/GetShopInfo", false, r -> list(map("shopUrl", r.baseUrl + "App/Faq/Index/shop")));
    }

    // ------------------------------------------------------------------ JSON 形状

    private static Map<String, Object> doorInfo(Door d, String authorizeId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("authorizeId", authorizeId);
        m.put("loupan", d.loupan);
        m.put("cityName", d.cityName);
        m.put("houseNo", d.houseNo);
        m.put("doorId", d.doorId);
        List<Object> locks = new ArrayList<>();
        for (Lock l : d.locks) {
            Map<String, Object> lm = map("lockId", l.lockId);
            lm.put("macAddress", l.macAddress);
            locks.add(lm);
        }
        m.put("lockInfos", locks);
        return m;
    }

    /** 新绑定的锁：带一把管理员密码钥匙（1 号，密码类） */
    static Lock newLock(ApiStore store, String mac) {
        Lock lock = new Lock(store.newId(), mac);
        lock.keys.add(key(store, 1, 2, 1, "管理员密码"));
        return lock;
    }

    /** DoorKeyBean */
    static Map<String, Object> key(ApiStore store, int lockKeyId, int keyType, int keyUserType, String nickname) {
        Map<String, Object> k = new LinkedHashMap<>();
        k.put("createTime", ApiStore.now());
        k.put("id", store.newId());
        k.put("isAlarm", 0);
        k.put("keyType", keyType);
        k.put("keyUserType", keyUserType);
        k.put("lockKeyId", lockKeyId);
        k.put("nickname", nickname);
        return k;
    }

    private static Map<String, Object> authorization(Door d, String id, String mobile, String name) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", id);
        a.put("doorId", d.doorId);
        a.put("houseNo", d.houseNo);
        a.put("cityName", d.cityName);
        a.put("loupan", d.loupan);
        a.put("mobile", mobile);
        a.put("name", name);
        a.put("createTime", ApiStore.now());
        return a;
    }

    private static void fillTimes(Req r, Map<String, Object> a) throws ApiError {
        String begin = r.str("beginTime", (String) a.get("beginTime"));
        String end = r.str("endTime", (String) a.get("endTime"));
        long b = ApiStore.parseTime(begin);
        long e = ApiStore.parseTime(end);
        if (b >= 0 && e >= 0 && e < b) {
            throw new ApiError(100026, "结束时间不能早于开始时间");
        }
        a.put("beginTime", begin);
        a.put("endTime", end);
    }

    /** 每扇门最近一条操作记录或门锁消息（MessageListBean） */
    private static List<Object> latest(ApiStore store, Account a, boolean logs) {
        List<Object> out = new ArrayList<>();
        for (Door d : accessibleDoors(store, a)) {
            List<Map<String, Object>> src = logs ? d.logs : d.messages;
            if (!src.isEmpty()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", d.doorId);
                m.put("doorId", d.doorId);
                m.put("houseNo", d.houseNo);
                m.put("loupan", d.loupan);
                m.put("cityName", d.cityName);
                // 操作记录分组：操作者的号码与操作分开给，列表把两者拼在一起
                m.put("mobile", logs ? src.get(0).get("mobile") : d.owner.mobile);
                m.put("comment", src.get(0).get(logs ? "operation" : "comment"));
                m.put("createTime", src.get(0).get("createTime"));
                m.put("dataType", logs ? 103 : 101);
                out.add(m);
            }
        }
        return out;
    }

    private static Map<String, Object> newer(Map<String, Object> a, Map<String, Object> b) {
        if (a == null) return b;
        if (b == null) return a;
        return a.get("createTime").toString().compareTo(b.get("createTime").toString()) >= 0 ? a : b;
    }

    /** MessageGroupBean；门锁分组里 comment 与 createTime 用作未读判断 */
    private static Map<String, Object> group(int dataType, String title, Map<String, Object> newest) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("title", title);
        g.put("subtitle", newest == null ? "" : newest.get("comment"));
        g.put("comment", newest == null ? "" : newest.get("comment"));
        g.put("dataType", dataType);
        g.put("createTime", newest == null ? "" : newest.get("createTime"));
        g.put("releaseTime", newest == null ? "" : newest.get("createTime"));
        return g;
    }

    // ------------------------------------------------------------------ 查找与权限

    private static List<Door> accessibleDoors(ApiStore store, Account a) {
        List<Door> out = new ArrayList<>();
        for (Door d : store.doors.values()) {
            if (d.owner == a || authorized(store, d, a)) {
                out.add(d);
            }
        }
        return out;
    }

    private static boolean authorized(ApiStore store, Door d, Account a) {
        for (Map<String, Object> auth : store.authorizations) {
            if (d.doorId.equals(auth.get("doorId")) && a.mobile.equals(auth.get("mobile")) && CarHandlers.authValid(auth)) {
                return true;
            }
        }
        return false;
    }

    private static Door door(ApiStore store, Req r) throws ApiError {
        Door d = store.doors.get(r.need("doorId"));
        if (d == null) {
            throw new ApiError(100008, "门不存在");
        }
        if (d.owner != r.user() && !authorized(store, d, r.user())) {
            throw new ApiError(100006, "无访问权限");
        }
        return d;
    }

    private static Door ownDoor(ApiStore store, Req r) throws ApiError {
        Door d = door(store, r);
        if (d.owner != r.user()) {
            throw new ApiError(100006, "无访问权限");
        }
        return d;
    }

    private static Lock lock(ApiStore store, String lockId, Account a) throws ApiError {
        for (Door d : accessibleDoors(store, a)) {
            for (Lock l : d.locks) {
                if (l.lockId.equals(lockId)) {
                    return l;
                }
            }
        }
        throw new ApiError(105013, "门锁不存在");
    }

    private static Lock firstLock(Door d) throws ApiError {
        if (d.locks.isEmpty()) {
            throw new ApiError(105013, "门锁不存在");
        }
        return d.locks.get(0);
    }

    private static Lock lockOfKey(ApiStore store, String keyId, Account a) throws ApiError {
        for (Door d : accessibleDoors(store, a)) {
            for (Lock l : d.locks) {
                if (findById(l.keys, "id", keyId) != null) {
                    return l;
                }
            }
        }
        throw new ApiError(100008, "钥匙不存在");
    }

    private static Map<String, Object> keyOf(ApiStore store, Req r) throws ApiError {
        String id = r.need("id");
        return findById(lockOfKey(store, id, r.user()).keys, "id", id);
    }

    private static void checkRootKey(Lock l, String rootKey) throws ApiError {
        if (rootKey == null || !rootKey.equals(l.adminPassword)) {
            throw new ApiError(103002, "管理员密码错误");
        }
    }

    private static Object setOpen(ApiStore store, Req r, boolean open) throws ApiError {
        Door d = door(store, r);
        Lock l = firstLock(d);
        l.open = open;
        log(store, d, r.user(), open ? "远程开门" : "远程关门");
        r.message = open ? "已开门" : "已关门";
        return null;
    }

    /** 门的操作记录，同时进入门主人的消息（103） */
    private static void log(ApiStore store, Door d, Account by, String comment) {
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("comment", (by == null ? "" : by.mobile + " ") + comment);
        l.put("createTime", ApiStore.now());
        l.put("mobile", by == null ? "" : by.mobile);
        l.put("operation", comment);
        d.logs.add(0, l);
        store.addMessage(d.owner, 103, comment, d.houseNo + " " + comment, null);
    }
}
