/*
 * Stand-in for the app's own backend (which can't be had): a small HTTP server on the JDK's
 * com.sun.net.httpserver with JSON (fastjson), holding its state in memory, seeded from
 * stubs/backend/data.json (accounts with passwords, users, rooms, tags, resources, settings).
 * It does the real work of each call it knows (see the route table in the constructor).
 *
 * Start (from the project root, after `mvn -B -q -DskipTests package`):
 *
 *     mvn -q exec:java -Dexec.mainClass=com.talritix.backend.BackendServer -Dexec.args="8990"
 *
 * or  java -cp target/classes:$(cat cp.txt) com.talritix.backend.BackendServer 8990 [data.json]
 * (cp.txt from `mvn -q dependency:build-classpath -Dmdep.outputFile=cp.txt`).
 *
 * The app finds it through the system property talritix.backend (default
 * http://127.0.0.1:8990/, see com.alsania.net.NetManager). Tests start it in-process with
 * new BackendServer(dataFile).start(0), which returns the free port it took.
 *
 * Replies: {"statuscode": c, "message": m, "status": {"statuscode": c, "message": m}, "data": ...}
 * (codes as com.alsania.net.NetKeys: 0 success, -1 failure, -2 shown in a dialog, -3 quiet,
 * -100 session expired). Requests: a JSON body {"data": {...}}, multipart or urlencoded form fields
 * (a "jsonstr" field holds {"data": {...}}), and query parameters, all merged into one object.
 */
package com.talritix.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class BackendServer {

    public static final int OK = 0;
    public static final int FAILED = -1;
    public static final int USER_ERROR = -2;
    public static final int QUIET = -3;
    public static final int SESSION_EXPIRED = -100;

    /** How long an issued access token holds. */
    static final long TOKEN_LIFETIME_MILLIS = 30L * 24 * 3600 * 1000;

    /** One request: its path (no leading slash), path variables, merged parameters, headers. */
    public static class Call {
        public final String path;
        public final Map<String, String> vars = new LinkedHashMap<String, String>();
        public final JSONObject params;
        public final Map<String, List<String>> headers;
        /** The URL's own parameters (a signed URL may carry values that the body repeats otherwise). */
        public JSONObject query = new JSONObject();

        Call(String path, JSONObject params, Map<String, List<String>> headers) {
            this.path = path;
            this.params = params;
            this.headers = headers;
        }

        public String str(String key) {
            Object v = params.get(key);
            return v == null ? null : String.valueOf(v);
        }

        public int integer(String key, int fallback) {
            Object v = params.get(key);
            if (v == null) {
                return fallback;
            }
            try {
                return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(String.valueOf(v).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** A call's work: returns the whole reply (see reply). */
    public interface Route {
        JSONObject handle(Call call) throws Exception;
    }

    /** A page's work: returns the HTML it serves (text/html). */
    public interface Page {
        String render(Call call) throws Exception;
    }

    private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
    private final Map<String, Page> pages = new LinkedHashMap<String, Page>();
    private final JSONObject state;
    private final SecureRandom random = new SecureRandom();
    /** The user routes, whose follow relation other routes answer with too. */
    final UserRoutes userRoutes;
    /** The room routes, which keep uploaded files (a new user's avatar too). */
    final RoomRoutes roomRoutes;
    private HttpServer server;

    public BackendServer(File dataFile) throws IOException {
        state = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        state.putIfAbsent("smsCodes", new JSONObject());
        state.putIfAbsent("verifiedMobiles", new JSONObject());
        // the route that sent each number's latest code
        state.putIfAbsent("codeRoutes", new JSONObject());
        // ---- start-up and log-in ----
        route("serv_login.php", this::login);
        route("serv_login_token.php", this::tokenLogin);
        route("serv_visitor.php", this::visitorLogin);
        route("serv_sysconfig.php", c -> reply(OK, "", state.getJSONObject("config")));
        route("serv_check.php", this::check);
        route("serv_checkcode.php", this::checkCode);
        route("serv_register.php", this::register);
        route("serv_bindaccount.php", this::bindAccount);
        // ---- the XMPP replacement's log-in check (stubs/xmpp) ----
        route("xmpp/auth", this::xmppAuth);
        route("v2/users/seasoning/android", this::seasoning);
        route("v2/homepage/isGovernmentWhiteUser", this::governmentWhiteUser);
        route("v2/resource/version", this::resourceVersion);
        route("v2/resource/{id}", this::resource);
        // ---- analytics (app.core.statistics.EventSender) ----
        route("v2/statistics/event", this::event);
        userRoutes = new UserRoutes(this, new File(dataFile.getAbsoluteFile().getParentFile(), "users.json"));
        roomRoutes = new RoomRoutes(this, new File(dataFile.getAbsoluteFile().getParentFile(), "rooms.json"));
        roomRoutes.register();
        // ---- Weibo's open API (weibo.api_url), which the app's shares post to ----
        new WeiboApi(this).register();
    }

    /** Adds a route; a path segment {name} matches any segment and is put in Call.vars. */
    public synchronized void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Adds a page (HTML) at an exact path. */
    public synchronized void page(String path, Page page) {
        pages.put(path, page);
    }

    /** The in-memory state (the parsed data file, as changed by the calls). */
    public JSONObject state() {
        return state;
    }

    /** Starts listening on 127.0.0.1:port (0 takes a free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8990;
        File data = new File(args.length > 1 ? args[1] : "stubs/backend/data.json");
        int actual = new BackendServer(data).start(port);
        System.out.println("backend listening on http://127.0.0.1:" + actual + "/ (data " + data + ")");
    }

    // ==================== HTTP ====================

    public static JSONObject reply(int code, String message, Object data) {
        JSONObject status = new JSONObject(true);
        status.put("statuscode", code);
        status.put("message", message);
        JSONObject root = new JSONObject(true);
        root.put("statuscode", code);
        root.put("message", message);
        root.put("status", status);
        if (data != null) {
            root.put("data", data);
        }
        return root;
    }

    private void serve(HttpExchange exchange) throws IOException {
        JSONObject answer;
        int httpStatus = 200;
        String backend = null;
        try {
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            JSONObject files = state.getJSONObject("files");
            if (path.startsWith("files/") && files != null && files.containsKey(path.substring(6))) {
                // a stored file (uploads, the update package), sent as it is
                send(exchange, 200, "application/octet-stream",
                        java.util.Base64.getDecoder().decode(files.getString(path.substring(6))));
                return;
            }
            JSONObject params = new JSONObject(true);
            readQuery(exchange.getRequestURI().getRawQuery(), params);
            JSONObject query = params.clone();
            readBody(exchange, params);
            Call call = new Call(path, params, exchange.getRequestHeaders());
            call.query = query;
            backend = baseOf(call);
            Page page = pages.get(path);
            if (page != null) {
                String html;
                synchronized (this) {
                    html = page.render(call);
                }
                send(exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Route route = find(call);
            if (route == null) {
                httpStatus = 404;
                answer = reply(FAILED, "no such call: " + path, null);
            } else {
                synchronized (this) {
                    answer = route.handle(call);
                }
            }
        } catch (Exception e) {
            httpStatus = 500;
            answer = reply(FAILED, String.valueOf(e), null);
        }
        String text = JSON.toJSONString(answer, com.alibaba.fastjson.serializer.SerializerFeature.DisableCircularReferenceDetect);
        // seeded links (the album's photos) name this server as {backend}: the address the app reached it at
        byte[] bytes = (backend == null ? text : text.replace("{backend}", backend)).getBytes(StandardCharsets.UTF_8);
        send(exchange, httpStatus, "application/json; charset=UTF-8", bytes);
    }

    private static void send(HttpExchange exchange, int httpStatus, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // no kept-alive connection for a client's pool to find closed later (this server drops idle ones)
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(httpStatus, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** This server's address as the caller reached it (the Host header), ending in "/". */
    static String baseOf(Call call) {
        List<String> host = call.headers == null ? null : call.headers.get("Host");
        return "http://" + (host == null || host.isEmpty() ? "127.0.0.1:8990" : host.get(0)) + "/";
    }

    private synchronized Route find(Call call) {
        Route exact = routes.get(call.path);
        if (exact != null) {
            return exact;
        }
        String[] segments = call.path.split("/");
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            String[] pattern = entry.getKey().split("/");
            if (pattern.length != segments.length) {
                continue;
            }
            Map<String, String> vars = new LinkedHashMap<String, String>();
            boolean match = true;
            for (int i = 0; i < pattern.length && match; i++) {
                if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
                    vars.put(pattern[i].substring(1, pattern[i].length() - 1), segments[i]);
                } else {
                    match = pattern[i].equals(segments[i]);
                }
            }
            if (match) {
                call.vars.putAll(vars);
                return entry.getValue();
            }
        }
        return null;
    }

    private static void readQuery(String rawQuery, JSONObject params) throws IOException {
        if (rawQuery == null || rawQuery.isEmpty()) {
            return;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
    }

    private static void readBody(HttpExchange exchange, JSONObject params) throws Exception {
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length == 0) {
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String boundary = null;
        if (type.startsWith("multipart/") && type.contains("boundary=")) {
            boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            int semi = boundary.indexOf(';');
            if (semi >= 0) {
                boundary = boundary.substring(0, semi);
            }
        } else if (body.length > 2 && body[0] == '-' && body[1] == '-') {
            // The app posts its multipart bodies labelled application/json: the boundary is the
            // body's first line.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int eol = text.indexOf("\r\n");
            boundary = eol > 2 ? text.substring(2, eol) : null;
        }
        if (boundary != null) {
            for (Map.Entry<String, String> part : readMultipart(body, boundary).entrySet()) {
                putField(params, part.getKey(), part.getValue());
            }
        } else if (type.startsWith("application/x-www-form-urlencoded") && body[0] != '{') {
            JSONObject form = new JSONObject(true);
            readQuery(new String(body, StandardCharsets.ISO_8859_1), form);
            for (String key : form.keySet()) {
                putField(params, key, form.getString(key));
            }
        } else {
            putData(params, new String(body, StandardCharsets.UTF_8));
        }
    }

    private static void putField(JSONObject params, String key, String value) throws Exception {
        if ("jsonstr".equals(key)) {
            putData(params, value);
        } else {
            params.put(key, value);
        }
    }

    /** Merges {"data": {...}} (plain, or as the app's cipher wrote it) into params. */
    private static void putData(JSONObject params, String text) throws Exception {
        String json = text.trim();
        if (!json.startsWith("{")) {
            json = decrypt(json);
        }
        JSONObject root = JSON.parseObject(json);
        JSONObject data = root.getJSONObject("data");
        params.putAll(data != null ? data : root);
    }

    /** The app's own cipher (app.core.crypto.DataCipher with Utils.getCipherKey()), when built. */
    private static String decrypt(String text) throws Exception {
        Class<?> cipher = Class.forName("app.core.crypto.DataCipher");
        Object key = Class.forName("com.alsania.utils.Utils").getMethod("getCipherKey").invoke(null);
        return (String) cipher.getMethod("decrypt", String.class, String.class).invoke(null, text, key);
    }

    private static Map<String, String> readMultipart(byte[] body, String boundary) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt < 0 || headers.contains("filename=\"")) {
                continue;
            }
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }

    // ==================== users ====================

    JSONArray users() {
        return state.getJSONArray("users");
    }

    JSONObject userByUid(int uid) {
        for (int i = 0; i < users().size(); i++) {
            JSONObject user = users().getJSONObject(i);
            if (user.getIntValue("userId") == uid) {
                return user;
            }
        }
        return null;
    }

    JSONObject userBy(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (int i = 0; i < users().size(); i++) {
            JSONObject user = users().getJSONObject(i);
            if (value.equals(user.getString(field))) {
                return user;
            }
        }
        return null;
    }

    /**
     * The user a call comes from: uid with its current access token, else null. A call without a
     * token (the app's GETs, posts of BaseHttpRequest) is known by the header "sessionid", the
     * session its log-in handed back under "context" (the app sends that back as headers, see
     * app.core.common.GlobalParams).
     */
    public JSONObject sessionUser(Call call) {
        String token = call.str("accesstoken");
        if (token == null) {
            List<String> session = call.headers.get("sessionid");
            return session == null || session.isEmpty() ? null : userBy("sessionId", session.get(0));
        }
        JSONObject user = userByUid(call.integer("uid", 0));
        if (user == null || token == null || !token.equals(user.getString("accessToken"))) {
            return null;
        }
        return user;
    }

    JSONObject newUser(String nickname) {
        int uid = state.getIntValue("nextUid");
        state.put("nextUid", uid + 1);
        JSONObject user = new JSONObject(true);
        user.put("userId", uid);
        user.put("showId", uid);
        user.put("nickname", nickname != null && !nickname.isEmpty() ? nickname : "用户" + uid);
        user.put("userName", user.getString("nickname"));
        user.put("gender", 0);
        user.put("avatar", "");
        user.put("level", 1);
        user.put("appType", 1);
        user.put("createTime", System.currentTimeMillis());
        JSONObject defaults = state.getJSONObject("userDefaults");
        if (defaults != null) {
            for (String key : defaults.keySet()) {
                user.putIfAbsent(key, defaults.get(key));
            }
        }
        users().add(user);
        return user;
    }

    /** Issues a new access token and session to user; the reply's data is the user. */
    JSONObject loggedIn(JSONObject user, int loginType, String message) {
        user.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
        user.put("sessionId", UUID.randomUUID().toString().replace("-", ""));
        user.put("expiretime", System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
        user.put("loginType", loginType);
        JSONObject reply = reply(OK, message, publicUser(user));
        JSONObject context = new JSONObject(true);
        context.put("sessionid", user.getString("sessionId"));
        reply.put("context", context);
        return reply;
    }

    /** The user as the app sees it: everything but the password and the platform's token and ids. */
    static JSONObject publicUser(JSONObject user) {
        JSONObject copy = user.clone();
        for (String secret : new String[] {"password", "mobilePassword", "platformToken", "platformExpiry", "openId1",
                "openId2", "openId5", "openId8"}) {
            copy.remove(secret);
        }
        copy.put("uid", user.getIntValue("userId"));
        // loginState 0 sends the user to bind a mobile first (rooms check it before a chat)
        copy.put("loginState", user.getIntValue("mobileStatus") == 1 ? 1 : 0);
        copy.put("creditLevel", user.getIntValue("level"));
        // 1: made by a quick log-in (visitor, QQ, Weibo, WeChat, code) with no log-in name and password of its own yet
        copy.put("accountType", user.getString("account") != null && user.getString("password") != null ? 0 : 1);
        // a new user's rooms show the newbie chests (RoomNewbieTimerView): hours since sign-up
        copy.put("registerHours", (System.currentTimeMillis() - user.getLongValue("createTime")) / 3600000L);
        return copy;
    }

    // ==================== log-in calls ====================

    private JSONObject login(Call call) {
        String account = call.str("account");
        String password = call.str("password");
        JSONObject user = userBy("account", account);
        if (user == null) {
            user = userBy("mobile", account);
        }
        if (user == null) {
            return reply(USER_ERROR, "账号不存在", null);
        }
        if (password == null || !password.equals(user.getString("password")) && !password.equals(user.getString("mobilePassword"))) {
            return reply(USER_ERROR, "账号或密码错误", null);
        }
        if (user.getIntValue("banned") == 1) {
            return reply(USER_ERROR, "该账号已被封禁", null);
        }
        return loggedIn(user, 0, "登录成功");
    }

    private JSONObject tokenLogin(Call call) {
        int type = call.integer("type", 0);
        String account = call.str("account");
        String token = call.str("accesstoken");
        JSONObject user = type == 0 ? userBy("account", account) : userBy("openId" + type, account);
        if ((type == 1 || type == 2 || type == 8) && account != null && !account.isEmpty() && token != null && !token.isEmpty()) {
            // Weibo (1), QQ (2) and one-key (8): the platform (the operator) vouches for its token; a first-time user is registered.
            if (user == null) {
                user = newUser(call.str("nickname"));
                user.put("openId" + type, account);
                user.put("avatar", call.str("figureurl_2") != null ? call.str("figureurl_2") : "");
                user.put("gender", "女".equals(call.str("gender")) ? 2 : 1);
            }
            if (!token.equals(user.getString("platformToken"))) {
                // A new sign-in: QQ sends its expires_in (seconds from now), Weibo the expiry time, one-key none (0).
                long sent = call.params.getLongValue("expiretime");
                user.put("platformToken", token);
                user.put("platformExpiry", type == 2 ? System.currentTimeMillis() + sent * 1000L : type == 1 ? sent : Long.MAX_VALUE);
            }
            if (user.getLongValue("platformExpiry") < System.currentTimeMillis()) {
                return reply(QUIET, "登录已过期，请重新登录", null);
            }
            return loggedIn(user, type, "登录成功");
        }
        // WeChat (5) logs in with the refresh token that its sign-in (serv_loginweixin.php) gave, others with the access token
        String kept = type == 5 ? "platformToken" : "accessToken";
        if (user == null || token == null || !token.equals(user.getString(kept))) {
            return reply(QUIET, "登录已失效，请重新登录", null);
        }
        if (user.getLongValue(type == 5 ? "platformExpiry" : "expiretime") < System.currentTimeMillis()) {
            return reply(QUIET, "登录已过期，请重新登录", null);
        }
        return loggedIn(user, type, "登录成功");
    }

    private JSONObject visitorLogin(Call call) {
        String device = call.str("deviceid");
        JSONObject user = device == null ? null : userBy("visitorDevice", device);
        if (user == null) {
            user = newUser(null);
            user.put("nickname", "游客" + user.getIntValue("userId"));
            user.put("userName", user.getString("nickname"));
            user.put("visitor", 1);
            if (device != null) {
                user.put("visitorDevice", device);
            }
        }
        return loggedIn(user, 4, "");
    }

    private JSONObject check(Call call) {
        String value = call.str("value");
        String type = call.str("type");
        if (value == null || value.trim().isEmpty()) {
            return reply(FAILED, "请输入内容", null);
        }
        if ("nickname".equals(type)) {
            return userBy("nickname", value) != null ? reply(USER_ERROR, "该昵称已被使用", null)
                    : reply(OK, "昵称可用", null);
        }
        if ("account".equals(type)) {
            return userBy("account", value) != null || userBy("mobile", value) != null
                    ? reply(USER_ERROR, "账号已存在", null) : reply(OK, "账号可用", null);
        }
        if ("mobile".equals(type)) {
            if (userBy("mobile", value) != null || userBy("account", value) != null) {
                return reply(USER_ERROR, "该手机号已注册", null);
            }
            String code = String.format("%06d", random.nextInt(1000000));
            state.getJSONObject("smsCodes").put(value, code);
            state.getJSONObject("codeRoutes").put(value, "serv_check.php");
            // The SMS gateway's stand-in: the code goes to the server's log.
            System.out.println("[sms] verification code for " + value + ": " + code);
            return reply(OK, "验证码已发送", null);
        }
        return reply(FAILED, "不支持的类型: " + type, null);
    }

    private JSONObject checkCode(Call call) {
        String mobile = call.str("mobile");
        String code = call.str("yz");
        String expected = mobile == null ? null : state.getJSONObject("smsCodes").getString(mobile);
        if (expected == null || !expected.equals(code)) {
            return reply(USER_ERROR, "验证码错误", null);
        }
        state.getJSONObject("smsCodes").remove(mobile);
        state.getJSONObject("verifiedMobiles").put(mobile, true);
        // a registration's code (serv_check.php) verifies the number for serv_register.php alone
        if ("serv_check.php".equals(state.getJSONObject("codeRoutes").remove(mobile))) {
            return reply(OK, "验证成功", null);
        }
        // BindPhoneActivity names the logged-in account: the number is bound to it; a QQ, Weibo, WeChat or one-key
        // user has none, so the signed-in user that the common parameters (uid, accesstoken) name
        String account = call.str("account");
        JSONObject owner = account == null || account.isEmpty() ? sessionUser(call) : userBy("account", account);
        if (owner != null) {
            owner.put("mobile", mobile);
            owner.put("mobileStatus", 1);
        }
        return reply(OK, "验证成功", null);
    }

    private JSONObject register(Call call) throws Exception {
        String account = call.str("account");
        String password = call.str("password");
        if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
            return reply(FAILED, "请输入账号和密码", null);
        }
        if (userBy("account", account) != null || userBy("mobile", account) != null) {
            return reply(USER_ERROR, "账号已存在", null);
        }
        boolean mobile = "mobile".equals(call.str("type"));
        if (mobile && !state.getJSONObject("verifiedMobiles").containsKey(account)) {
            return reply(USER_ERROR, "请先验证手机号", null);
        }
        String nickname = call.str("nickname");
        if (nickname != null && userBy("nickname", nickname) != null) {
            return reply(USER_ERROR, "该昵称已被使用", null);
        }
        JSONObject user = newUser(nickname);
        user.put("account", account);
        user.put("password", password);
        user.put("gender", call.integer("gender", 0));
        if (mobile) {
            user.put("mobile", account);
            user.put("mobileStatus", 1);
            state.getJSONObject("verifiedMobiles").remove(account);
        }
        if (call.str("birthday") != null) {
            user.put("birthday", call.str("birthday"));
        }
        if (call.str("location") != null) {
            user.put("location", call.str("location"));
        }
        if (call.str("file") != null) {
            user.put("avatar", roomRoutes.store(call, "avatar", user));
        }
        return loggedIn(user, 0, "注册成功");
    }

    private JSONObject bindAccount(Call call) {
        String account = call.str("account");
        String password = call.str("password");
        JSONObject user = sessionUser(call);
        if (user == null) {
            return reply(SESSION_EXPIRED, "请重新登录", null);
        }
        if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
            return reply(FAILED, "请输入账号和密码", null);
        }
        JSONObject owner = userBy("account", account);
        if (owner != null && owner != user) {
            return reply(USER_ERROR, "账号已存在", null);
        }
        user.put("account", account);
        user.put("password", password);
        user.remove("visitor");
        user.remove("visitorDevice");
        return loggedIn(user, 0, "设置成功");
    }

    /**
     * The XMPP replacement asks whether user may log in with password: a uid with its password
     * (or the code log-in's, or a visitor's session, which the room hands out as visitor_pass, or
     * a platform user's as XmppManager.login builds it: Weibo "sina" + uid, QQ "qq" + openid,
     * WeChat "wx" + unionid, one-key "cm" + the token's first 30 characters), or "im" + uid with
     * the room chat password (v2/users/pcoftoken).
     */
    private JSONObject xmppAuth(Call call) throws Exception {
        String name = call.str("user");
        String password = call.str("password");
        boolean roomChat = name != null && name.startsWith("im");
        JSONObject user = null;
        try {
            user = userByUid(Integer.parseInt(roomChat ? name.substring(2) : String.valueOf(name)));
        } catch (NumberFormatException e) {
            // not a uid
        }
        boolean ok = user != null && password != null && !password.isEmpty() && (roomChat
                ? password.equals(ApiRoutes.chatPassword(user))
                : password.equals(user.getString("password")) || password.equals(user.getString("mobilePassword"))
                        || user.getIntValue("visitor") == 1 && password.equals(user.getString("sessionId"))
                        || platform(password, "sina", user.getString("openId1")) || platform(password, "qq", user.getString("openId2"))
                        || platform(password, "wx", user.getString("openId5"))
                        || user.get("openId8") != null && password.length() == 32 && password.startsWith("cm")
                                && user.getString("platformToken").startsWith(password.substring(2)));
        return ok ? reply(OK, "", null) : reply(USER_ERROR, "not-authorized", null);
    }

    private static boolean platform(String password, String prefix, String value) {
        return value != null && password.equals(prefix + value);
    }

    // ==================== start-up chain (API server) ====================

    private JSONObject seasoning(Call call) {
        JSONObject all = state.getJSONObject("seasoning");
        String channel = call.str("channelid");
        JSONObject data = channel != null && all.containsKey(channel) ? all.getJSONObject(channel)
                : all.getJSONObject("default");
        return reply(OK, "", data);
    }

    private JSONObject governmentWhiteUser(Call call) {
        JSONObject user = sessionUser(call);
        int uid = user != null ? user.getIntValue("userId") : 0;
        JSONObject data = new JSONObject();
        data.put("success", state.getJSONArray("governmentWhiteUsers").contains(uid));
        return reply(OK, "", data);
    }

    private JSONObject resourceVersion(Call call) {
        JSONObject resources = state.getJSONObject("resources");
        JSONArray list = new JSONArray();
        JSONArray items = resources.getJSONArray("items");
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject entry = new JSONObject(true);
            entry.put("id", item.getIntValue("id"));
            entry.put("name", item.getString("name"));
            entry.put("version", item.getIntValue("version"));
            list.add(entry);
        }
        JSONObject data = new JSONObject(true);
        data.put("version", resources.getIntValue("version"));
        data.put("resources", list);
        return reply(OK, "", data);
    }

    /** One resource table; with version=v given, only when it changed after v (else no rows). */
    private JSONObject resource(Call call) {
        int id;
        try {
            id = Integer.parseInt(call.vars.get("id"));
        } catch (NumberFormatException e) {
            return reply(FAILED, "no such resource: " + call.vars.get("id"), null);
        }
        JSONArray items = state.getJSONObject("resources").getJSONArray("items");
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getIntValue("id") == id) {
                JSONObject data = item.clone();
                if (item.getIntValue("version") <= call.integer("version", -1)) {
                    data.put("rows", new ArrayList<Object>());
                }
                // Links in the tables name this server as {backend}: the address the app reaches it at.
                return reply(OK, "", JSON.parseObject(data.toJSONString().replace("{backend}", baseOf(call))));
            }
        }
        return reply(FAILED, "no such resource: " + id, null);
    }

    /** Keeps an analytics event (its fields and params, with the sender's common parameters). */
    private JSONObject event(Call call) {
        JSONArray events = state.getJSONArray("events");
        if (events == null) {
            events = new JSONArray();
            state.put("events", events);
        }
        events.add(call.params);
        return reply(OK, "", null);
    }
}
