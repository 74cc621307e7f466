/*
 * Stand-in for the operator one-key log-in SDK (China Mobile's com.cmic.gen.sdk), which is not
 * served. There is no SIM card or operator gateway here, so loginAuth answers as the operator
 * does for a user who confirms the one-key page: resultCode "103000" with the user's id and token
 * from the system properties "onekey.uid" and "onekey.token", which the backend replacement
 * accepts as a one-key log-in (log-in type 8). Without "onekey.uid" it answers "200020" (the user
 * closed the page).
 */
package com.cmic.gen.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GenAuthnHelper {
    public static final String CODE_SUCCESS = "103000";
    public static final String CODE_USER_CANCEL = "200020";
    private static GenAuthnHelper instance;

    private GenAuthnHelper(Context context) {
    }

    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GenAuthnHelper(context);
        }
        return instance;
    }

    public void loginAuth(String appId, String appKey, final GenTokenListener listener, final int requestCode) {
        final String uid = System.getProperty("onekey.uid");
        final String token = System.getProperty("onekey.token", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = new JSONObject();
                try {
                    if (uid == null || uid.isEmpty()) {
                        result.put("resultCode", CODE_USER_CANCEL);
                        result.put("desc", "user closed the one-key page");
                    } else {
                        result.put("resultCode", CODE_SUCCESS);
                        result.put("openId", uid);
                        result.put("token", token);
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                if (listener != null) {
                    listener.onGetTokenComplete(requestCode, result);
                }
            }
        });
    }
}
