/*
 * Stand-in for the QQ open SDK (com.tencent.tauth.Tencent), which is not served. There is no QQ
 * app or QQ server here, so this answers as the platform would for a user who signs in: the
 * signed-in QQ user's open id and access token come from the system properties "qq.openid" and
 * "qq.access_token" ("qq.expires_in" seconds, 7776000 when unset), which the backend replacement
 * accepts as a QQ log-in (log-in type 2). Without "qq.openid" the user is taken to have backed out
 * of the QQ page (onCancel). A share to QQ or Qzone (or a mood published to
 * Qzone) checks its arguments and reports success.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final String appId;
    private String openId;
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    /** Signs the user in and answers the way the SDK does: a JSON object with openid, access_token, expires_in. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final String id = System.getProperty("qq.openid");
        final String token = System.getProperty("qq.access_token", "");
        final long expiresIn = Long.parseLong(System.getProperty("qq.expires_in", "7776000"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (id == null || id.isEmpty()) {
                    listener.onCancel();
                    return;
                }
                try {
                    JSONObject json = new JSONObject();
                    json.put("ret", 0);
                    json.put("openid", id);
                    json.put("access_token", token);
                    json.put("expires_in", expiresIn);
                    setOpenId(id);
                    setAccessToken(token, String.valueOf(expiresIn));
                    listener.onComplete(json);
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                }
            }
        });
        return 0;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
        expiresAt = 0;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresAt;
    }

    /**
     * Shares to a QQ friend: the QQ app is not here, so a share with its required fields (a
     * target url for a link, a local image for an image share) is reported as sent.
     */
    public void shareToQQ(Activity activity, final Bundle params, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (params == null || params.isEmpty()) {
                    listener.onError(new UiError(-6, "share parameters are empty", null));
                } else if (params.getInt("req_type", 1) == 5 ? isEmpty(params.getString("imageLocalUrl"))
                        : isEmpty(params.getString("targetUrl"))) {
                    listener.onError(new UiError(-6, "share target is missing", null));
                } else {
                    listener.onComplete(new JSONObject());
                }
            }
        });
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** Shares to Qzone: the QQ app is not here, so a well-formed share is reported as sent. */
    public void shareToQzone(Activity activity, final Bundle params, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (params == null || params.isEmpty()) {
                    listener.onError(new UiError(-6, "share parameters are empty", null));
                } else {
                    listener.onComplete(new JSONObject());
                }
            }
        });
    }

    /** Publishes a mood with local pictures to Qzone: one with at least one picture is reported as sent. */
    public void publishToQzone(Activity activity, final Bundle params, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                java.util.ArrayList<String> images = params == null ? null : params.getStringArrayList("imageUrl");
                if (images == null || images.isEmpty()) {
                    listener.onError(new UiError(-6, "no picture to publish", null));
                } else {
                    listener.onComplete(new JSONObject());
                }
            }
        });
    }

    /** Results come back through the listener directly, so no activity result is the SDK's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
