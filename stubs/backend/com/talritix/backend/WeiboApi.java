/*
 * Stand-in for Weibo's open API (https://api.weibo.com/2/, which can't be had), part of
 * BackendServer under weibo/2/: the two calls the app's shares post (app.sdk.weibo.WeiboRequest),
 * statuses/update.json and statuses/upload_url_text.json. The app finds it through the system
 * property weibo.api_url (app.sdk.weibo.WeiboClient). A post is stored in the state's
 * weiboStatuses and answered as Weibo answers: the new status (id, text, created_at, user, and
 * the picture of an upload_url_text), or {"error", "error_code", "request"} on a refusal. As the
 * log-in does, it takes the platform's word for a token: the poster is the Weibo account a Weibo
 * log-in (type 1) brought with that token, else one made for the token on its first post.
 */
package com.talritix.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class WeiboApi {

    private final BackendServer server;
    private final JSONObject state;

    WeiboApi(BackendServer server) {
        this.server = server;
        this.state = server.state();
        state.putIfAbsent("weiboStatuses", new JSONArray());
        state.putIfAbsent("weiboAccounts", new JSONObject());
    }

    void register() {
        server.route("weibo/2/statuses/update.json", c -> post(c, false));
        server.route("weibo/2/statuses/upload_url_text.json", c -> post(c, true));
    }

    private JSONObject post(BackendServer.Call call, boolean picture) {
        String request = "/2/" + call.path.substring("weibo/2/".length());
        String token = call.str("access_token");
        if (token == null || token.isEmpty()) {
            return error(21301, "auth faild!", request);
        }
        String text = call.str("status");
        if (text == null || text.isEmpty()) {
            return error(10016, "miss required parameter (status), see doc for more info.", request);
        }
        String url = call.str("url");
        if (picture && (url == null || url.isEmpty())) {
            return error(10016, "miss required parameter (url), see doc for more info.", request);
        }
        JSONArray statuses = state.getJSONArray("weiboStatuses");
        long id = statuses.size() + 1;
        JSONObject status = new JSONObject(true);
        status.put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()));
        status.put("id", id);
        status.put("idstr", String.valueOf(id));
        status.put("text", text);
        status.put("source", call.str("source") == null ? "" : call.str("source"));
        if (picture) {
            status.put("thumbnail_pic", url);
            status.put("bmiddle_pic", url);
            status.put("original_pic", url);
        }
        status.put("reposts_count", 0);
        status.put("comments_count", 0);
        status.put("user", account(token));
        statuses.add(status);
        return status;
    }

    /** The Weibo account of a token (see the top). */
    private JSONObject account(String token) {
        JSONObject accounts = state.getJSONObject("weiboAccounts");
        JSONObject account = accounts.getJSONObject(token);
        if (account == null) {
            JSONObject member = server.userBy("platformToken", token);
            boolean weibo = member != null && member.getString("openId1") != null;
            String id = weibo ? member.getString("openId1") : String.valueOf(1000000000L + accounts.size() + 1);
            account = new JSONObject(true);
            account.put("id", id.matches("\\d{1,18}") ? (Object) Long.valueOf(id) : id);
            account.put("idstr", id);
            account.put("screen_name", weibo ? member.getString("nickname") : "微博用户" + id);
            account.put("profile_image_url", weibo && member.getString("avatar") != null ? member.getString("avatar") : "");
            accounts.put(token, account);
        }
        return account;
    }

    private static JSONObject error(int code, String message, String request) {
        JSONObject error = new JSONObject(true);
        error.put("error", message);
        error.put("error_code", code);
        error.put("request", request);
        return error;
    }
}
