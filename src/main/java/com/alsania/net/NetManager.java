package com.alsania.net;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alsania.domain.AppSettings;
import com.alsania.domain.UserInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LogUtil;
import com.alsania.utils.UrlSigner;
import com.talritix.ui.R;

import app.net.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the app's backend. Each call method posts its arguments, with the common parameters,
 * as {"data": {...}} to a path of the backend and returns the result map that its callers read:
 * the status code under NetKeys.KEY_CODE, the message under NetKeys.KEY_MESSAGE, and the call's
 * typed beans under the keys named at each method.
 *
 * Where the backend is: the system property {@value #PROPERTY_BACKEND} (for example
 * http://127.0.0.1:8990/), else the resource string net_backend_url. The API server (the
 * "secondary" URL of BaseHttpRequest.resolveUrl(path, 1), and every buildUrl/getUrl) is the
 * property {@value #PROPERTY_BACKEND_API}, else net_backend_api_url, else the same base.
 */
public class NetManager {

    public static final String PROPERTY_BACKEND = "talritix.backend";
    public static final String PROPERTY_BACKEND_API = "talritix.backend.api";
    public static final String DEFAULT_BACKEND = "http://127.0.0.1:8990/";

    private static final String TAG = "NetManager";
    private static NetManager instance;

    /** Session id handed out by the last log-in; sent with every call, cleared on log-out. */
    public String loginSession;

    /** Reads a reply's "data" into typed values of the result map. */
    public interface DataReader {
        void read(JSONObject data, HashMap<Object, Object> result) throws Exception;
    }

    private NetManager() {
    }

    public static synchronized NetManager getInstance() {
        if (instance == null) {
            instance = new NetManager();
        }
        return instance;
    }

    // ==================== URLs ====================

    private static String withSlash(String base) {
        return base.endsWith("/") ? base : base + "/";
    }

    private static String resourceString(int id) {
        try {
            String value = ShowSelfApp.getInstance().getString(id);
            return value == null || value.length() == 0 ? null : value;
        } catch (Exception e) {
            return null;
        }
    }

    /** Base URL of the backend (the server of the legacy serv_*.php and *.do calls). */
    public String getBaseUrl() {
        String base = System.getProperty(PROPERTY_BACKEND);
        if (base == null || base.length() == 0) {
            base = resourceString(R.string.net_backend_url);
        }
        return withSlash(base != null ? base : DEFAULT_BACKEND);
    }

    /** Base URL of the API server (the v2/ paths). */
    public String getApiBaseUrl() {
        String base = System.getProperty(PROPERTY_BACKEND_API);
        if (base == null || base.length() == 0) {
            base = resourceString(R.string.net_backend_api_url);
        }
        return base != null ? withSlash(base) : getBaseUrl();
    }

    private static String join(String base, String path) {
        if (path == null) {
            return base;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }

    public String getDefaultUrl(String path) {
        return join(getBaseUrl(), path);
    }

    public String getSecondaryUrl(String path) {
        return join(getApiBaseUrl(), path);
    }

    public String getUrl(String path) {
        return getSecondaryUrl(path);
    }

    public String completeUrl(String path) {
        return getSecondaryUrl(path);
    }

    public String getFullUrl(String path) {
        return getSecondaryUrl(path);
    }

    public String buildUrl(String path) {
        return getSecondaryUrl(path);
    }

    /** The API URL of path with params as its query (values URL-encoded, null values left out). */
    public String buildUrl(String path, Map<?, ?> params) {
        StringBuilder sb = new StringBuilder(getSecondaryUrl(path));
        if (params != null && !params.isEmpty()) {
            boolean first = sb.indexOf("?") < 0;
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                sb.append(first ? '?' : '&');
                first = false;
                sb.append(encode(String.valueOf(entry.getKey()))).append('=')
                        .append(encode(String.valueOf(entry.getValue())));
            }
        }
        return sb.toString();
    }

    public String signUrl(String path) {
        return UrlSigner.signUrl(getSecondaryUrl(path));
    }

    public String buildSignedUrl(String path, Map<?, ?> params) {
        return UrlSigner.signUrl(buildUrl(path, params));
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // ==================== common parameters and status ====================

    /**
     * Puts the parameters every call carries: the user (uid, accesstoken, sessionid), the device
     * (deviceid, platform, model) and the app version and channel, each group when asked for.
     */
    public void addCommonParams(JSONObject data, boolean user, boolean device, boolean version,
            Context context) throws JSONException {
        Context ctx = context != null ? context : ShowSelfApp.getInstance();
        if (user) {
            UserInfo info = AppPreferences.getLoginInfo(ctx);
            data.put("uid", info.getUserId());
            if (info.getAccessToken() != null) {
                data.put("accesstoken", info.getAccessToken());
            }
            String session = loginSession != null ? loginSession : info.getSessionId();
            if (session != null) {
                data.put("sessionid", session);
            }
        }
        if (device) {
            String deviceId = AppSettings.getInstance().getDeviceId();
            if (deviceId != null) {
                data.put("deviceid", deviceId);
            }
            data.put("platform", "android");
            data.put("model", Build.MODEL);
        }
        if (version) {
            String appVersion = AppSettings.getInstance().getAppVersion();
            if (appVersion != null) {
                data.put("version", appVersion);
            }
            data.put("channel", NetKeys.getChannel(ctx));
        }
    }

    /**
     * Acts on the statuses that concern the whole app: an expired session broadcasts
     * NetKeys.ACTION_SESSION_EXPIRED to this package, so the app returns to the log-in page.
     */
    public void handleStatus(HashMap<?, ?> statusMap, Context context) {
        if (statusMap == null) {
            return;
        }
        Object code = statusMap.get(NetKeys.KEY_CODE);
        if (code instanceof Integer && (Integer) code == NetKeys.CODE_SESSION_EXPIRED) {
            Context ctx = context != null ? context.getApplicationContext() : ShowSelfApp.getInstance();
            loginSession = null;
            Intent intent = new Intent(NetKeys.ACTION_SESSION_EXPIRED);
            intent.setPackage(ctx.getPackageName());
            intent.putExtra("message", (String) statusMap.get(NetKeys.KEY_MESSAGE));
            intent.putExtra("skip_to_page", 1);
            ctx.sendBroadcast(intent);
        }
    }

    /**
     * The result map of a reply: its status (from the "status" object, else the top level) and
     * its "data" under "data" and, through reader, as typed values. A null reply gives the network
     * error (code -1000).
     */
    public HashMap<Object, Object> toResultMap(JSONObject reply, DataReader reader) {
        if (reply == null) {
            return networkError(new HashMap<Object, Object>());
        }
        HashMap<Object, Object> result = RequestOptions.toResultMap(reply);
        Object data = result.get(NetKeys.KEY_DATA);
        if (reader != null && data instanceof JSONObject
                && (Integer) result.get(NetKeys.KEY_CODE) == NetKeys.CODE_SUCCESS) {
            try {
                reader.read((JSONObject) data, result);
            } catch (Exception e) {
                LogUtil.warn(TAG, "unreadable data: " + e);
                result.put(NetKeys.KEY_CODE, NetKeys.CODE_FAILED);
            }
        }
        return result;
    }

    private HashMap<Object, Object> networkError(HashMap<Object, Object> result) {
        result.put(NetKeys.KEY_CODE, NetKeys.CODE_NETWORK_ERROR);
        String message = resourceString(R.string.network_cannot_use);
        result.put(NetKeys.KEY_MESSAGE, message != null ? message : "");
        return result;
    }

    /**
     * Posts {"data": common parameters + params} as JSON to path on the backend and returns the
     * reply's result map (see toResultMap). Runs on the calling thread.
     */
    protected HashMap<Object, Object> post(String path, JSONObject params, Context context,
            DataReader reader) {
        String url = getDefaultUrl(path);
        try {
            JSONObject data = new JSONObject();
            addCommonParams(data, true, true, true, context);
            if (params != null) {
                for (java.util.Iterator<String> it = params.keys(); it.hasNext(); ) {
                    String key = it.next();
                    data.put(key, params.get(key));
                }
            }
            JSONObject root = new JSONObject();
            root.put("data", data);
            String body = httpPost(url, root.toString());
            LogUtil.debug(TAG, "Request Url: " + url + "\n-----> " + body);
            HashMap<Object, Object> result = toResultMap(new JSONObject(body), reader);
            handleStatus(result, context);
            return result;
        } catch (Exception e) {
            LogUtil.warn(TAG, "Request Url: " + url + " failed: " + e);
            return networkError(new HashMap<Object, Object>());
        }
    }

    private int timeoutMillis() {
        int seconds = 15;
        try {
            int s = AppSettings.getInstance().getTimeoutSeconds();
            if (s > 0) {
                seconds = s;
            }
        } catch (Exception e) {
            // default
        }
        return seconds * 1000;
    }

    private String httpPost(String url, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeoutMillis());
            conn.setReadTimeout(timeoutMillis());
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while (in != null && (n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            if (in != null) {
                in.close();
            }
            if (code >= 400) {
                throw new java.io.IOException("HTTP " + code + " from " + url);
            }
            return buffer.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    // ==================== log-in calls ====================

    /**
     * Reads the user of a log-in reply: stores it as the logged-in user and puts it under
     * "userInfo".
     */
    private DataReader loginReader(final Context context) {
        return new DataReader() {
            @Override
            public void read(JSONObject data, HashMap<Object, Object> result) {
                JSONObject user = data.optJSONObject("user");
                UserInfo info = JSON.parseObject((user != null ? user : data).toString(), UserInfo.class);
                Context ctx = context != null ? context : ShowSelfApp.getInstance();
                AppPreferences.saveLoginInfo(ctx, info);
                loginSession = info.getSessionId();
                result.put("userInfo", info);
            }
        };
    }

    private static JSONObject params(Object... keyValues) throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        }
        return json;
    }

    /** RT 1000: log-in with account and password. On success "userInfo" holds the user. */
    public HashMap<Object, Object> login(String account, String password, int roomId, Context context)
            throws JSONException {
        return post("serv_login.php", params("account", account, "password", password, "roomid", roomId),
                context, loginReader(context));
    }

    /**
     * RT 1003: log-in with a stored access token of a login type (type 2, a third-party account,
     * also sends its nickname, gender and avatar, and is registered on first use). On success
     * "userInfo" holds the user.
     */
    public HashMap<Object, Object> register(int type, String account, String accessToken, long expireTime,
            String nickname, String gender, String avatarUrl, int roomId, Context context)
            throws JSONException {
        return post("serv_login_token.php", params("type", type, "account", account,
                "accesstoken", accessToken, "expiretime", expireTime, "nickname", nickname,
                "gender", gender, "figureurl_2", avatarUrl, "roomid", roomId),
                context, loginReader(context));
    }

    /** RT 20015: visitor log-in of this device. On success "userInfo" holds the visitor. */
    public HashMap<Object, Object> getAccountStatus(Context context) throws JSONException {
        return post("serv_visitor.php", params(), context, loginReader(context));
    }

    /**
     * RT 10055: the system settings. On success "config" holds them (a JSONObject) and the
     * request timeout and repeat count are stored in AppSettings.
     */
    public HashMap<Object, Object> getMessageInfo(String type, int param1, Context context)
            throws JSONException {
        final Context ctx = context != null ? context : ShowSelfApp.getInstance();
        return post("serv_sysconfig.php", params("type", type, "param1", param1), context,
                new DataReader() {
                    @Override
                    public void read(JSONObject data, HashMap<Object, Object> result) {
                        AppSettings settings = AppPreferences.getSystemConfig(ctx);
                        if (data.has("defaultTimeOutSeconds")) {
                            settings.setDefaultTimeOutSeconds(data.optInt("defaultTimeOutSeconds"));
                        }
                        if (data.has("repeatRequestCount")) {
                            settings.setRepeatRequestCount(data.optInt("repeatRequestCount"));
                        }
                        AppPreferences.saveSystemConfig(ctx, settings);
                        result.put("config", data);
                    }
                });
    }

    /**
     * RT 10054: checks a value before registering: type "nickname" that the nickname is free,
     * type "mobile" that the number is free, and then sends it a verification code.
     */
    public HashMap<Object, Object> setConfig(String value, String type, Context context)
            throws JSONException {
        return post("serv_check.php", params("value", value, "type", type), context, null);
    }

    /** RT 20019: checks the verification code sent to mobile (for account, when given). */
    public HashMap<Object, Object> bindMobile(String account, String mobile, String captcha,
            Context context) throws JSONException {
        return post("serv_checkcode.php", params("account", account, "mobile", mobile, "yz", captcha),
                context, null);
    }

    /** RT 10030: registers an account. On success "userInfo" holds the new user. */
    public HashMap<Object, Object> registerFull(String account, String password, String type,
            String nickname, int gender, Date birthday, String avatarPath, String location,
            String refereeShowId, int roomId, Context context) throws JSONException {
        return post("serv_register.php", params("account", account, "password", password,
                "type", type, "nickname", nickname, "gender", gender,
                "birthday", birthday != null ? birthday.getTime() : null,
                "location", location, "referee_showid", refereeShowId, "roomid", roomId),
                context, loginReader(context));
    }

    /**
     * RT 10131: gives the logged-in user (a visitor) an account and password, or logs in with
     * them when token is given. On success "userInfo" holds the user.
     */
    public HashMap<Object, Object> loginWithToken(String account, String password, String token,
            Context context) throws JSONException {
        return post("serv_bindaccount.php", params("account", account, "password", password,
                "token", token), context, loginReader(context));
    }

    // ---- Room, gift, game and song calls (RT 2xxxx, 200xxx, 30xxx) ----

    private static final com.google.gson.Gson GSON = new com.google.gson.Gson();

    /** How one field of a reply's data becomes a value of the result map. */
    private static final class Shape {
        static final int PLAIN = 0, GROUPS = 1, LINKED = 2;
        final String key;
        final Class<?> type;
        final int kind;

        Shape(String key, Class<?> type, int kind) {
            this.key = key;
            this.type = type;
            this.kind = kind;
        }
    }

    /** The field key as it is (org.json's value), or, with type, as a bean or an ArrayList of beans. */
    private static Shape as(String key, Class<?> type) {
        return new Shape(key, type, Shape.PLAIN);
    }

    /** An object of named arrays as a LinkedHashMap of ArrayLists of beans (gift and prop tabs). */
    private static Shape groups(String key, Class<?> type) {
        return new Shape(key, type, Shape.GROUPS);
    }

    /** An array as a LinkedList of beans. */
    private static Shape linked(String key, Class<?> type) {
        return new Shape(key, type, Shape.LINKED);
    }

    private static Object bean(Object value, Class<?> type) {
        if (type == null || value == null || value == JSONObject.NULL) {
            return value;
        }
        if (value instanceof org.json.JSONArray) {
            org.json.JSONArray array = (org.json.JSONArray) value;
            java.util.ArrayList<Object> list = new java.util.ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(bean(array.opt(i), type));
            }
            return list;
        }
        return GSON.fromJson(value.toString(), type);
    }

    /** Reads the fields named by shapes out of the reply's data into the result map. */
    private static DataReader fields(final Shape... shapes) {
        return new DataReader() {
            @Override
            public void read(JSONObject data, HashMap<Object, Object> result) {
                for (Shape shape : shapes) {
                    Object value = data.opt(shape.key);
                    if (value == null || value == JSONObject.NULL) {
                        continue;
                    }
                    if (shape.kind == Shape.GROUPS && value instanceof JSONObject) {
                        java.util.LinkedHashMap<String, Object> groups = new java.util.LinkedHashMap<String, Object>();
                        JSONObject object = (JSONObject) value;
                        for (java.util.Iterator<String> it = object.keys(); it.hasNext(); ) {
                            String name = it.next();
                            groups.put(name, bean(object.opt(name), shape.type));
                        }
                        value = groups;
                    } else if (shape.kind == Shape.LINKED) {
                        value = new java.util.LinkedList<Object>((java.util.List<?>) bean(value, shape.type));
                    } else if (shape.type == HashMap.class && value instanceof JSONObject) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        JSONObject object = (JSONObject) value;
                        for (java.util.Iterator<String> it = object.keys(); it.hasNext(); ) {
                            String name = it.next();
                            map.put(name, object.optString(name));
                        }
                        value = map;
                    } else {
                        value = bean(value, shape.type);
                    }
                    result.put(shape.key, value);
                }
            }
        };
    }

    /** A file's content for a post: its name and its bytes in Base64. */
    private static JSONObject withFile(JSONObject params, String path) throws Exception {
        if (path != null) {
            java.io.File file = new java.io.File(path);
            byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
            params.put("filename", file.getName());
            params.put("file", android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP));
        }
        return params;
    }

    /** RT 20001: enters a room (type 0) or leaves it (type 1). */
    public HashMap<Object, Object> getRoomConfig(int roomId, int type, Context context) throws JSONException {
        return post("serv_enterroom.php", params("roomid", roomId, "type", type), context,
                fields(as("poolMoneyNum", null), as("grade", null), as("roominfo", com.alsania.show.bean.BaseInfoInRoom.class),
                        as("flower_total_num", null), as("has_subscribed", null), as("visitor_uid", null),
                        as("resource_id", null), as("visitor_pass", null)));
    }

    /** RT 20002: uploads a picture or voice of a room; "url" is where it is kept. */
    public HashMap<Object, Object> uploadRoomMedia(int roomId, int type, int duration, String filePath,
            Context context) throws Exception {
        return post("serv_roommedia.php", withFile(params("roomid", roomId, "type", type, "duration", duration),
                filePath), context, fields(as("url", null), as("id", null)));
    }

    /** RT 20003: the room's chat after msgid; "messages" holds them (JSONObjects). */
    public HashMap<Object, Object> getMessageList(int roomId, int msgId, int count, Context context)
            throws JSONException {
        return post("serv_roommsgs.php", params("roomid", roomId, "msgid", msgId, "recordnum", count), context,
                fields(as("messages", null)));
    }

    /**
     * RT 20004: one action in a room on fuid (33 the backpack, 34/35 the anchor reminder on/off,
     * 22 presence, reports and settings); "action" echoes it, "money", "online" and "gift_list"
     * (tabs of gifts) follow.
     */
    public HashMap<Object, Object> sendGiftMessage(int roomId, int fuid, int action, String note, String note1,
            int flag, int gameId, Context context) throws JSONException {
        HashMap<Object, Object> result = post("serv_roomaction.php", params("roomid", roomId, "fuid", fuid,
                "action", action, "note", note, "note1", note1, "flag", flag, "gameid", gameId), context,
                fields(as("money", null), as("online", null), groups("gift_list", com.alsania.show.bean.GiftBean.class)));
        result.put("action", action);
        return result;
    }

    /** RT 20005: the gifts of a room; "gift_list" holds them by tab. */
    public HashMap<Object, Object> getRoomGifts(int roomId, int type, int start, int count) throws JSONException {
        return post("serv_giftlist.php", params("roomid", roomId, "type", type, "startindex", start,
                "recordnum", count), null, fields(groups("gift_list", com.alsania.show.bean.GiftBean.class),
                as("money", null)));
    }

    /** RT 20006: sends giftcount gifts to fuid; "money" is the sender's coins left (-300/-310 when short). */
    public HashMap<Object, Object> sendGiftWithCount(int type, int roomId, int fuid, int sendNum, int giftCount,
            int giftId, int tplId, String category) throws JSONException {
        return post("serv_sendgift.php", params("type", type, "roomid", roomId, "fuid", fuid, "send_num", sendNum,
                "giftcount", giftCount, "giftid", giftId, "gifttpl_id", tplId, "category", category), null,
                fields(as("money", null), as("giftid", null), as("giftcount", null)));
    }

    /** RT 20007: the props of an anchor's room; "prop_list" holds them by tab. */
    public HashMap<Object, Object> getAnchorInfo(Integer anchorUid) throws JSONException {
        return post("serv_getprop.php", params("anchor_uid", anchorUid), null,
                fields(groups("prop_list", com.alsania.show.bean.ShowProp.class)));
    }

    /** RT 20008: the room's resource version; "res_ver" and "resources". */
    public HashMap<Object, Object> getResourceVersion(int roomId, int anchorUid, int resVer) throws JSONException {
        return post("serv_roomres.php", params("roomid", roomId, "anchor_uid", anchorUid, "res_ver", resVer), null,
                fields(as("res_ver", null), as("resources", null)));
    }

    /** RT 20010: rooms of a category, or found by keyword; "rooms" holds them. */
    public HashMap<Object, Object> getRoomList(int type, String keyword, int start, int count, boolean search)
            throws JSONException {
        return post("serv_roomlist.php", params("type", type, "keyword", keyword, "startindex", start,
                "recordnum", count, "search", search), null,
                fields(as("rooms", com.alsania.show.bean.ShowRoomInfo.class), as("msg", null)));
    }

    /** RT 20011: turns diamonds into coins; "money" and "diamonds" are the new balances. */
    public HashMap<Object, Object> exchangeDiamond(int diamond) throws JSONException {
        return post("serv_exchange.php", params("diamond", diamond), null, fields(as("money", null), as("diamonds", null)));
    }

    /** RT 20012: the room's audience by contribution; "count", "roommembers" and "vipUser". */
    public HashMap<Object, Object> getRoomRankList(int roomId, int start, int count, Context context)
            throws JSONException {
        return post("serv_roommembers.php", params("roomid", roomId, "startindex", start, "recordnum", count), context,
                fields(as("count", null), as("roommembers", com.alsania.show.bean.RoomAudienceBean.class),
                        as("vipUser", com.alsania.show.bean.RoomAudienceBean.class)));
    }

    /** RT 20014: the room's gift records (type 1 "giftnotice") or the user's gift packs ("giftpack"). */
    public HashMap<Object, Object> getRoomRecordList(int type, int roomId, int start, int count) throws JSONException {
        return post("serv_giftrecords.php", params("type", type, "roomid", roomId, "startindex", start,
                "recordnum", count), null, fields(as("giftnotice", com.alsania.show.bean.GiftNotice.class),
                as("giftpack", com.alsania.show.bean.ShowGiftPack.class)));
    }

    /** RT 20016: a user's card; the handlers read "data". */
    public HashMap<Object, Object> getUserDetail(int fuid) throws JSONException {
        return post("serv_usercard.php", params("fuid", fuid), null, null);
    }

    /** RT 20017: rooms of a tag: "tagRooms" (also "entities"), "themelist", "poster", "contextMap". */
    public HashMap<Object, Object> getTagList(int tagId, int start, int count) throws JSONException {
        return post("serv_tagrooms.php", params("tag_id", tagId, "startindex", start, "recordnum", count), null,
                fields(as("tagRooms", com.alsania.show.bean.ShowRoomInfo.class),
                        as("entities", com.alsania.show.bean.ShowRoomInfo.class),
                        linked("themelist", com.alsania.show.bean.ShowRoomThemeInfo.class), as("poster", null),
                        as("contextMap", HashMap.class)));
    }

    /** RT 20018: more rooms of a theme; "rooms". */
    public HashMap<Object, Object> getThemeList(int start, int count, Integer themeId) throws JSONException {
        return post("serv_themerooms.php", params("theme_id", themeId, "startindex", start, "recordnum", count), null,
                fields(as("rooms", com.alsania.show.bean.ShowRoomInfo.class)));
    }

    /** RT 20020: army groups: "armyhomeinfo", "armylist", "massHint". */
    public HashMap<Object, Object> getUserRecords(int type, int count, int start, int uid) throws JSONException {
        return post("serv_armylist.php", params("type", type, "recordnum", count, "startindex", start, "uid", uid),
                null, fields(as("armyhomeinfo", com.alsania.show.bean.ArmyHomeInfoBean.class),
                        as("armylist", com.alsania.show.bean.ArmyListBean.class),
                        as("massHint", com.alsania.show.bean.MassHintListBean.class)));
    }

    /** RT 20023: one army group and a page of its members ("armyGroup", "members"). */
    public HashMap<Object, Object> getArmyGroup(String armyGroupId, String start, String count) throws JSONException {
        return post("serv_armygroup.php", params("armyGroupId", armyGroupId, "startindex", start, "recordnum", count),
                null, fields(as("armyGroup", null), as("members", null)));
    }

    /** RT 20024: the user's balances ("money", "diamonds"). */
    public HashMap<Object, Object> getAccountInfo() throws JSONException {
        return post("serv_account.php", params(), null, fields(as("money", null), as("diamonds", null)));
    }

    /** RT 20101: the games ("games"). */
    public HashMap<Object, Object> getGameList() throws JSONException {
        return post("serv_gamelist.php", params(), null, fields(as("games", null)));
    }

    /** RT 20102: buys game copies with coins; "money". */
    public HashMap<Object, Object> exchangeCoins(int uid, String coinAmount, String copies, int roomId)
            throws JSONException {
        return post("serv_gamebuy.php", params("uid", uid, "coinAmount", coinAmount, "copies", copies, "roomId", roomId),
                null, fields(as("money", null), as("copies", null)));
    }

    /** RT 20103: a room's game records ("records"). */
    public HashMap<Object, Object> getRoomGameRecords(int roomId, int count, int start) throws JSONException {
        return post("serv_gamerecords.php", params("roomId", roomId, "recordnum", count, "startindex", start), null,
                fields(as("records", null)));
    }

    /** RT 20104: a user's game purchases ("records"). */
    public HashMap<Object, Object> getPurchaseRecords(int uid, int count, int start, int type) throws JSONException {
        return post("serv_gamerecords.php", params("uid", uid, "recordnum", count, "startindex", start, "type", type),
                null, fields(as("records", null)));
    }

    /** RT 20105: grabs the room's red packet of a game; "packets" holds the packets left. */
    public HashMap<Object, Object> getGameInfo(int uid, int roomId, int gameId) throws JSONException {
        return post("serv_redpacket_grab.php", params("uid", uid, "roomId", roomId, "gameId", gameId), null,
                fields(as("packets", com.alsania.domain.RedPacketInfo.class), as("money", null)));
    }

    /** RT 20106: a room's red packet history ("records"). */
    public HashMap<Object, Object> getRoomHistory(int roomId, int count, int start) throws JSONException {
        return post("serv_redpacket_records.php", params("roomId", roomId, "recordnum", count, "startindex", start),
                null, fields(as("records", null)));
    }

    /** RT 20107: the room's red packets ("packets"). */
    public HashMap<Object, Object> getRoomInfo(int roomId) throws JSONException {
        return post("serv_redpackets.php", params("roomid", roomId), null,
                fields(as("packets", com.alsania.domain.RedPacketInfo.class)));
    }

    /** RT 20108: closes the red packet dialog of a game (the reply is not read). */
    public HashMap<Object, Object> reportGameEvent(int uid, int roomId, int gameId) throws JSONException {
        return post("serv_redpacket_close.php", params("uid", uid, "roomId", roomId, "gameId", gameId), null, null);
    }

    /** RT 20111: one admin prop (pretty numbers); the handler reads "data". */
    public HashMap<Object, Object> getAdminPropInfo(int adminPropId, Context context) throws JSONException {
        return post("serv_adminprop.php", params("adminPropId", adminPropId), context, null);
    }

    /** RT 20112: uploads a picture to url (the avatar); "url". */
    public HashMap<Object, Object> uploadFile(String url, java.io.File file) throws Exception {
        return post(url, withFile(params(), file.getPath()), null, fields(as("url", null)));
    }

    /** RT 20114: puts fuid out of the room. */
    public HashMap<Object, Object> getRoomUserInfo(int roomId, Integer fuid, Context context) throws JSONException {
        return post("serv_kick.php", params("roomid", roomId, "fuid", fuid), context, null);
    }

    /** RT 20115: silences fuid in the room. */
    public HashMap<Object, Object> getRoomMemberRank(int roomId, int fuid, Context context) throws JSONException {
        return post("serv_silence.php", params("roomid", roomId, "fuid", fuid), context, null);
    }

    /** RT 20201: the PK state of a room; "pk". */
    public HashMap<Object, Object> getRoomMicInfo(int roomId, boolean isNew) throws JSONException {
        return post("serv_pkinfo.php", params("roomid", roomId, "isNew", isNew), null,
                fields(as("pk", com.alsania.domain.PkInfo.class)));
    }

    /** RT 20202: changes one field of the user's profile. */
    public HashMap<Object, Object> updateField(String field, String value, Context context) throws JSONException {
        return post("serv_updatefield.php", params("field", field, "value", value), context, null);
    }

    /** RT 20209: the gift pack won in a PK. */
    public HashMap<Object, Object> getGiftPackage(Integer pkId, String giftId) throws JSONException {
        return post("serv_pkgift.php", params("pkid", pkId, "giftid", giftId), null, fields(as("money", null)));
    }

    /** RT 30000: the anchor's songs ("songlist") and the price of a request ("pointCoin"). */
    public HashMap<Object, Object> getRoomMessages(int roomId, int start, int count, Context context)
            throws JSONException {
        return post("serv_songlist.php", params("roomid", roomId, "startindex", start, "recordnum", count), context,
                fields(as("songlist", com.alsania.domain.SongInfo.class), as("pointCoin", null)));
    }

    /** RT 30001: the requested songs of a room ("pointSongList", "isclicksong"). */
    public HashMap<Object, Object> getRoomUsers(int roomId, int start, int count, Context context)
            throws JSONException {
        return post("serv_pointsonglist.php", params("roomid", roomId, "startindex", start, "recordnum", count),
                context, fields(as("pointSongList", com.alsania.domain.PointSong.class), as("isclicksong", null)));
    }

    /** RT 30002: requests a song (by id or by name); "newMoney" is the coins left. */
    public HashMap<Object, Object> requestSong(int roomId, int uid, String nickname, String pointName, int songId,
            Context context) throws JSONException {
        return post("serv_pointsong.php", params("roomid", roomId, "uid", uid, "nickname", nickname,
                "pointName", pointName, "songId", songId), context, fields(as("newMoney", null)));
    }

    /** RT 30003: every song ("songlist"). */
    public HashMap<Object, Object> getSongList() throws JSONException {
        return post("serv_songlist.php", params(), null, fields(as("songlist", com.alsania.domain.SongInfo.class)));
    }

    /** RT 200026: the global settings (in "data"). */
    public HashMap<Object, Object> getGlobalConfig() throws JSONException {
        return post("serv_sysconfig.php", params("type", "global"), null, null);
    }

    /** RT 200028: one room ("roomInfo"). */
    public HashMap<Object, Object> getRoomDetail(int roomId) throws JSONException {
        return post("serv_roomdetail.php", params("roomid", roomId), null,
                fields(as("roomInfo", com.alsania.show.bean.ShowRoomInfo.class)));
    }

    /** RT 200029: the user's army group ("armyGroupId", "isJoin", "role"). */
    public HashMap<Object, Object> getUserHomeInfo(int uid) throws JSONException {
        return post("serv_userarmy.php", params("fuid", uid), null,
                fields(as("armyGroupId", null), as("isJoin", null), as("role", null)));
    }

    /** RT 200030: the user's own data (in "data"); every request parameter is sent. */
    public HashMap<Object, Object> getPersonalInfo(HashMap<Object, Object> request) throws JSONException {
        JSONObject json = new JSONObject();
        for (java.util.Map.Entry<Object, Object> entry : request.entrySet()) {
            Object value = entry.getValue();
            if (entry.getKey() != null && (value instanceof Number || value instanceof String || value instanceof Boolean)) {
                json.put(String.valueOf(entry.getKey()), value);
            }
        }
        return post("serv_personalinfo.php", json, null, null);
    }

    /** RT 200035: the system messages ("showselfMsg"). */
    public HashMap<Object, Object> getVersionInfo() throws JSONException {
        return post("serv_sysmsgs.php", params(), null, fields(as("showselfMsg", com.alsania.domain.Anchor.class)));
    }

    /** RT 200056: a sale offer (in "data": success, text, cost, product ids, coinAmount). */
    public HashMap<Object, Object> getSaleInfo(Integer uid, Integer roomId, String saleKey) throws JSONException {
        return post("serv_saleinfo.php", params("uid", uid, "roomId", roomId, "saleKey", saleKey), null, null);
    }

    /** RT 200057: the recommended rooms of the search page ("rooms"). */
    public HashMap<Object, Object> getUpdateInfo(String version) throws JSONException {
        return post("serv_recommendrooms.php", params("version", version), null,
                fields(as("rooms", com.alsania.show.bean.ShowRoomInfo.class)));
    }

    /** RT 200070: sends a free flower; "action_errcode" and the flower settings. */
    public HashMap<Object, Object> sendRoomGifts(int roomId, int fuid, int gids, int uid) throws JSONException {
        return post("serv_sendflower.php", params("roomid", roomId, "fuid", fuid, "gids", gids, "uid", uid), null,
                fields(as("action_errcode", null), as("flower_limit_num", null), as("flower_grow_speed", null),
                        as("free_flowerid", null), as("flower_url", null), as("flower_total_num", null)));
    }

    /** RT 200073: a chat line in a room (to tuid when flag is 1); "data" holds "money". */
    public HashMap<Object, Object> sendRoomChat(int roomId, int uid, int tuid, int flag, String text)
            throws JSONException {
        return post("serv_roomchat.php", params("roomid", roomId, "uid", uid, "tuid", tuid, "flag", flag, "text", text),
                null, null);
    }

    /** RT 200074: uploads a chat picture; "bigImg", "smallImg", with "messageInfo" and "newHandle". */
    public HashMap<Object, Object> sendImageMessage(int uid, String imagePath, Context context,
            com.alsania.domain.ChatMessage2 message, boolean newHandle) throws Exception {
        HashMap<Object, Object> result = post("serv_chatimage.php", withFile(params("uid", uid), imagePath), context,
                fields(as("bigImg", null), as("smallImg", null)));
        result.put("messageInfo", message);
        result.put("newHandle", newHandle);
        return result;
    }

    /** RT 200075: uploads a chat video; "videoUrl", with "videoPath", "compressed" and "messageInfo". */
    public HashMap<Object, Object> sendVideoMessage(String videoPath, boolean compressed, Context context,
            com.alsania.domain.ChatMessage2 message) throws Exception {
        HashMap<Object, Object> result = post("serv_chatvideo.php", withFile(params(), videoPath), context,
                fields(as("videoUrl", null)));
        result.put("videoPath", videoPath);
        result.put("compressed", compressed);
        result.put("messageInfo", message);
        return result;
    }

    /** RT 200080: turns a room's gift panel off or on. */
    public HashMap<Object, Object> setRoomDisable(int roomId, int disable, Context context) throws JSONException {
        return post("serv_roomdisable.php", params("roomId", roomId, "disable", disable), context, null);
    }

    /** RT 200081: an attack on fuid in a room (type); "attackValueInfo". */
    public HashMap<Object, Object> applyRoomAction(int uid, int fuid, int type, int roomId) throws JSONException {
        return post("serv_attack.php", params("uid", uid, "fuid", fuid, "type", type, "roomId", roomId), null,
                fields(as("attackValueInfo", com.alsania.show.bean.AttackValueInfo.class)));
    }

    /** RT 200082: carries out the attack chosen in the dialog. */
    public HashMap<Object, Object> revokeRoomAction(int uid, int fuid, int type, int roomId) throws JSONException {
        return post("serv_attack_do.php", params("uid", uid, "fuid", fuid, "type", type, "roomId", roomId), null,
                fields(as("money", null)));
    }
}
