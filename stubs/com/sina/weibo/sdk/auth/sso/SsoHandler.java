/*
 * Stand-in for the Weibo open SDK (com.sina.weibo.sdk), which is not served. There is no Weibo
 * app or server here, so authorize answers as the platform would for a user who signs in: the
 * Weibo uid and access token come from the system properties "weibo.uid" and "weibo.access_token"
 * (a new token for each sign-in when unset, as the platform grants; "weibo.expires_in" seconds,
 * 157680000 when unset), which the backend replacement accepts as a Weibo log-in (log-in type 1)
 * and its Weibo API stand-in as the poster's token. Without "weibo.uid" the user is taken to have
 * backed out (cancel).
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(final WbAuthListener listener) {
        final String uid = System.getProperty("weibo.uid");
        final String token = System.getProperty("weibo.access_token",
                "2.00" + java.util.UUID.randomUUID().toString().replace("-", ""));
        final long expiresIn = Long.parseLong(System.getProperty("weibo.expires_in", "157680000"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (uid == null || uid.isEmpty()) {
                    listener.cancel();
                    return;
                }
                listener.onSuccess(new Oauth2AccessToken(uid, token,
                        System.currentTimeMillis() + expiresIn * 1000L));
            }
        });
    }

    /** The stand-in answers through the listener directly; no activity result belongs to it. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
