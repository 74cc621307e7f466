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

import app.core.common.GlobalParams;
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
            GlobalParams.handleResponse(body);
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
            HashMap<String, String> headers = GlobalParams.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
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
                // the vest settings (v2/users/seasoning at the start) are the install's, not the user's
                UserInfo before = AppPreferences.getLoginInfo(ctx);
                info.setViewStatus(before.getViewStatus());
                info.setRowAnchorNum(before.getRowAnchorNum());
                AppPreferences.saveLoginInfo(ctx, info);
                // the room's chat limits compare this grade with the minimum wealth credit
                com.alsania.utils.LoginPrefs.getInstance().setUserGrade(info.getLevel());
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
    public HashMap<Object, Object> loginWithStoredToken(int type, String account, String accessToken, long expireTime,
            String nickname, String gender, String avatarUrl, int roomId, Context context)
            throws JSONException {
        return post("serv_login_token.php", params("type", type, "account", account,
                "accesstoken", accessToken, "expiretime", expireTime, "nickname", nickname,
                "gender", gender, "figureurl_2", avatarUrl, "roomid", roomId),
                context, loginReader(context));
    }

    /** RT 20015: visitor log-in of this device. On success "userInfo" holds the visitor. */
    public HashMap<Object, Object> loginAsVisitor(Context context) throws JSONException {
        return post("serv_visitor.php", params(), context, loginReader(context));
    }

    /**
     * RT 10055: the system settings. On success "config" holds them (a JSONObject), the request
     * timeout and repeat count are stored in AppSettings and the share templates ("mylive",
     * "liveend") kept.
     */
    public HashMap<Object, Object> getSystemConfig(String type, int param1, Context context)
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
                        // the room share templates (title, content, url with {roomId}) the share sheets read
                        AppPreferences.saveMyLive(data.optJSONArray("mylive"));
                        // the live-end screenshot share's templates (ScreenshotShare reads them)
                        AppPreferences.saveLiveEnd(data.optJSONArray("liveend"));
                        result.put("config", data);
                    }
                });
    }

    /**
     * RT 10054: checks a value before registering: type "nickname" that the nickname is free,
     * type "mobile" that the number is free, and then sends it a verification code.
     */
    public HashMap<Object, Object> checkRegisterValue(String value, String type, Context context)
            throws JSONException {
        return post("serv_check.php", params("value", value, "type", type), context, null);
    }

    /** RT 20019: checks the verification code sent to mobile (for account, when given). */
    public HashMap<Object, Object> checkMobileCode(String account, String mobile, String captcha,
            Context context) throws JSONException {
        return post("serv_checkcode.php", params("account", account, "mobile", mobile, "yz", captcha),
                context, null);
    }

    /** RT 10030: registers an account and its avatar file, if any. On success "userInfo" holds the new user. */
    public HashMap<Object, Object> registerFull(String account, String password, String type,
            String nickname, int gender, Date birthday, String avatarPath, String location,
            String refereeShowId, int roomId, Context context) throws Exception {
        return post("serv_register.php", withFile(params("account", account, "password", password,
                "type", type, "nickname", nickname, "gender", gender,
                "birthday", birthday != null ? birthday.getTime() : null,
                "location", location, "referee_showid", refereeShowId, "roomid", roomId), avatarPath),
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

    // ---- User, social, activity, task, family and payment calls (RT 1xxx, 10xxx, 100xxx) ----

    /** A bean of type from a JSON object (fields without setters are filled too). */
    private static <T> T toBean(JSONObject json, Class<T> type) {
        return JSON.parseObject(json.toString(), type,
                com.alibaba.fastjson.parser.Feature.SupportNonPublicField);
    }

    private static <T> java.util.ArrayList<T> toBeans(org.json.JSONArray array, Class<T> type) {
        java.util.ArrayList<T> list = new java.util.ArrayList<T>();
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            if (item instanceof JSONObject) {
                list.add(toBean((JSONObject) item, type));
            } else if (type == String.class && item != null && item != JSONObject.NULL) {
                list.add(type.cast(String.valueOf(item)));
            }
        }
        return list;
    }

    /**
     * Reads a reply's data: every value of it under its own key (numbers, texts and flags as
     * they are, arrays and objects as org.json values), then the keys named in keysAndTypes
     * (key, class, key, class, ...) as beans of that class, an array as an ArrayList of them.
     */
    private static DataReader typed(final Object... keysAndTypes) {
        return new DataReader() {
            @Override
            public void read(JSONObject data, HashMap<Object, Object> result) {
                for (java.util.Iterator<String> it = data.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (!data.isNull(key)) {
                        result.put(key, data.opt(key));
                    }
                }
                for (int i = 0; i + 1 < keysAndTypes.length; i += 2) {
                    String key = (String) keysAndTypes[i];
                    Class<?> type = (Class<?>) keysAndTypes[i + 1];
                    Object value = data.opt(key);
                    if (value instanceof org.json.JSONArray) {
                        result.put(key, toBeans((org.json.JSONArray) value, type));
                    } else if (value instanceof JSONObject) {
                        result.put(key, toBean((JSONObject) value, type));
                    }
                }
            }
        };
    }

    /** The file's bytes in Base64 (sent as a call's upload), null for no or an unreadable file. */
    private static String fileData(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        try (java.io.FileInputStream in = new java.io.FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            in.close();
            return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
        } catch (java.io.IOException e) {
            LogUtil.warn(TAG, "unreadable file " + path + ": " + e);
            return null;
        }
    }

    private static final Class<?> USER_ITEM = com.alsania.domain.ExposureItem.class;

    /** RT 1001, 10111: users of an area (0 all) and gender (0 both); "friends" holds them. */
    public HashMap<Object, Object> getUsersByArea(int areaId, int gender, Context context)
            throws JSONException {
        return post("serv_area_users.php", params("area_id", areaId, "gender", gender), context,
                typed("friends", USER_ITEM));
    }

    /**
     * RT 1002, 1012: a page of a ranking (category 1 anchors by charm, else users by wealth);
     * "items" holds it as an ArrayList of RankGroup and "persons" as AlbumPhotos; "areas",
     * "home_area", "default_area", "default_category" and the boards ("boards_men",
     * "boards_women", Board lists) describe the ranking's choices.
     */
    public HashMap<Object, Object> getRecommendList(int startIndex, int recordNum, int gender,
            int category, int subcategory, int type, int areaId, int city, Context context)
            throws JSONException {
        return post("serv_recommend.php", params("startindex", startIndex, "recordnum", recordNum,
                "gender", gender, "category", category, "subcategory", subcategory, "type", type,
                "area_id", areaId, "city", city), context,
                typed("items", com.alsania.domain.RankGroup.class,
                        "persons", com.alsania.domain.AlbumPhoto.class,
                        "boards_men", com.alsania.domain.Board.class,
                        "boards_women", com.alsania.domain.Board.class,
                        "areas", com.alsania.domain.Area.class));
    }

    /**
     * RT 1004: a user's card (a visit is recorded). "user" holds the UserInfo2, "vip_status" and
     * "v_url" the VIP state, and "mobile" the bound number when the user is the caller.
     */
    public HashMap<Object, Object> getUserInfo(int fuid, Context context) throws JSONException {
        return post("serv_userinfo.php", params("fuid", fuid), context,
                typed("user", com.alsania.domain.UserInfo2.class));
    }

    /** RT 10069: a user's profile without recording a visit; "user" holds the UserInfo2. */
    public HashMap<Object, Object> getFriendInfo(int fuid, Context context) throws JSONException {
        return post("serv_userinfo.php", params("fuid", fuid, "novisit", 1), context,
                typed("user", com.alsania.domain.UserInfo2.class));
    }

    /**
     * RT 1005: posts a photo (the image file) with its note and tags, and the voice note (an audio
     * file and its duration) that UploadService hands with it; "photo" holds it.
     */
    public HashMap<Object, Object> updateUserNote(String note, String imagePath, String audioPath,
            Integer duration, int uid, String tags, Context context) throws JSONException {
        return post("serv_upload_photo.php", params("note", note, "image", fileData(imagePath),
                "audio", fileData(audioPath), "duration", duration, "fuid", uid, "tags", tags), context,
                typed("photo", com.alsania.domain.PhotoInfo.class));
    }

    /**
     * RT 1006, 1009, 10013, 10033: edits the profile (the fields of userInfo that are set), the
     * avatar (an image file) and the password (checked against oldPassword; an empty one is
     * allowed after the SMS check of RT 10035). "user" holds the new UserInfo2.
     */
    public HashMap<Object, Object> updateUserProfile(com.alsania.domain.UserInfo2 userInfo,
            String password, String oldPassword, String imagePath, int avatarType, Context context)
            throws JSONException {
        JSONObject profile = userInfo == null ? null : new JSONObject(JSON.toJSONString(userInfo));
        return post("serv_update_profile.php", params("profile", profile, "password", password,
                "old_password", oldPassword, "avatar", fileData(imagePath), "avatar_type", avatarType),
                context, typed("user", com.alsania.domain.UserInfo2.class));
    }

    /** RT 1007: users whose nickname or id holds keyword; "friends" holds them. */
    public HashMap<Object, Object> searchUsers(String keyword, int startIndex, int recordNum,
            int type, Context context) throws JSONException {
        return post("serv_search_users.php", params("keyword", keyword, "startindex", startIndex,
                "recordnum", recordNum, "type", type), context, typed("friends", USER_ITEM));
    }

    /**
     * RT 1008: the products of a kind (type: "BAO" exposure, "IAP" coins, "JSK" votes of
     * activity actId). "products" and "frees" hold ExposureProducts, "money" and "diamond" the
     * caller's balance, "convert" the exchange offers, "jsk_desc" and "official_qq" texts.
     */
    public HashMap<Object, Object> getActivityList(String type, int startIndex, int recordNum,
            String subcategory, int actId, int roomId, Context context) throws JSONException {
        return post("serv_products.php", params("type", type, "startindex", startIndex,
                "recordnum", recordNum, "subcategory", subcategory, "act_id", actId, "roomid", roomId),
                context, typed("products", com.alsania.domain.ExposureProduct.class,
                        "frees", com.alsania.domain.ExposureProduct.class));
    }

    /**
     * RT 1010: buys product pid (an exposure, or votes for fuid in activity actId) with coins;
     * -300 when the balance is short. On success "money" holds the balance and "avatar" and
     * "animation_message" the announcement.
     */
    public HashMap<Object, Object> giveReward(int pid, Integer fuid, Integer actId, int money,
            Context context) throws JSONException {
        return post("serv_reward.php", params("pid", pid, "fuid", fuid, "actid", actId, "money", money),
                context, typed());
    }

    /** RT 1011, 10029: a user's photos; "album" holds the PhotoInfos. */
    public HashMap<Object, Object> getFriendRecords(int fuid, int type, int gender, int startIndex,
            int recordNum, Context context) throws JSONException {
        return post("serv_album.php", params("fuid", fuid, "type", type, "gender", gender,
                "startindex", startIndex, "recordnum", recordNum), context,
                typed("album", com.alsania.domain.PhotoInfo.class));
    }

    /** RT 10015, 10016: type 1 fans, 2 follows of fuid; "friends" holds them with the relation. */
    public HashMap<Object, Object> getFollowList(int fuid, int type, int startIndex, int recordNum,
            Context context) throws JSONException {
        return post("serv_follows.php", params("fuid", fuid, "type", type, "startindex", startIndex,
                "recordnum", recordNum), context, typed("friends", USER_ITEM));
    }

    /** RT 10014: the first page of fuid's fans; "friends" holds them. */
    public HashMap<Object, Object> getFansList(int fuid, int category, Context context)
            throws JSONException {
        return post("serv_follows.php", params("fuid", fuid, "type", 1, "category", category),
                context, typed("friends", USER_ITEM));
    }

    /** RT 10114: fuid's friends (mutual follows) of a gender (0 both); "friends" holds them. */
    public HashMap<Object, Object> getFriends(int fuid, int type, int gender, int startIndex,
            int recordNum, Context context) throws JSONException {
        return post("serv_follows.php", params("fuid", fuid, "type", 3, "gender", gender,
                "startindex", startIndex, "recordnum", recordNum), context, typed("friends", USER_ITEM));
    }

    /** RT 10017: who visited fuid's card; "friends" holds them. */
    public HashMap<Object, Object> getVisitList(int fuid, int type, int startIndex, int recordNum,
            Context context) throws JSONException {
        return getPhotoList(fuid, "visit", startIndex, recordNum, context);
    }

    /**
     * RT 10018, 10022-10026: the notices of fuid of a kind ("visit", "praisephoto", "showoff",
     * "showoff4act", "love"); "friends" holds the users who caused them.
     */
    public HashMap<Object, Object> getPhotoList(int fuid, String type, int startIndex, int recordNum,
            Context context) throws JSONException {
        return post("serv_notices.php", params("fuid", fuid, "type", type, "startindex", startIndex,
                "recordnum", recordNum), context, typed("friends", USER_ITEM));
    }

    /** RT 10019: fuid's system ("system") or glory ("glory") messages; "systems" holds them. */
    public HashMap<Object, Object> getDynamicList(int fuid, int startIndex, int recordNum, String type,
            Context context) throws JSONException {
        return post("serv_dynamics.php", params("fuid", fuid, "startindex", startIndex,
                "recordnum", recordNum, "type", type), context, typed("systems",
                "glory".equals(type) ? com.alsania.domain.GloryItem.class : com.alsania.domain.SystemItem.class));
    }

    /** RT 10020: the gifts fuid received; "gifts" holds the GiftItems. */
    public HashMap<Object, Object> getReceivedGifts(int fuid, int startIndex, int recordNum, int type,
            Context context) throws JSONException {
        return post("serv_gift_records.php", params("fuid", fuid, "startindex", startIndex,
                "recordnum", recordNum, "type", type), context,
                typed("gifts", com.alsania.domain.GiftItem.class));
    }

    /** RT 10081: the first page of the gifts fuid received; "gifts" holds the GiftItems. */
    public HashMap<Object, Object> getGiftRecords(int fuid, Context context) throws JSONException {
        return getReceivedGifts(fuid, 0, 20, 0, context);
    }

    /**
     * RT 10021, 10027, 10028: acts on photo (or activity) pid: type "vote" votes for fuid with
     * product proid (-300 when the balance is short), "praisephoto" praises it once, "love"
     * likes fuid, "download"/"download_act" counts a download, "deleteimage"/"delete_act_image"
     * deletes the caller's photo, "reportimage" reports it with note.
     */
    public HashMap<Object, Object> editPhoto(int pid, String type, String note, int position, int fuid,
            int proid, Context context) throws JSONException {
        return post("serv_photo_action.php", params("pid", pid, "type", type, "note", note,
                "position", position, "fuid", fuid, "proid", proid), context, typed());
    }

    /** RT 10074: one photo; "photo" holds the PhotoInfo. */
    public HashMap<Object, Object> getPhotoDetail(int pid, Context context) throws JSONException {
        return post("serv_photo_detail.php", params("pid", pid), context,
                typed("photo", com.alsania.domain.PhotoInfo.class));
    }

    /** RT 10031: stores a feedback note of account; "is_new_android" tells whether an update is out. */
    public HashMap<Object, Object> submitFeedback(int type, String account, String note,
            Context context) throws JSONException {
        return post("serv_feedback.php", params("type", type, "account", account, "note", note),
                context, typed());
    }

    /**
     * RT 10032: compares version with the latest; "data" holds currentVersion, latestVersion,
     * downloadUrl and needUpdate.
     */
    public HashMap<Object, Object> checkVersion(int nt, int uid, String version, Context context)
            throws JSONException {
        return post("serv_version.php", params("nt", nt, "fuid", uid, "version_str", version), context,
                typed());
    }

    /** RT 10053: a page of topics; "topics" holds them (JSON objects). */
    public HashMap<Object, Object> getTopicList(int startIndex, int recordNum, Context context)
            throws JSONException {
        return post("serv_topics.php", params("startindex", startIndex, "recordnum", recordNum),
                context, typed());
    }

    /**
     * RT 10052: type 1 follows fuid, 2 unfollows; -770 when it already was so. "relation"
     * holds the new relation (bit 2 the caller follows, bit 1 fuid follows the caller).
     */
    public HashMap<Object, Object> getFollowStatus(int fuid, int type, Context context)
            throws JSONException {
        return post("serv_follow.php", params("fuid", fuid, "type", type), context, typed());
    }

    /** RT 10118: marks the caller's follow of fuid with flag type (the list's follow state). */
    public HashMap<Object, Object> updateUserRelation(int fuid, int type, Context context)
            throws JSONException {
        return post("serv_follow_flag.php", params("fuid", fuid, "type", type), context, typed());
    }

    /** RT 10059: type 1 blocks fuid, otherwise unblocks. */
    public HashMap<Object, Object> setBlocked(int fuid, int type, Context context)
            throws JSONException {
        return post("serv_block.php", params("fuid", fuid, "type", type), context, typed());
    }

    /** RT 10070: the caller's follows, fans and blocked users; "follows", "fans", "blocks" hold uids. */
    public HashMap<Object, Object> getAllLists(Context context) throws JSONException {
        return post("serv_all_lists.php", params(), context, typed());
    }

    /** RT 10056: users near a place (type 0 nearest first); "friends" holds them with "distance". */
    public HashMap<Object, Object> getNearbyUsers(int type, int startIndex, int recordNum,
            double longitude, double latitude, Context context) throws JSONException {
        return post("serv_nearby.php", params("type", type, "startindex", startIndex,
                "recordnum", recordNum, "longitude", longitude, "latitude", latitude), context,
                typed("friends", USER_ITEM));
    }

    /** RT 10058: a page of users by charm; "items" holds an ArrayList of RankGroup. */
    public HashMap<Object, Object> getCharmRank(int startIndex, int recordNum, Context context)
            throws JSONException {
        return getRecommendList(startIndex, recordNum, 0, 1, 0, 0, 0, 0, context);
    }

    /** RT 10120: a page of fuid's weekly ranking (type 1 charm, else wealth); "items" as RT 1002. */
    public HashMap<Object, Object> getWeekRank(int fuid, int type, int startIndex, int recordNum,
            Context context) throws JSONException {
        return getRecommendList(startIndex, recordNum, 0, type, 0, 1, 0, 0, context);
    }

    /** RT 10060: sets the caller's declaration (intro) to note. */
    public HashMap<Object, Object> setIntro(int aid, int type, String note, Context context)
            throws JSONException {
        return post("serv_declaration.php", params("aid", aid, "type", type, "declaration", note),
                context, typed());
    }

    /** RT 10063: the newest photos of the users the caller follows; "users" holds FollowUsers. */
    public HashMap<Object, Object> getPendingList(int type, int startIndex, int recordNum,
            Context context) throws JSONException {
        return post("serv_follow_feed.php", params("type", type, "startindex", startIndex,
                "recordnum", recordNum), context, typed("users", com.alsania.domain.FollowUser.class));
    }

    /** RT 10064: comments on the caller's photos; "comments" holds DiscussComments. */
    public HashMap<Object, Object> getCommentsOnMyPhotos(int startIndex, int recordNum, Context context)
            throws JSONException {
        return post("serv_my_comments.php", params("startindex", startIndex, "recordnum", recordNum),
                context, typed("comments", com.alsania.domain.DiscussComment.class));
    }

    /** RT 10065: deletes comment commentId (of a photo the caller owns or a comment the caller wrote). */
    public HashMap<Object, Object> deleteComment(int type, int commentId, Context context)
            throws JSONException {
        return post("serv_comment_delete.php", params("type", type, "comment_id", commentId), context,
                typed());
    }

    /** RT 10050: a page of the comments on photo pid; "comments" holds them (JSON objects). */
    public HashMap<Object, Object> getPhotoComments(int type, int pid, int startIndex, int recordNum,
            Context context) throws JSONException {
        return post("serv_photo_comments.php", params("type", type, "pid", pid,
                "startindex", startIndex, "recordnum", recordNum), context, typed());
    }

    /** RT 10051: comments on photo pid (a reply to buid when given); "comment_id" holds the id. */
    public HashMap<Object, Object> replyComment(int type, int pid, int fuid, int auid, String anickname,
            int buid, String bnickname, String note, Context context) throws JSONException {
        return post("serv_photo_reply.php", params("type", type, "pid", pid, "fuid", fuid,
                "auid", auid, "anickname", anickname, "buid", buid, "bnickname", bnickname, "note", note),
                context, typed());
    }

    /** RT 10068: the stored chat messages between the caller and fuid; "records" holds them. */
    public HashMap<Object, Object> getChatRecords(int type, int fuid, String from, String to,
            int maxTime, Context context) throws JSONException {
        return post("serv_chat_records.php", params("type", type, "fuid", fuid, "from", from, "to", to,
                "max_time", maxTime), context, typed());
    }

    /** RT 10073: stores the caller's push setting (type, push id, fox id). */
    public HashMap<Object, Object> updatePush(int type, int pushId, int foxId, Context context)
            throws JSONException {
        return post("serv_push.php", params("type", type, "pushid", pushId, "foxid", foxId), context,
                typed());
    }

    /** RT 10071: sets the state of rating rateId. */
    public HashMap<Object, Object> updateRate(int status, int rateId, Context context)
            throws JSONException {
        return post("serv_rate_update.php", params("status", status, "rateid", rateId), context,
                typed());
    }

    /** RT 10072: a page of the caller's ratings; "rates" holds them. */
    public HashMap<Object, Object> getRateList(int startIndex, int recordNum, Context context)
            throws JSONException {
        return post("serv_rates.php", params("startindex", startIndex, "recordnum", recordNum),
                context, typed());
    }

    /** RT 10093: the members of group gid; "members" holds them as users. */
    public HashMap<Object, Object> getGroupMember(int fuid, int gid, Context context)
            throws JSONException {
        return post("serv_group_members.php", params("fuid", fuid, "gid", gid), context,
                typed("members", USER_ITEM));
    }

    /** RT 10094: rates group gid (stars addrate, rating rateid). */
    public HashMap<Object, Object> addGroupRate(int fuid, int gid, int rateId, int star,
            Context context) throws JSONException {
        return post("serv_rate_add.php", params("fuid", fuid, "gid", gid, "rateid", rateId,
                "addrate", star), context, typed());
    }

    // ---- activities ----

    /** RT 10036-10038: activity aid with a page of its records; "activity" and "records". */
    public HashMap<Object, Object> getActivityDetail(int aid, int startIndex, int recordNum, int fuid,
            Context context) throws JSONException {
        return post("serv_activity.php", params("aid", aid, "startindex", startIndex,
                "recordnum", recordNum, "fuid", fuid), context, typed());
    }

    /** RT 10039: fuid joins activity aid. */
    public HashMap<Object, Object> joinActivity(int aid, int fuid, Context context)
            throws JSONException {
        return post("serv_activity_join.php", params("aid", aid, "fuid", fuid), context, typed());
    }

    /** RT 10040, 10041: a page of the activities of a type; "activities" holds them. */
    public HashMap<Object, Object> getActivityListByType(int type, int startIndex, int recordNum,
            Context context) throws JSONException {
        return post("serv_activities.php", params("type", type, "startindex", startIndex,
                "recordnum", recordNum), context, typed());
    }

    /** RT 10048: a page of the activities of a category; "activities" holds them. */
    public HashMap<Object, Object> getActivityCategory(int aid, int category, int startIndex,
            int recordNum, Context context) throws JSONException {
        return post("serv_activities.php", params("aid", aid, "category", category,
                "startindex", startIndex, "recordnum", recordNum), context, typed());
    }

    /** RT 10049: the caller (the activity's owner) changes activity aid's category and text. */
    public HashMap<Object, Object> updateActivity(int aid, int category, String note, Context context)
            throws JSONException {
        return post("serv_activity_update.php", params("aid", aid, "category", category, "note", note),
                context, typed());
    }

    /** RT 10042: adds a record (reply of auid to buid) to activity aid; "record_id" holds it. */
    public HashMap<Object, Object> updateActivityRecord(int aid, int fuid, int auid, String anickname,
            int buid, String bnickname, String note, Context context) throws JSONException {
        return post("serv_activity_record.php", params("aid", aid, "fuid", fuid, "auid", auid,
                "anickname", anickname, "buid", buid, "bnickname", bnickname, "note", note,
                "category", 0), context, typed());
    }

    /** RT 10110: adds a comment of category to activity aid; "record_id" holds it. */
    public HashMap<Object, Object> addComment(int aid, int fuid, int category, String note,
            Context context) throws JSONException {
        return post("serv_activity_record.php", params("aid", aid, "fuid", fuid, "category", category,
                "note", note), context, typed());
    }

    /** RT 10043: a page of activity aid's replies; "records" holds them. */
    public HashMap<Object, Object> getActivityReplies(int aid, int fuid, int startIndex, int recordNum,
            Context context) throws JSONException {
        return post("serv_activity_records.php", params("aid", aid, "startindex", startIndex,
                "recordnum", recordNum, "category", 0), context, typed());
    }

    /** RT 10044: a page of activity aid's records of a category (type); "records" holds them. */
    public HashMap<Object, Object> getActivityRecords(int aid, int fuid, int startIndex, int recordNum,
            int type, Context context) throws JSONException {
        return post("serv_activity_records.php", params("aid", aid, "fuid", fuid,
                "startindex", startIndex, "recordnum", recordNum, "category", type), context, typed());
    }

    /** RT 10109: as RT 10044 for a family activity; "records" holds them. */
    public HashMap<Object, Object> getFamilyRecords(int aid, int fuid, int category, int startIndex,
            int recordNum, Context context) throws JSONException {
        return getActivityRecords(aid, fuid, startIndex, recordNum, category, context);
    }

    // ---- tasks and rewards ----

    /** RT 10083: the tasks of a type (0 all) with the caller's progress; "tasks" holds them. */
    public HashMap<Object, Object> getTaskList(int type, Context context) throws JSONException {
        return post("serv_tasks.php", params("type", type), context, typed());
    }

    /** RT 10089: every task with the caller's progress; "tasks" holds them. */
    public HashMap<Object, Object> getTaskCenter(Context context) throws JSONException {
        return getTaskList(0, context);
    }

    /** RT 10090: the daily tasks; "tasks" holds them. */
    public HashMap<Object, Object> getDailyTasks(Context context) throws JSONException {
        return getTaskList(1, context);
    }

    /** RT 10091: the hobbies a profile can choose from; "hobby" holds them (an ArrayList of String). */
    public HashMap<Object, Object> getHobbies(Context context) throws JSONException {
        return post("serv_hobbies.php", params(), context, typed("hobby", String.class));
    }

    /** RT 10092: whether the caller signed in today; "signed", "days" and "money". */
    public HashMap<Object, Object> getRewardStatus(Context context) throws JSONException {
        return post("serv_sign.php", params("query", 1), context, typed());
    }

    /** RT 10087: the daily sign-in (once a day) pays its reward; "money" holds the balance. */
    public HashMap<Object, Object> getSignReward(String rewardIds, int fuid, int day, Context context)
            throws JSONException {
        return post("serv_sign.php", params("reward_ids", rewardIds, "fuid", fuid, "day", day), context,
                typed());
    }

    /** RT 10082: task taskId; "task" holds it. */
    public HashMap<Object, Object> getTaskDetail(int fuid, int taskId, Context context)
            throws JSONException {
        return post("serv_task.php", params("fuid", fuid, "task_id", taskId), context, typed());
    }

    /** RT 10112: completes task taskId (for operation oprId in a room) and pays its reward once. */
    public HashMap<Object, Object> getTaskInfo(int taskId, int oprId, int roomId, Context context)
            throws JSONException {
        return post("serv_task_done.php", params("task_id", taskId, "opr_id", oprId, "roomid", roomId),
                context, typed());
    }

    /** RT 10088: a share (share_type) completes task taskId and pays its reward once. */
    public HashMap<Object, Object> shareTask(int taskId, int type, int shareType, Context context)
            throws JSONException {
        return post("serv_task_done.php", params("type", type, "task_id", taskId,
                "share_type", shareType), context, typed());
    }

    /** RT 10113: operation oprId (a task's action); "operation" holds it. */
    public HashMap<Object, Object> getOperation(Context context, int oprId) throws JSONException {
        return post("serv_operation.php", params("opr_id", oprId), context, typed());
    }

    /** RT 10119: the caller's level, experience and the next level's threshold. */
    public HashMap<Object, Object> getLevelInfo(Context context) throws JSONException {
        return post("serv_level.php", params(), context, typed());
    }

    /** RT 10121: the categories under parentId; "categories" holds them. */
    public HashMap<Object, Object> getCategoryList(int category, int parentId, int pushId,
            Context context) throws JSONException {
        return post("serv_categories.php", params("category", category, "sub_category", parentId,
                "pushid", pushId), context, typed());
    }

    /** RT 10125: the configuration of game gameId; "game" holds it. */
    public HashMap<Object, Object> getGameConfig(int type, int gameId, Context context)
            throws JSONException {
        return post("serv_game_config.php", params("type", type, "game_id", gameId), context, typed());
    }

    /** RT 10129: the system settings, as RT 10055 ("config"). */
    public HashMap<Object, Object> getSystemInfo() throws JSONException {
        return getSystemConfig(null, 0, null);
    }

    // ---- props ----

    /** RT 10086: prop adminPid with the caller's stock ("prop") and who may get one ("persons"). */
    public HashMap<Object, Object> getAdminPropList(int adminPid, int startIndex, int recordNum,
            Context context) throws JSONException {
        return post("serv_prop.php", params("admin_pid", adminPid, "startindex", startIndex,
                "recordnum", recordNum), context, typed("prop", com.alsania.domain.PropDetail.class,
                "persons", com.alsania.domain.AttentionUser.class));
    }

    /** RT 10084: gives fuid one of the caller's props adminPid. */
    public HashMap<Object, Object> updateAdminProp(int adminPid, int uid, int fuid, Context context)
            throws JSONException {
        return post("serv_prop_give.php", params("admin_pid", adminPid, "fuid", fuid), context, typed());
    }

    /**
     * RT 10085: buys (type 1) or renews (type 2) prop adminPid for fuid with coins; -300 when the
     * balance is short. On success "money" holds the balance.
     */
    public HashMap<Object, Object> sendAdminProp(int adminPid, int uid, int fuid, int used, int roomId,
            int type, Context context) throws JSONException {
        return sendAdminPropWithShow(adminPid, uid, fuid, used, roomId, type, 0, context);
    }

    public HashMap<Object, Object> sendAdminPropWithShow(int adminPid, int uid, int fuid, int used,
            int roomId, int type, int show, Context context) throws JSONException {
        return post("serv_prop_buy.php", params("admin_pid", adminPid, "fuid", fuid, "used", used,
                "roomid", roomId, "type", type, "app_show", show), context, typed());
    }

    /** The gifts a private message can carry; "gifts" holds the GiftItems. */
    public HashMap<Object, Object> getMessageGifts(Context context) throws JSONException {
        return post("serv_message_gifts.php", params(), context,
                typed("gifts", com.alsania.domain.GiftItem.class));
    }

    /** RT 10057: sends the gifts gids (comma separated) to fuid with a note; -300 when short. */
    public HashMap<Object, Object> sendMultiGift(int fuid, String gids, int type, String note,
            Context context, int category) throws JSONException {
        return post("serv_multi_gift.php", params("fuid", fuid, "gids", gids, "type", type, "note", note,
                "category", category), context, typed());
    }

    // ---- partner notices, voice, videos, log-out ----

    /** RT 10122: fuid's partner invitations; "trends" holds PartnerNotifications. */
    public HashMap<Object, Object> getStatusList(int fuid, int startIndex, int recordNum,
            Context context) throws JSONException {
        return post("serv_trends.php", params("fuid", fuid, "startindex", startIndex,
                "recordnum", recordNum), context,
                typed("trends", com.alsania.domain.PartnerNotification.class));
    }

    /** RT 10123: answers partner invitation trendId with state type. */
    public HashMap<Object, Object> getTrendDetail(int fuid, int trendId, int type, Context context)
            throws JSONException {
        return post("serv_trend.php", params("fuid", fuid, "trend_id", trendId, "type", type), context,
                typed());
    }

    /** RT 10117: uploads the caller's voice introduction (the file) of duration seconds. */
    public HashMap<Object, Object> uploadVoice(String path, int type, int duration, Context context)
            throws JSONException {
        return post("serv_voice.php", params("voice", fileData(path), "type", type, "duration", duration),
                context, typed());
    }

    /** RT 10126, 10127: stores the state (and failure text) of the caller's video vid. */
    public HashMap<Object, Object> updateVideoStatus(int status, String descr, String vid,
            boolean uploaded, Context context) throws JSONException {
        return post("serv_video_status.php", params("status", status, "fail_descr", descr, "vid", vid,
                "uploaded", uploaded), context, typed());
    }

    /** RT 10128: logs out: the backend ends the session and the stored session is dropped. */
    public HashMap<Object, Object> logout(Context context) throws JSONException {
        HashMap<Object, Object> result = post("serv_logout.php", params(), context, typed());
        loginSession = null;
        return result;
    }

    // ---- SMS ----

    /** RT 10034: sends an SMS code of a type to mobile (type 2: the bound number of account). */
    public HashMap<Object, Object> sendSmsCode(String mobile, int type, String account, Context context)
            throws JSONException {
        return post("serv_sms.php", params("mobile", mobile, "type", type, "account", account), context,
                typed());
    }

    /** RT 10035: checks the SMS code; type 2 lets this device set account's password (RT 1006). */
    public HashMap<Object, Object> verifyCode(String mobile, int type, String account, String captcha,
            Context context) throws JSONException {
        return post("serv_sms_verify.php", params("mobile", mobile, "type", type, "account", account,
                "yz", captcha), context, typed());
    }

    // ---- families ----

    /** RT 10098: the caller's family and the families listed first; "family", "families". */
    public HashMap<Object, Object> getFamilyList(Context context) throws JSONException {
        return post("serv_families.php", params(), context, typed());
    }

    /** RT 10105: a page of the families whose name holds keyword; "families" holds them. */
    public HashMap<Object, Object> searchFamily(String keyword, int startIndex, int recordNum,
            Context context) throws JSONException {
        return post("serv_families.php", params("keyword", keyword, "startindex", startIndex,
                "recordnum", recordNum), context, typed());
    }

    /** RT 10106: the families by their members' level; "families" holds them. */
    public HashMap<Object, Object> getFamilyRank(Context context) throws JSONException {
        return post("serv_families.php", params("rank", 1), context, typed());
    }

    /** RT 10104: a page of the family ranking board_type; "families" holds them. */
    public HashMap<Object, Object> getFamilyBoard(int boardType, int startIndex, int recordNum,
            Context context) throws JSONException {
        return post("serv_families.php", params("rank", 1, "board_type", boardType,
                "startindex", startIndex, "recordnum", recordNum), context, typed());
    }

    /**
     * RT 10100: type 1 creates a family (the caller its head), else edits familyId's name,
     * introduction, notice and images; "family" holds it.
     */
    public HashMap<Object, Object> createFamily(int type, String name, String introduction,
            Integer familyId, Integer imageType, Integer currClass, String notice, String posterPath,
            String medalPath, Context context) throws JSONException {
        return post("serv_family_edit.php", params("type", type, "family_name", name,
                "family_introduction", introduction, "family_id", familyId, "image_type", imageType,
                "family_curr_class", currClass, "family_notice", notice,
                "poster", fileData(posterPath), "medal", fileData(medalPath)), context, typed());
    }

    /** RT 10101: family familyId; "family" holds it. */
    public HashMap<Object, Object> getFamilyInfo(int familyId, Context context) throws JSONException {
        return post("serv_family.php", params("family_id", familyId), context, typed());
    }

    /** RT 10102: a page of family familyId's members; "members" holds them as users. */
    public HashMap<Object, Object> getFamilyMembers(int familyId, int startIndex, int recordNum,
            Context context) throws JSONException {
        return post("serv_family_members.php", params("family_id", familyId, "startindex", startIndex,
                "recordnum", recordNum), context, typed("members", USER_ITEM));
    }

    /** RT 10107: a page of the applications to family familyId; "members" holds the applicants. */
    public HashMap<Object, Object> getFamilyApplies(int familyId, int startIndex, int recordNum,
            Context context) throws JSONException {
        return post("serv_family_members.php", params("family_id", familyId, "applies", 1,
                "startindex", startIndex, "recordnum", recordNum), context, typed("members", USER_ITEM));
    }

    /** RT 10099: type 1 applies to family familyId with note, type 2 leaves it, type 3 sets member id's title note. */
    public HashMap<Object, Object> updateFamilyMember(int type, int familyId, int id, String note,
            Context context) throws JSONException {
        return post("serv_family_member.php", params("type", type, "family_id", familyId, "id", id,
                "note", note), context, typed());
    }

    /** RT 10108: the head takes (type 1) or refuses applicant id to family familyId. */
    public HashMap<Object, Object> handleFamilyApply(int familyId, int type, int id, Context context)
            throws JSONException {
        return post("serv_family_apply.php", params("family_id", familyId, "type", type, "id", id),
                context, typed());
    }

    /** RT 10103: the head removes member fuid from family familyId. */
    public HashMap<Object, Object> removeFamilyMember(int type, int familyId, int fuid, Context context)
            throws JSONException {
        return post("serv_family_member.php", params("type", 4, "family_id", familyId, "id", fuid),
                context, typed());
    }

    // ---- recharge and payment (the billing side answers unpaid) ----

    /** RT 10075: the recharge offers of a pay type; "recharge_list" holds RechargeItems. */
    public HashMap<Object, Object> getGroupInfo(int type, Context context) throws JSONException {
        return post("serv_recharge_list.php", params("type", type), context,
                typed("recharge_list", com.alsania.domain.RechargeItem.class));
    }

    /**
     * RT 10076: places a recharge (or VIP) order; "orderid", "ret" (0 submitted), "retmsg" and
     * "actiontime" (seconds before its status is asked).
     */
    public HashMap<Object, Object> buyVip(int fuid, int type, int category, int productId, String cardNum,
            String password, int vipProductId, int roomId, Context context) throws JSONException {
        return post("serv_order.php", params("fuid", fuid, "type", type, "category", category,
                "product_id", productId, "cardnum", cardNum, "password", password,
                "vip_productid", vipProductId, "roomid", roomId), context, typed());
    }

    /** RT 10077: the state of order orderId; "retmsg" tells it, "paid" whether it was paid. */
    public HashMap<Object, Object> getOrderStatus(String orderId, Context context) throws JSONException {
        return post("serv_order_status.php", params("orderid", orderId), context, typed());
    }

    /** RT 100132: product productId of a pay type; "product" holds it. */
    public HashMap<Object, Object> getProductInfo(int type, int productId, int roomId, Context context)
            throws JSONException {
        return post("serv_product.php", params("type", type, "product_id", productId, "roomid", roomId),
                context, typed());
    }

    /** RT 100134: places an order for productId to pay through a channel; "orderid", "product". */
    public HashMap<Object, Object> getPayInfo(int type, int productId, String openId, Context context)
            throws JSONException {
        return post("serv_order.php", params("type", type, "product_id", productId, "openid", openId),
                context, typed());
    }

    /** RT 100133: reports a channel payment of order orderId; the billing check decides (unpaid fails). */
    public HashMap<Object, Object> payOrder(int fuid, String orderId, int retcode, String sessionId,
            int payChannel, String sessionType, String openId, String openKey, String pf, String pfKey,
            String payToken, int amount, int productId, int isQqUser, Context context)
            throws JSONException {
        return post("serv_pay.php", params("fuid", fuid, "orderid", orderId, "retcode", retcode,
                "pay_session", sessionId, "flag", payChannel, "sessionType", sessionType,
                "openid", openId, "openkey", openKey, "pf", pf, "pfkey", pfKey, "paytoken", payToken,
                "amt", amount, "product_id", productId, "Isqquser", isQqUser), context, typed());
    }

    /**
     * RT 100135: the caller's wallet: "money", "diamond" and the recharge offers by price
     * ("variableProductsInfos", ProductsInfos).
     */
    public HashMap<Object, Object> getWalletInfo(Context context) throws JSONException {
        return post("serv_wallet.php", params(), context,
                typed("variableProductsInfos", com.alsania.show.bean.ProductsInfo.class));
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
    public HashMap<Object, Object> getArmyGroups(int type, int count, int start, int uid) throws JSONException {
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

    /** RT 20105: grabs the room's red packet of a game; "packets" holds the packet grabbed, its money the share won. */
    public HashMap<Object, Object> grabRedPacket(int uid, int roomId, int gameId) throws JSONException {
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
    public HashMap<Object, Object> kickUser(int roomId, Integer fuid, Context context) throws JSONException {
        return post("serv_kick.php", params("roomid", roomId, "fuid", fuid), context, null);
    }

    /** RT 20115: silences fuid in the room. */
    public HashMap<Object, Object> silenceUser(int roomId, int fuid, Context context) throws JSONException {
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
    public HashMap<Object, Object> getAnchorSongs(int roomId, int start, int count, Context context)
            throws JSONException {
        return post("serv_songlist.php", params("roomid", roomId, "startindex", start, "recordnum", count), context,
                fields(as("songlist", com.alsania.domain.SongInfo.class), as("pointCoin", null)));
    }

    /** RT 30001: the requested songs of a room ("pointSongList", "isclicksong"). */
    public HashMap<Object, Object> getRequestedSongs(int roomId, int start, int count, Context context)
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
    public HashMap<Object, Object> getSystemMessages() throws JSONException {
        return post("serv_sysmsgs.php", params(), null, fields(as("showselfMsg", com.alsania.domain.Anchor.class)));
    }

    /** RT 200056: a sale offer (in "data": success, text, cost, product ids, coinAmount). */
    public HashMap<Object, Object> getSaleInfo(Integer uid, Integer roomId, String saleKey) throws JSONException {
        return post("serv_saleinfo.php", params("uid", uid, "roomId", roomId, "saleKey", saleKey), null, null);
    }

    /** RT 200057: the recommended rooms of the search page ("rooms"). */
    public HashMap<Object, Object> getSearchRecommendRooms(String version) throws JSONException {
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
