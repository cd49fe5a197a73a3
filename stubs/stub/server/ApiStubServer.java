/*
 * Stand-in for the app's HTTP API server (net/ApiService, reached through ApiClient on
 * ApiConfig.getBaseUrl()). A plain in-memory server that commands cars: it runs on this machine
 * on the JDK's HttpServer, keeps what the app sends in an ApiStore and answers in the JSON shape
 * of the app's BaseResponse beans ({errcode, message, result}). No SMS is sent: verification
 * codes are printed to its log. Payments are never completed.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 接口服务替身：按 ApiService 的方法和路径分发请求，数据保存在 ApiStore。
 * 路径不区分大小写，前后空格忽略（Retrofit/OkHttp 会去掉 ApiService 里路径两端的空格）。
 */
public class ApiStubServer {

    /** 接口处理：返回 result（列表或 null），失败时抛出 ApiError */
    public interface Handler {
        Object handle(Req req) throws ApiError;
    }

    /** 业务错误：errcode 用 net/HttpCode 与 strings 里 code_xxxxxx 的编号 */
    public static class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** 一次请求：路径、查询参数、JSON 请求体或 multipart 文件、当前登录用户 */
    public static class Req {
        public final String method;
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public JsonObject body = new JsonObject();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public String authorization;
        /** 本次请求看到的基础地址（来自 Host 头），以 "/" 结尾，用于返回的文件与页面地址 */
        public String baseUrl = "";
        public ApiStore.Account account;
        /** 路径末段参数，如 GetControlBoxInfo/{carId} */
        public String pathParam;
        /** 成功时的提示，处理器可改写 */
        public String message = "操作成功";

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** 先取请求体字段，再取查询参数；数字、布尔按字符串返回 */
        public String str(String key) {
            JsonElement e = body.get(key);
            if (e != null && !e.isJsonNull()) {
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return query.get(key);
        }

        public String str(String key, String def) {
            String v = str(key);
            return v == null ? def : v;
        }

        /** 必填字段，缺少或为空时以 100002（缺少必要参数）拒绝 */
        public String need(String key) throws ApiError {
            String v = str(key);
            if (v == null || v.trim().isEmpty() || "null".equals(v)) {
                throw new ApiError(100002, "缺少必要参数:" + key);
            }
            return v.trim();
        }

        public int intVal(String key, int def) {
            String v = str(key);
            try {
                return v == null ? def : (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public double dbl(String key, double def) {
            String v = str(key);
            try {
                return v == null ? def : Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** "true"/"1" 为真 */
        public boolean bool(String key) {
            String v = str(key);
            return "true".equalsIgnoreCase(v) || "1".equals(v);
        }

        public ApiStore.Account user() throws ApiError {
            if (account == null) {
                throw new ApiError(102003, "缺少令牌");
            }
            return account;
        }
    }

    private static class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final ApiStore store;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> prefixRoutes = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    public ApiStubServer() {
        this(new ApiStore());
    }

    public ApiStubServer(ApiStore store) {
        this.store = store;
        AccountHandlers.register(this, store);
        CarHandlers.register(this, store);
        DoorHandlers.register(this, store);
        ServiceHandlers.register(this, store);
    }

    public ApiStore getStore() {
        return store;
    }

    /** 基础地址，以 "/" 结尾，如 http://127.0.0.1:8090/ */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * 注册接口。path 与 ApiService 注解中的相对路径一致；以 "{}" 结尾的表示末段是路径参数。
     * auth 为 true 时需要登录令牌，没有或失效时回 HTTP 401。
     */
    void route(String method, String path, boolean auth, Handler handler) {
        String p = normalize(path);
        if (p.endsWith("/{}")) {
            prefixRoutes.put(method + " " + p.substring(0, p.length() - 2), new Route(auth, handler));
        } else {
            routes.put(method + " " + p, new Route(auth, handler));
        }
    }

    /** 启动，port 为 0 时取任一空闲端口，返回基础地址 */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        log("started at " + baseUrl);
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            log("stopped");
        }
    }

    static void log(String msg) {
        System.out.println("[api-stub] " + msg);
    }

    static String normalize(String path) {
        String p = path.trim();
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/") && p.length() > 0) {
            p = p.substring(0, p.length() - 1);
        }
        return p.toLowerCase(Locale.ROOT);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String rawPath = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            byte[] bodyBytes = readAll(ex.getRequestBody());
            Req req = new Req(method, rawPath.trim());
            parseQuery(ex.getRequestURI().getRawQuery(), req.query);
            req.authorization = ex.getRequestHeaders().getFirst("Authorization");
            String host = ex.getRequestHeaders().getFirst("Host");
            req.baseUrl = host == null ? baseUrl : "http://" + host + "/";
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            String bodyLog = parseBody(contentType, bodyBytes, req);
            log(method + " " + ex.getRequestURI() + (bodyLog.isEmpty() ? "" : " " + bodyLog));

            String p = normalize(rawPath);
            if ("GET".equals(method) && servePage(ex, rawPath.trim(), req)) {
                return;
            }
            Route route = routes.get(method + " " + p);
            if (route == null) {
                int slash = p.lastIndexOf('/');
                if (slash > 0) {
                    route = prefixRoutes.get(method + " " + p.substring(0, slash + 1));
                    req.pathParam = rawPath.trim().substring(rawPath.trim().lastIndexOf('/') + 1);
                }
            }
            if (route == null) {
                sendJson(ex, 404, error(100028, "接口不存在:" + method + " " + rawPath));
                return;
            }
            req.account = store.accountByToken(tokenOf(req.authorization));
            if (route.auth && req.account == null) {
                // AuthLogInterceptor 收到 401 会发出 HttpEvent(401)，应用回到登录
                sendJson(ex, 401, error(102002, "登录已失效，请重新登录"));
                return;
            }
            Map<String, Object> out = new LinkedHashMap<>();
            String json;
            // 处理与序列化都在 store 锁内，返回的列表不会被并发修改；车辆变化在锁外通知
            synchronized (store) {
                try {
                    Object result = route.handler.handle(req);
                    out.put("errcode", 0);
                    out.put("message", req.message);
                    out.put("result", result == null ? new ArrayList<>() : result);
                } catch (ApiError e) {
                    out = error(e.code, e.getMessage());
                } catch (RuntimeException e) {
                    // 参数无法解析等
                    e.printStackTrace();
                    out = error(100001, "请求参数错误");
                }
                json = GSON.toJson(out);
            }
            store.flushEvents();
            sendJson(ex, 200, json);
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, error(100000, "系统繁忙，请稍后重试"));
        } finally {
            ex.close();
        }
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("errcode", code);
        out.put("message", message);
        out.put("result", null);
        return out;
    }

    static String tokenOf(String authorization) {
        if (authorization == null) {
            return null;
        }
        String a = authorization.trim();
        int sp = a.lastIndexOf(' ');
        return sp >= 0 ? a.substring(sp + 1) : a;
    }

    private void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        String json = body instanceof String ? (String) body : GSON.toJson(body);
        log("  -> " + status + " " + (json.length() > 600 ? json.substring(0, 600) + "..." : json));
        send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(data);
            os.close();
        }
    }

    /** 协议、帮助页面、上传的文件、升级包和蓝牙命令文件 */
    private boolean servePage(HttpExchange ex, String rawPath, Req req) throws IOException {
        String p = normalize(rawPath);
        String[] seg = p.split("/");
        if (seg.length == 3 && "protocols".equals(seg[0]) && seg[2].endsWith(".html")) {
            String title = ServiceHandlers.protocolTitle(seg[2]);
            if (title != null) {
                sendHtml(ex, ServiceHandlers.protocolPage(title, seg[1]));
                return true;
            }
        }
        if (p.startsWith("app/faq/index")) {
            sendHtml(ex, ServiceHandlers.faqPage());
            return true;
        }
        if (p.equals("app/upgrade/ble_cmd.txt")) {
            send(ex, 200, "text/plain; charset=utf-8", store.bleCommandFile.getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (p.equals("pay/wx")) {
            sendHtml(ex, ServiceHandlers.payPage(req.query.get("orderNo")));
            return true;
        }
        if (p.startsWith("files/")) {
            byte[] data = store.file(rawPath.substring(rawPath.lastIndexOf('/') + 1));
            if (data == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, p.endsWith(".apk") ? "application/vnd.android.package-archive"
                        : "application/octet-stream", data);
            }
            return true;
        }
        return false;
    }

    private static void sendHtml(HttpExchange ex, String html) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void parseQuery(String raw, Map<String, String> out) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** JSON 请求体（ApiClient 的 mapToBody/objectToBody）或 multipart 上传（buildMultipartBody） */
    private static String parseBody(String contentType, byte[] data, Req req) {
        if (data.length == 0) {
            return "";
        }
        if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            parseMultipart(contentType, data, req.files);
            return "multipart " + req.files.keySet();
        }
        String text = new String(data, StandardCharsets.UTF_8);
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) {
                req.body = e.getAsJsonObject();
            }
        } catch (Exception ignored) {
            // 非 JSON 的请求体按空处理
        }
        return text;
    }

    /** 只取各部分的文件名与内容 */
    private static void parseMultipart(String contentType, byte[] data, Map<String, byte[]> files) {
        int bi = contentType.indexOf("boundary=");
        if (bi < 0) {
            return;
        }
        String boundary = contentType.substring(bi + 9).replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> marks = new ArrayList<>();
        for (int i = 0; i + delim.length <= data.length; i++) {
            if (startsWith(data, i, delim)) {
                marks.add(i);
                i += delim.length - 1;
            }
        }
        for (int m = 0; m + 1 < marks.size(); m++) {
            int start = marks.get(m) + delim.length + 2;
            int end = marks.get(m + 1) - 2;
            int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > end) {
                continue;
            }
            String headers = new String(data, start, headerEnd - start, StandardCharsets.UTF_8);
            String name = "file" + m;
            int fn = headers.indexOf("filename=\"");
            if (fn >= 0) {
                name = headers.substring(fn + 10, headers.indexOf('"', fn + 10));
            }
            int from = headerEnd + 4;
            byte[] part = new byte[Math.max(0, end - from)];
            System.arraycopy(data, from, part, 0, part.length);
            files.put(name, part);
        }
    }

    private static boolean startsWith(byte[] data, int at, byte[] prefix) {
        for (int j = 0; j < prefix.length; j++) {
            if (data[at + j] != prefix[j]) {
                return false;
            }
        }
        return true;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        for (int i = from; i + what.length <= data.length; i++) {
            if (startsWith(data, i, what)) {
                return i;
            }
        }
        return -1;
    }

    /** 单独运行：java stub.server.ApiStubServer [端口]，默认 8090，带一个演示账号 */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        ApiStubServer server = new ApiStubServer();
        server.getStore().seedDemo();
        server.start(port);
    }
}
