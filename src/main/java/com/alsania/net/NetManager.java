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
}
