/*
 * Stand-in for the app's HTTP API server: account endpoints (verification codes, register,
 * reset password, login, logout, profile, password and phone changes, account deletion, login
 * devices, user log, feedback, push registration, WeChat sign-in).
 */
package stub.server;

import stub.server.ApiStubServer.ApiError;
import stub.server.ApiStubServer.Req;
import stub.server.ApiStore.Account;
import stub.server.ApiStore.Car;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 账号相关接口。错误码取 strings 里的 code_xxxxxx：103001 用户不存在，103002 密码错误，
 * 103005 手机号已注册，103006 手机号未注册，100020 验证码错误。
 */
class AccountHandlers {

    static void register(ApiStubServer s, ApiStore store) {
        // 验证码：三种发送方式（CODE_TYPE SMS/USER/COMMON）同样处理，请求体为 PostBeanForSendMessage
        ApiStubServer.Handler sendCode = r -> {
            String mobile = r.need("mobile");
            r.message = "验证码已发送";
            return list(map("smsId", store.newCode(mobile)));
        };
        s.route("POST", "api/User/SendCaptcha", false, sendCode);
        s.route("POST", "api/Sms/SendCaptcha", false, sendCode);
        s.route("POST", "api/Common/SendCaptcha", false, sendCode);

        // 注册：PostBeanForRegisiter {mobile, password, captcha, smsId}
        s.route("POST", "api/User/register", false, r -> {
            String mobile = r.need("mobile");
            String password = r.need("password");
            if (store.accounts.containsKey(mobile)) {
                throw new ApiError(103005, "手机号已注册");
            }
            store.checkCode(mobile, r.str("captcha"), r.str("smsId"));
            store.addAccount(mobile, password);
            r.message = "注册成功";
            return null;
        });

        s.route("POST", "api/User/ResetPassword", false, r -> {
            String mobile = r.need("mobile");
            Account a = store.accounts.get(mobile);
            if (a == null) {
                throw new ApiError(103006, "手机号未注册");
            }
            String password = r.need("password");
            store.checkCode(mobile, r.str("captcha"), r.str("smsId"));
            a.password = password;
            r.message = "密码已重置，请重新登录";
            return null;
        });

        s.route("POST", "api/User/login", false, r -> {
            String mobile = r.need("mobile");
            Account a = store.accounts.get(mobile);
            if (a == null) {
                throw new ApiError(103001, "用户不存在");
            }
            if (!a.password.equals(r.str("password"))) {
                throw new ApiError(103002, "账号或密码错误");
            }
            r.message = "登录成功";
            return loginResult(store, a, r, 0);
        });

        // 新设备登录时用验证码确认设备，通过后记下该设备
        s.route("POST", "api/User/VerifyLoginDevice", false, r -> {
            String mobile = r.need("mobile");
            Account a = store.accounts.get(mobile);
            if (a == null) {
                throw new ApiError(103001, "用户不存在");
            }
            store.checkCode(mobile, r.str("captcha"), r.str("smsId"));
            recordDevice(store, a, r);
            return null;
        });

        s.route("POST", "api/User/Logout", false, r -> {
            store.tokens.remove(ApiStubServer.tokenOf(r.authorization));
            r.message = "已退出登录";
            return null;
        });

        s.route("GET", "api/User/GetInfo", true, r -> list(userInfo(r.user())));
        s.route("POST", "api/User/ChangeNickname", true, r -> {
            r.user().nickname = r.need("nickname");
            return null;
        });
        s.route("POST", "api/User/ChangeAddress", true, r -> {
            r.user().address = r.str("address", "");
            return null;
        });
        s.route("POST", "api/User/ChangeArea", true, r -> {
            r.user().areaId = r.str("areaId", "");
            r.user().areaName = r.str("areaName", "");
            return null;
        });
        s.route("POST", "api/User/ChangeBirthday", true, r -> {
            r.user().birthday = r.need("birthday");
            return null;
        });
        s.route("POST", "api/User/ChangeGender", true, r -> {
            r.user().gender = r.intVal("gender", 0);
            return null;
        });
        s.route("POST", "api/User/ChangeAvatar", true, r -> {
            r.user().avatar = r.need("avatar");
            return null;
        });
        // 头像上传：multipart 的 "file" 部分，保存后由 files/ 提供
        s.route("POST", "api/User/UploadAvatar", true, r -> {
            if (r.files.isEmpty()) {
                throw new ApiError(100011, "文件上传失败");
            }
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
                out.add(map("avatar", saveFile(store, r, f.getKey(), f.getValue())));
            }
            return out;
        });

        // 校验当前密码（改密码、过户、解绑前）
        s.route("POST", "api/User/VerifyPassword", true, r -> {
            if (!r.user().password.equals(r.str("password"))) {
                throw new ApiError(103002, "密码错误");
            }
            return null;
        });
        s.route("POST", "api/User/ChangePassword", true, r -> {
            r.user().password = r.need("password");
            r.message = "密码修改成功，请重新登录";
            return null;
        });
        // 换绑手机：新号码的验证码；带 password 时同时设密码（ChangeTransfer 用于绑定手机并设密码）
        ApiStubServer.Handler changeMobile = r -> {
            Account a = r.user();
            String mobile = r.need("mobile");
            Account other = store.accounts.get(mobile);
            if (other != null && other != a) {
                throw new ApiError(103005, "手机号已注册");
            }
            store.checkCode(mobile, r.str("captcha"), r.str("smsId"));
            store.accounts.remove(a.mobile);
            a.mobile = mobile;
            store.accounts.put(mobile, a);
            String password = r.str("password");
            if (password != null && !password.isEmpty()) {
                a.password = password;
            }
            r.message = "手机号修改成功，请重新登录";
            return null;
        };
        s.route("POST", "api/User/ChangeMobile", true, changeMobile);
        s.route("POST", "api/User/ChangeTransfer", true, changeMobile);
        // 换绑手机第一步：验证当前手机号
        s.route("POST", "api/User/VerifyMobile", true, r -> {
            String mobile = r.need("mobile");
            if (!mobile.equals(r.user().mobile)) {
                throw new ApiError(100023, "不是当前账号的手机号");
            }
            store.checkCode(mobile, r.str("captcha"), r.str("smsId"));
            r.message = "验证成功";
            return null;
        });
        // 注销账号：本人手机号的验证码
        s.route("POST", "api/User/Quit", true, r -> {
            Account a = r.user();
            String mobile = r.need("mobile");
            if (!mobile.equals(a.mobile)) {
                throw new ApiError(100023, "不是当前账号的手机号");
            }
            store.checkCode(mobile, r.str("captcha"), r.str("smsId"));
            deleteAccount(store, a);
            r.message = "账号已注销";
            return null;
        });

        s.route("GET", "api/User/GetLoginDeviceList", true, r -> r.user().devices);
        s.route("POST", "api/User/DeleteLoginDevice", true, r -> {
            removeById(r.user().devices, r.need("id"));
            return null;
        });
        s.route("GET", "api/User/GetOperateLogList", true, r ->
                page(between(r.user().logs, "createTime", r.str("beginTime"), r.str("endTime")), r.intVal("pageIndex", 1)));

        s.route("POST", "api/User/AddFeedback", true, r -> {
            Map<String, Object> f = map("content", r.need("content"));
            f.put("createTime", ApiStore.now());
            r.user().feedbacks.add(f);
            ApiStubServer.log("feedback from " + r.user().mobile + ": " + f.get("content"));
            r.message = "感谢您的反馈";
            return null;
        });
        s.route("POST", "api/User/InitPush", true, r -> {
            r.user().pushId = r.str("pushId", "");
            r.user().pushType = r.intVal("pushType", 0);
            return null;
        });
        // 申请购买设备（BuyDeviceActivity）
        s.route("POST", "api/User/AddPurchaseInfo", true, r -> {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("name", r.need("name"));
            p.put("mobile", r.need("mobile"));
            p.put("address", r.str("address", ""));
            p.put("carModel", r.str("carModel", ""));
            p.put("createTime", ApiStore.now());
            r.user().purchases.add(p);
            r.message = "提交成功，我们会尽快与您联系";
            return null;
        });
        s.route("GET", "api/User/GetCarCallList", false, r -> list(
                phone("道路救援", "4008000000"), phone("保险报案", "95500"), phone("客服热线", "4008000001")));

        // 微信登录：openid 未绑定账号时 103012，由应用转去绑定手机
        s.route("POST", "api/Weixin/Login", false, r -> {
            String openId = wxId(r);
            for (Account a : store.accounts.values()) {
                if (openId.equals(a.wxOpenId)) {
                    return loginResult(store, a, r, 0);
                }
            }
            throw new ApiError(103012, "该微信未绑定手机号");
        });
        // 微信绑定手机号并登录：验证码校验，手机号未注册时新建账号（需设密码，actionType 2）
        s.route("POST", "api/Weixin/Bind", false, r -> {
            String openId = wxId(r);
            String mobile = r.need("mobile");
            store.checkCode(mobile, r.str("captcha"), r.str("smsId"));
            Account a = store.accounts.get(mobile);
            boolean created = a == null;
            if (created) {
                a = store.addAccount(mobile, "");
                a.nickname = r.str("nickname", mobile);
                a.avatar = r.str("avatar", "");
            }
            for (Account other : store.accounts.values()) {
                if (other != a && openId.equals(other.wxOpenId)) {
                    throw new ApiError(103013, "该微信已绑定其他账号");
                }
            }
            a.wxOpenId = openId;
            return loginResult(store, a, r, created ? 2 : 0);
        });
        s.route("POST", "api/Weixin/Unbind", true, r -> {
            r.user().wxOpenId = null;
            return null;
        });
    }

    private static String wxId(Req r) throws ApiError {
        String id = r.str("unionid");
        if (id == null) id = r.str("unionId");
        if (id == null) id = r.str("openid");
        if (id == null) id = r.str("openId");
        if (id == null || id.isEmpty()) {
            throw new ApiError(100002, "缺少必要参数:openid");
        }
        return id;
    }

    /**
     * 登录结果 LoginBean {access_token, token_type, actionType, mobile}，并记下登录设备。
     * actionType 0 直接进入，2 需绑定手机并设密码。
     */
    static List<Object> loginResult(ApiStore store, Account a, Req r, int actionType) {
        recordDevice(store, a, r);
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("access_token", store.newToken(a));
        login.put("token_type", "Bearer");
        login.put("actionType", actionType);
        login.put("mobile", a.mobile);
        return list(login);
    }

    /** LoginDevice {id, modelNo, version, loginTime}，同一设备序列号只留一条 */
    private static void recordDevice(ApiStore store, Account a, Req r) {
        String serial = r.str("serialNo", "");
        for (Iterator<Map<String, Object>> it = a.devices.iterator(); it.hasNext(); ) {
            if (serial.equals(store.deviceSerials.get(String.valueOf(it.next().get("id"))))) {
                it.remove();
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", store.newId());
        d.put("modelNo", r.str("modelNo", ""));
        d.put("version", r.str("version", ""));
        d.put("loginTime", ApiStore.now());
        a.devices.add(0, d);
        // 序列号只在内部比对，不返回
        store.deviceSerials.put(d.get("id").toString(), serial);
    }

    static Map<String, Object> userInfo(Account a) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("nickname", a.nickname);
        u.put("avatar", a.avatar);
        u.put("mobile", a.mobile);
        u.put("gender", a.gender);
        u.put("birthday", a.birthday);
        u.put("areaName", a.areaName);
        u.put("address", a.address);
        u.put("isBindWeixin", a.wxOpenId == null ? 0 : 1);
        return u;
    }

    /** 删除账号及其车辆、门和相关授权，令牌作废 */
    private static void deleteAccount(ApiStore store, Account a) {
        store.accounts.remove(a.mobile);
        store.tokens.values().removeIf(x -> x == a);
        for (Iterator<Car> it = store.cars.values().iterator(); it.hasNext(); ) {
            Car c = it.next();
            if (c.owner == a) {
                it.remove();
                store.authorizations.removeIf(x -> c.carId.equals(x.get("carId")));
            }
        }
        store.doors.values().removeIf(d -> d.owner == a);
        store.authorizations.removeIf(x -> a.mobile.equals(x.get("grantMobile")) || a.mobile.equals(x.get("mobile")));
    }

    /** 保存上传的文件，返回替身上的完整地址 */
    static String saveFile(ApiStore store, Req r, String name, byte[] data) {
        String safe = store.newId() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        store.files.put(safe, data);
        return r.baseUrl + "files/" + safe;
    }

    private static Map<String, Object> phone(String name, String telephone) {
        Map<String, Object> m = map("name", name);
        m.put("telephone", telephone);
        return m;
    }

    // ------------------------------------------------------------------ 各处理器共用的小工具

    static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<>();
        for (Object o : items) {
            l.add(o);
        }
        return l;
    }

    /** 每页 20 条，pageIndex 从 1 开始 */
    static <T> List<T> page(List<T> all, int pageIndex) {
        int from = (Math.max(pageIndex, 1) - 1) * 20;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + 20)));
    }

    /** 按时间字段筛选 [begin, end]，只给日期时 end 取当天结束；参数为空时不限 */
    static List<Map<String, Object>> between(List<Map<String, Object>> all, String field, String begin, String end) {
        long b = ApiStore.parseTime(begin);
        long e = ApiStore.parseTime(end);
        if (e >= 0 && end.trim().length() <= 10) {
            e += 86400000L - 1;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : all) {
            long t = ApiStore.parseTime((String) m.get(field));
            if ((b < 0 || t >= b) && (e < 0 || t <= e)) {
                out.add(m);
            }
        }
        return out;
    }

    static boolean removeById(List<Map<String, Object>> list, String id) {
        return list.removeIf(m -> id.equals(String.valueOf(m.get("id"))));
    }

    static Map<String, Object> findById(List<Map<String, Object>> list, String key, String id) {
        for (Map<String, Object> m : list) {
            if (id != null && id.equals(String.valueOf(m.get(key)))) {
                return m;
            }
        }
        return null;
    }
}
