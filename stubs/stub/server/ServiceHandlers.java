/*
 * Stand-in for the app's HTTP API server: app information (upgrade, share, activities,
 * adverts), messages, services and shops, renewal packages and payment orders (a payment never
 * completes here: orders stay unpaid), wallet, invites and withdrawals, and the HTML pages the
 * app opens (protocols, FAQ, payment page).
 */
package stub.server;

import stub.server.ApiStubServer.ApiError;
import stub.server.ApiStubServer.Req;
import stub.server.ApiStore.Account;
import stub.server.ApiStore.Car;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stub.server.AccountHandlers.list;
import static stub.server.AccountHandlers.map;
import static stub.server.AccountHandlers.page;
import static stub.server.AccountHandlers.removeById;

/**
 * 服务、商城、续费、钱包与消息接口，以及协议等页面。
 */
class ServiceHandlers {

    /** 服务项目：id, 名称（与应用的图标 ShopPresenterImpl 和 FuWuContentActivity 的编号一致） */
    private static final String[][] SERVICE_ITEMS = {{"1", "维修"}, {"2", "救援"}, {"3", "洗车"}, {"4", "保养"},
            {"5", "轮胎服务"}, {"6", "其他"}};
    /** 门店：名称, 地址, 纬度, 经度, 电话, 服务项目 id（逗号分隔） */
    private static final String[][] SHOPS = {
            {"城市洗车中心", "黄浦区南京东路100号", "31.2355", "121.4800", "021-60000001", "3,6"},
            {"安途汽车保养", "静安区北京西路200号", "31.2330", "121.4580", "021-60000002", "4,5"},
            {"车之家维修站", "徐汇区漕溪北路300号", "31.1920", "121.4370", "021-60000003", "1,2,4"},
            {"快洁汽车美容", "浦东新区世纪大道400号", "31.2290", "121.5230", "021-60000004", "3,6"},
            {"放心汽修", "长宁区延安西路500号", "31.2160", "121.4180", "021-60000005", "1,2"}};
    /** 续费套餐：packageId, 名称, 价格 */
    private static final String[][] PACKAGES = {{"p1", "一年服务", "120"}, {"p2", "两年服务", "220"}, {"p3", "三年服务", "300"}};
    /** 邀请状态 1..4（与应用的 recommend_title 一致） */
    private static final String[] INVITE_STATES = {"已邀请", "已注册", "已绑车", "已获奖励"};
    private static final String ACTIVITY_ID = "1";
    /** 1x1 灰色 PNG，用作缩略图与广告图 */
    static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    static void register(ApiStubServer s, ApiStore store) {
        store.files.put("placeholder.png", PLACEHOLDER_PNG);
        registerApp(s, store);
        registerMessages(s, store);
        registerShops(s, store);
        registerPayment(s, store);
        registerWallet(s, store);
    }

    // ------------------------------------------------------------------ 应用信息

    private static void registerApp(ApiStubServer s, ApiStore store) {
        s.route("GET", "api/App/Init", false, r -> list());
        s.route("GET", "api/App/GetLaunchImageList", false, r -> list());
        s.route("GET", "api/App/GetUpgradeVersion", false, r -> {
            if (store.upgrade == null) {
                return list();
            }
            Map<String, Object> u = new LinkedHashMap<>(store.upgrade);
            u.put("url", r.baseUrl + u.get("url"));
            return list(u);
        });
        s.route("GET", "api/App/GetShareInfo", false, r -> {
            Map<String, Object> m = map("title", "远程控车，一键掌握");
            m.put("description", "下载应用，手机远程控制爱车");
            m.put("pageUrl", r.baseUrl + "App/Faq/Index/share");
            m.put("thumbUrl", r.baseUrl + "files/placeholder.png");
            return list(m);
        });
        // 介绍文章（ServiceFragment）
        s.route("GET", "api/App/GetIntroduceInfo", false, r -> {
            List<Object> out = new ArrayList<>();
            String[][] intros = {{"远程控车", "锁车、解锁、启动与寻车"}, {"车辆定位", "实时位置、轨迹与电子围栏"},
                    {"蓝牙钥匙", "靠近自动解锁，离开自动落锁"}};
            for (int i = 0; i < intros.length; i++) {
                Map<String, Object> m = map("title", intros[i][0]);
                m.put("description", intros[i][1]);
                m.put("thumbUrl", r.baseUrl + "files/placeholder.png");
                m.put("pageUrl", r.baseUrl + "App/Faq/Index/intro" + (i + 1));
                out.add(m);
            }
            return out;
        });
        // 邀请活动（ActivityItemBean），其 id 用于钱包与邀请接口
        s.route("GET", "api/App/GetActivityList", false, r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("activityId", ACTIVITY_ID);
            m.put("title", "邀请好友");
            m.put("subtitle", "邀请好友绑车，赢取现金奖励");
            m.put("keyword", "邀请");
            m.put("popupImageUrl", r.baseUrl + "files/placeholder.png");
            m.put("ruleUrl", r.baseUrl + "App/Faq/Index/rule");
            m.put("shareUrl", r.baseUrl + "App/Faq/Index/share");
            m.put("shareThumbUrl", r.baseUrl + "files/placeholder.png");
            m.put("shareTitle", "邀请你一起远程控车");
            m.put("shareDescription", "注册并绑定车辆即可获得奖励");
            return list(m);
        });
        s.route("GET", "api/App/GetAdvertList", false, r -> {
            Map<String, Object> m = map("title", "新用户专享");
            m.put("imageUrl", r.baseUrl + "files/placeholder.png");
            m.put("redirectUrl", r.baseUrl + "App/Faq/Index/advert");
            return list(m);
        });
        s.route("GET", "api/App/GetRecommendProductList", false, r -> {
            List<Object> items = new ArrayList<>();
            String[] products = {"行车记录仪", "车载充电器", "胎压监测"};
            for (int i = 0; i < products.length; i++) {
                items.add(groupItem(products[i], 0, 4, r.baseUrl + "App/Faq/Index/product" + (i + 1), r.baseUrl));
            }
            return list(group("推荐商品", items));
        });
    }

    // ------------------------------------------------------------------ 消息

    private static void registerMessages(ApiStubServer s, ApiStore store) {
        // 分组：100 车辆报警，102 操作记录，104 系统消息，105 优惠活动
        s.route("GET", "api/Message/GetGroupList", true, r -> {
            List<Object> out = new ArrayList<>();
            int[] types = {100, 102, 104, 105};
            String[] titles = {"车辆消息", "操作记录", "系统消息", "优惠活动"};
            for (int i = 0; i < types.length; i++) {
                Map<String, Object> newest = null;
                for (Map<String, Object> m : r.user().messages) {
                    if (((Integer) m.get("dataType")) == types[i]) {
                        newest = m;
                        break;
                    }
                }
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("title", titles[i]);
                g.put("subtitle", newest == null ? "" : newest.get("content"));
                g.put("comment", newest == null ? "" : newest.get("content"));
                g.put("dataType", types[i]);
                g.put("createTime", newest == null ? "" : newest.get("createTime"));
                g.put("releaseTime", newest == null ? "" : newest.get("createTime"));
                out.add(g);
            }
            return out;
        });
        s.route("GET", "api/Message/GetList", true, r -> {
            int type = r.intVal("dataType", 0);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : r.user().messages) {
                if (((Integer) m.get("dataType")) == type) {
                    out.add(m);
                }
            }
            return out;
        });
        s.route("POST", "api/Message/Delete", true, r -> {
            removeById(r.user().messages, r.need("id"));
            r.message = "删除成功";
            return null;
        });
    }

    // ------------------------------------------------------------------ 服务与门店

    private static void registerShops(ApiStubServer s, ApiStore store) {
        for (String[] sh : SHOPS) {
            store.addShop(sh[0], sh[1], Double.parseDouble(sh[2]), Double.parseDouble(sh[3]), sh[4], sh[5]);
        }
        s.route("GET", "api/Shop/GetServiceItemGroupList", false, r -> {
            List<Object> services = new ArrayList<>();
            for (String[] it : SERVICE_ITEMS) {
                services.add(groupItem(it[1], Integer.parseInt(it[0]), 0, "", r.baseUrl));
            }
            List<Object> others = new ArrayList<>();
            others.add(groupItem("商家入驻", 0, 1, "", r.baseUrl));
            others.add(groupItem("违章查询", 0, 2, "", r.baseUrl));
            return list(group("车辆服务", services), group("更多服务", others));
        });
        s.route("GET", "api/Shop/GetServiceItemList", false, r -> {
            List<Object> out = new ArrayList<>();
            for (String[] it : SERVICE_ITEMS) {
                Map<String, Object> m = map("serviceItemId", Integer.parseInt(it[0]));
                m.put("serviceItemName", it[1]);
                m.put("name", it[1]);
                out.add(m);
            }
            // 100：商家入驻（ServiceFragment 的服务格子打开 ServiceInActivity）
            Map<String, Object> apply = map("serviceItemId", 100);
            apply.put("serviceItemName", "商家入驻");
            apply.put("name", "商家入驻");
            out.add(apply);
            return out;
        });
        // 按服务项目筛选、按距离排序的门店（serviceItemId 为 0 时不筛选）
        s.route("GET", "api/Shop/GetList", false, r ->
                page(nearbyShops(store, r, r.intVal("serviceItemId", 0)), r.intVal("pageIndex", 1)));
        s.route("GET", "api/Shop/GetRecommendList", false, r -> {
            List<Map<String, Object>> all = nearbyShops(store, r, 0);
            return new ArrayList<>(all.subList(0, Math.min(3, all.size())));
        });
        s.route("GET", "api/Shop/GetInfo", false, r -> {
            Map<String, Object> shop = store.shops.get(r.need("shopId"));
            if (shop == null) {
                throw new ApiError(111002, "商家不存在");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : new String[]{"name", "mobile", "beginTime", "endTime", "address"}) {
                m.put(k, shop.get(k));
            }
            m.put("telephone", shop.get("mobile"));
            m.put("lat", Double.parseDouble(shop.get("lat").toString()));
            m.put("lng", Double.parseDouble(shop.get("lng").toString()));
            List<String> names = new ArrayList<>();
            for (String id : shop.get("items").toString().split(",")) {
                names.add(serviceName(id));
            }
            m.put("serviceItemNames", names);
            m.put("imagePaths", Collections.singletonList(r.baseUrl + "files/placeholder.png"));
            return list(m);
        });
        s.route("POST", "api/Shop/UploadImage", true, r -> {
            if (r.files.isEmpty()) {
                throw new ApiError(100011, "文件上传失败");
            }
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
                String path = AccountHandlers.saveFile(store, r, f.getKey(), f.getValue());
                Map<String, Object> m = map("imageId", path.substring(path.lastIndexOf('/') + 1));
                m.put("imagePath", path);
                out.add(m);
            }
            return out;
        });
        // 商家入驻申请：保存待审核
        s.route("POST", "api/Shop/Apply", true, r -> {
            Map<String, Object> a = new LinkedHashMap<>();
            for (String k : new String[]{"name", "mobile", "address"}) {
                a.put(k, r.need(k));
            }
            for (String k : new String[]{"telephone", "beginTime", "endTime", "lng", "lat", "ServiceItemIds", "imageIds"}) {
                a.put(k, r.str(k, ""));
            }
            a.put("applicant", r.user().mobile);
            a.put("createTime", ApiStore.now());
            store.shopApplications.add(a);
            r.message = "申请已提交，等待审核";
            return null;
        });
    }

    // ------------------------------------------------------------------ 续费与订单（不会支付成功）

    private static void registerPayment(ApiStubServer s, ApiStore store) {
        s.route("GET", "api/Device/GetServicePackageList", true, r -> {
            Car car = carOfDevice(store, r, r.need("deviceId"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("carId", car.carId);
            m.put("deviceId", car.gps == null ? car.carId : car.gps.id);
            m.put("plateNo", car.plateNo);
            m.put("serviceExpireTime", car.serviceExpireTime);
            m.put("terminalNo", car.gps == null ? "" : car.gps.terminalNo);
            List<Object> payments = new ArrayList<>();
            Map<String, Object> ali = map("name", "支付宝");
            ali.put("paymentId", 1);
            Map<String, Object> wx = map("name", "微信支付");
            wx.put("paymentId", 2);
            payments.add(ali);
            payments.add(wx);
            m.put("payments", payments);
            List<Object> packages = new ArrayList<>();
            for (int i = 0; i < PACKAGES.length; i++) {
                Map<String, Object> p = map("name", PACKAGES[i][1]);
                p.put("packageId", PACKAGES[i][0]);
                p.put("isRecommend", i == 0);
                p.put("isSelected", i == 0);
                p.put("price", Double.parseDouble(PACKAGES[i][2]));
                packages.add(p);
            }
            m.put("servicePackages", packages);
            return list(m);
        });
        // 下单：订单保持未支付；支付参数不含任何商户密钥，SDK 无法完成支付
        s.route("POST", "api/Device/ServiceOrder/Add", true, r -> {
            Car car = carOfDevice(store, r, r.need("deviceId"));
            String packageId = r.need("packageId");
            String price = null;
            for (String[] p : PACKAGES) {
                if (p[0].equals(packageId)) {
                    price = p[2];
                }
            }
            if (price == null) {
                throw new ApiError(111001, "服务不存在");
            }
            int paymentId = r.intVal("paymentId", 0);
            String orderNo = "SO" + System.currentTimeMillis() + store.newId();
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("orderNo", orderNo);
            order.put("carId", car.carId);
            order.put("packageId", packageId);
            order.put("paymentId", paymentId);
            order.put("price", price);
            order.put("tradeState", "NOTPAY");
            order.put("createTime", ApiStore.now());
            store.orders.put(orderNo, order);
            ApiStubServer.log("order " + orderNo + " created for car " + car.carId + " (" + price
                    + "), payment is not available here: the order stays unpaid");
            Map<String, Object> out = map("orderNo", orderNo);
            if (paymentId == 2) {
                Map<String, Object> wx = new LinkedHashMap<>();
                // The prepayid here is the stub's own order number and appid, partnerid and sign
                // are empty strings, whereas WeChat Pay's app payment expects a prepay id issued
                // by WeChat's own order API and a sign computed with the merchant key, so this
                // request cannot start a real payment in the WeChat SDK.
                wx.put("appid", "");
                wx.put("partnerid", "");
                wx.put("prepayid", orderNo);
                wx.put("package", "Sign=WXPay");
                wx.put("noncestr", store.newId());
                wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                wx.put("sign", "");
                out.put("orderString", ApiStubServer.GSON.toJson(wx));
                out.put("paymentUrl", store.wxPayByPage ? r.baseUrl + "pay/wx?orderNo=" + orderNo : "");
            } else {
                // This Alipay order string carries only out_trade_no, total_amount and subject,
                // with no app_id, method or sign, whereas the Alipay app SDK expects a full order
                // string signed by the merchant's server, so it cannot be used to pay.
                out.put("orderString", "out_trade_no=" + orderNo + "&total_amount=" + price + "&subject=" + packageId);
                out.put("paymentUrl", "");
            }
            r.message = "下单成功";
            return list(out);
        });
        s.route("GET", "api/Order/CarService/Query", true, r -> {
            Map<String, Object> order = store.orders.get(r.need("orderNo"));
            if (order == null) {
                throw new ApiError(109001, "订单不存在");
            }
            Map<String, Object> m = map("orderNo", order.get("orderNo"));
            m.put("tradeNo", "");
            m.put("tradeState", order.get("tradeState"));
            m.put("tradeSuccess", false);
            r.message = "订单未支付";
            return list(m);
        });
    }

    // ------------------------------------------------------------------ 钱包、邀请、提现

    private static void registerWallet(ApiStubServer s, ApiStore store) {
        s.route("GET", "api/Activity/GetTotalIncome", true, r ->
                list(map("totalAmount", String.format(Locale.ROOT, "%.2f", available(r.user())))));
        s.route("GET", "api/Activity/GetInviteStateGroupList", true, r -> {
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < INVITE_STATES.length; i++) {
                int count = 0;
                for (Map<String, Object> inv : r.user().invites) {
                    if (((Integer) inv.get("state")) == i + 1) {
                        count++;
                    }
                }
                Map<String, Object> m = map("stateText", INVITE_STATES[i]);
                m.put("totalCount", count);
                out.add(m);
            }
            return out;
        });
        s.route("GET", "api/Activity/GetInviteList", true, r -> {
            String state = r.str("state");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> inv : r.user().invites) {
                if (state == null || state.equals(String.valueOf(inv.get("state")))) {
                    out.add(map("mobile", inv.get("mobile")));
                }
            }
            return page(out, r.intVal("pageIndex", 1));
        });
        s.route("GET", "api/Activity/GetCashExtractList", true, r -> r.user().withdrawals);
        // ApplyCashVO {activityId, amount, bankCardNo, cardholderName, mobile}
        s.route("POST", "api/Activity/ApplyCashExtract", true, r -> {
            Account a = r.user();
            String card = r.str("bankCardNo", "");
            if (card.isEmpty()) {
                throw new ApiError(110005, "未绑定银行卡");
            }
            r.need("cardholderName");
            double amount = r.dbl("amount", 0);
            if (amount <= 0) {
                throw new ApiError(110002, "提现金额错误");
            }
            if (amount > available(a) + 1e-9) {
                throw new ApiError(110001, "余额不足");
            }
            Map<String, Object> w = new LinkedHashMap<>();
            w.put("extractType", "银行卡(尾号" + card.substring(Math.max(0, card.length() - 4)) + ")");
            w.put("amount", String.format(Locale.ROOT, "%.2f", amount));
            w.put("state", "审核中");
            w.put("createTime", ApiStore.now());
            a.withdrawals.add(0, w);
            r.message = "提现申请已提交";
            return null;
        });
    }

    private static double available(Account a) {
        double out = 0;
        for (Map<String, Object> w : a.withdrawals) {
            out += Double.parseDouble(w.get("amount").toString());
        }
        return Math.max(0, a.income - out);
    }

    // ------------------------------------------------------------------ 页面

    /** 协议文件名对应的标题，未知时为 null */
    static String protocolTitle(String file) {
        switch (file) {
            case "privacy.html":
                return "隐私政策";
            case "registeration.html":
                return "用户注册协议";
            case "usage.html":
                return "使用条款";
            default:
                return null;
        }
    }

    static String protocolPage(String title, String appId) {
        return html(title, "<p>本页由接口服务替身提供（应用 " + escape(appId) + "）。</p>"
                + "<h3>一、信息收集</h3><p>我们仅收集提供远程控车服务所需的账号、车辆与位置信息。</p>"
                + "<h3>二、信息使用</h3><p>信息只用于车辆控制、状态查询与消息通知。</p>"
                + "<h3>三、信息保护</h3><p>账号密码不会以明文传给第三方。</p>");
    }

    static String faqPage() {
        return html("帮助中心", "<h3>如何添加车辆？</h3><p>在车辆管理中点击添加，填写车牌并绑定终端号。</p>"
                + "<h3>为什么控车失败？</h3><p>请确认车辆在线、服务未到期，或改用蓝牙控制。</p>"
                + "<h3>验证码收不到？</h3><p>测试环境不发短信，验证码见服务日志。</p>");
    }

    static String payPage(String orderNo) {
        return html("支付", "<p>订单 " + escape(orderNo) + "</p><p>此环境不能支付，订单保持未支付。</p>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title
                + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ------------------------------------------------------------------ 工具

    /** GroupItemBean */
    private static Map<String, Object> groupItem(String name, int serviceItemId, int actionType, String redirectUrl, String baseUrl) {
        Map<String, Object> m = map("name", name);
        m.put("serviceItemId", serviceItemId);
        m.put("actionType", actionType);
        m.put("redirectUrl", redirectUrl);
        m.put("thumbUrl", baseUrl + "files/placeholder.png");
        return m;
    }

    private static Map<String, Object> group(String name, List<Object> items) {
        Map<String, Object> g = map("name", name);
        g.put("items", items);
        return g;
    }

    private static String serviceName(String id) {
        for (String[] it : SERVICE_ITEMS) {
            if (it[0].equals(id)) {
                return it[1];
            }
        }
        return "";
    }

    /** ShopListBean 列表，带离 (lat, lng) 的距离（米），没有位置时按上海市中心算 */
    private static List<Map<String, Object>> nearbyShops(ApiStore store, Req r, int serviceItemId) {
        double lat = r.dbl("lat", 31.2304);
        double lng = r.dbl("lng", 121.4737);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> shop : store.shops.values()) {
            String items = "," + shop.get("items") + ",";
            if (serviceItemId > 0 && !items.contains("," + serviceItemId + ",")) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("shopId", shop.get("shopId"));
            m.put("name", shop.get("name"));
            m.put("address", shop.get("address"));
            m.put("lat", shop.get("lat"));
            m.put("lng", shop.get("lng"));
            m.put("mobile", shop.get("mobile"));
            m.put("beginTime", shop.get("beginTime"));
            m.put("endTime", shop.get("endTime"));
            m.put("serviceItemId", serviceItemId);
            m.put("serviceItemName", serviceName(String.valueOf(serviceItemId)));
            m.put("path", r.baseUrl + "files/placeholder.png");
            double d = ApiStore.distanceKm(lat, lng, Double.parseDouble(shop.get("lat").toString()),
                    Double.parseDouble(shop.get("lng").toString()));
            m.put("distance", (double) Math.round(d * 1000));
            out.add(m);
        }
        out.sort((a, b) -> Double.compare((Double) a.get("distance"), (Double) b.get("distance")));
        return out;
    }

    /** deviceId 可以是车辆 id 或其 GPS 设备 id */
    private static Car carOfDevice(ApiStore store, Req r, String deviceId) throws ApiError {
        for (Car c : CarHandlers.accessibleCars(store, r.user())) {
            if (c.carId.equals(deviceId) || (c.gps != null && c.gps.id.equals(deviceId))) {
                return c;
            }
        }
        throw new ApiError(105001, "设备不存在");
    }
}
