/*
 * Sends a sign-in to one of four SDK flows, chosen by the type fixed at construction, and turns
 * the SDK's answer into an AuthRequest or a message for the stored callback through succeed,
 * cancel or fail. The callback must be set before startAuth: the WeChat branch copies it into
 * SocialLoginManager at that moment, and the other branches read the field only when their answer
 * arrives. QQ and Weibo reply through the activity result, so the host screen must forward
 * onActivityResult. After release, the activity, callback and SDK objects are gone and answers are
 * dropped.
 */
package com.alsania.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alsania.ui.auth.model.AuthRequest;
import com.alsania.ui.social.SocialLoginManager;
import com.alsania.utils.AppConfig;
import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import app.sdk.weibo.WeiboClient;
import app.sdk.weibo.WeiboToken;

/**
 * Runs one third-party sign-in for a log-in screen. The type is the screen's request code:
 * 1 QQ, 2 WeChat, 3 Weibo, 6 operator one-key log-in. The answer reaches the AuthCallback as an
 * AuthRequest whose platform is the log-in type it is stored as: 1 (Weibo, its uid as the open id),
 * 2 (QQ, its open id as the uid), 5 (WeChat code) or 8 (one-key).
 */
public class AuthHelper {
    public static final int TYPE_QQ = 1;
    public static final int TYPE_WEIXIN = 2;
    public static final int TYPE_WEIBO = 3;
    public static final int TYPE_ONE_KEY = 6;
    private static final int ONE_KEY_REQUEST_CODE = 3001;

    /**
     * Fixed at construction; it picks both the flow in startAuth and the check in isAppInstalled.
     */
    private final int type;
    /**
     * Nulled by release, after which startAuth does nothing and isAppInstalled returns false.
     */
    private Activity activity;
    private AuthCallback authCallback;
    /**
     * Created lazily by getTencent and kept, so onActivityResult forwards to QQ only once
     * something has asked for it.
     */
    private Tencent tencent;
    /**
     * Set only by loginWeibo; each attempt replaces it, so results go to the latest Weibo handler.
     */
    private SsoHandler ssoHandler;

    public AuthHelper(int type, Activity activity) {
        this.type = type;
        this.activity = activity;
    }

    public void setAuthCallback(AuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    /**
     * A released helper returns without any callback, while an unknown type is reported through
     * onError.
     */
    public void startAuth() {
        if (activity == null) {
            return;
        }
        switch (type) {
            case TYPE_QQ:
                loginQQ();
                break;
            case TYPE_WEIXIN:
                loginWeixin();
                break;
            case TYPE_WEIBO:
                loginWeibo();
                break;
            case TYPE_ONE_KEY:
                loginOneKey();
                break;
            default:
                fail("unknown sign-in type " + type);
                break;
        }
    }

    /** Whether the app of this helper's platform (QQ, WeChat, Weibo) is on the phone. */
    public boolean isAppInstalled() {
        if (activity == null) {
            return false;
        }
        switch (type) {
            case TYPE_QQ:
                return isPackageInstalled("com.tencent.mobileqq");
            case TYPE_WEIXIN:
                // WeChat is checked through its SDK, not by package name, using the same app id
                // that loginWeixin registers.
                return WXAPIFactory.createWXAPI(activity, AppConfig.appId, true).isWXAppInstalled();
            case TYPE_WEIBO:
                return isPackageInstalled("com.sina.weibo");
            default:
                return false;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which maps to false; flag
     * 0 asks for no extra package details.
     */
    private boolean isPackageInstalled(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /** The QQ SDK object whose answers onActivityResult forwards (a share uses it too). */
    public Tencent getTencent() {
        if (tencent == null && activity != null) {
            tencent = Tencent.createInstance(AppConfig.QQ_APP_ID, activity.getApplicationContext());
        }
        return tencent;
    }

    /** QQ and Weibo answer through the calling activity's result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both SDK objects that exist, so the caller does not need to know
        // which flow is running.
        if (tencent != null) {
            tencent.onActivityResult(requestCode, resultCode, data);
        }
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /** Drops the screen and its callback, so a late answer reaches no finished activity. */
    public void release() {
        // The manager is fetched before activity is nulled below. Its callback is cleared only
        // while it is still this helper's, so another screen's pending WeChat callback is left in
        // place.
        SocialLoginManager manager = SocialLoginManager.getInstance(activity);
        if (manager.getAuthCallback() == authCallback) {
            manager.setAuthCallback(null);
        }
        authCallback = null;
        tencent = null;
        ssoHandler = null;
        activity = null;
    }

    private void loginQQ() {
        getTencent().login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // The response is cast to JSONObject; missing keys become "" or 0 through
                // optString and optLong.
                JSONObject json = (JSONObject) response;
                AuthRequest request = new AuthRequest();
                // QQ's open id goes into uid under platform 2.
                request.setPlatform(2);
                request.setUid(json.optString("openid"));
                request.setAccessToken(json.optString("access_token"));
                request.setExpiresIn(json.optLong("expires_in"));
                succeed(request);
            }

            @Override
            public void onError(UiError error) {
                fail(error.errorMessage);
            }

            @Override
            public void onCancel() {
                cancel();
            }
        });
    }

    /** WeChat answers in WXEntryActivity, which hands the code to the callback left here. */
    private void loginWeixin() {
        // Created with signature checking on (third argument true) and the same app id used for
        // registration below.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, AppConfig.appId, true);
        if (!api.isWXAppInstalled()) {
            fail("WeChat is not installed");
            return;
        }
        api.registerApp(AppConfig.appId);
        // Stored before the request goes out, so WXEntryActivity can reach the callback when
        // WeChat returns to the app.
        SocialLoginManager.getInstance(activity).setAuthCallback(authCallback);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is "login_" followed by the send time in milliseconds.
        req.state = "login_" + System.currentTimeMillis();
        // A refused request is reported at once, while the callback stays registered in the
        // manager until release clears it.
        if (!api.sendReq(req)) {
            fail("WeChat refused the request");
        }
    }

    private void loginWeibo() {
        ssoHandler = new SsoHandler(activity);
        ssoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken token) {
                // The share screens post with the same token.
                WeiboClient.getInstance().setToken(new WeiboToken(token.getUid(), token.getToken(), token.getExpiresTime()));
                // Weibo's uid goes into openId, and the value from getExpiresTime into expiresIn,
                // under platform 1.
                AuthRequest request = new AuthRequest();
                request.setPlatform(1);
                request.setOpenId(token.getUid());
                request.setAccessToken(token.getToken());
                request.setExpiresIn(token.getExpiresTime());
                succeed(request);
            }

            @Override
            public void cancel() {
                AuthHelper.this.cancel();
            }

            @Override
            public void onFailure(WbConnectErrorMessage message) {
                fail(message.getErrorMessage());
            }
        });
    }

    private void loginOneKey() {
        // App id and key come from system properties and fall back to "" when these are unset.
        GenAuthnHelper.getInstance(activity.getApplicationContext()).loginAuth(
                System.getProperty("onekey.app_id", ""), System.getProperty("onekey.app_key", ""),
                new GenTokenListener() {
                    @Override
                    public void onGetTokenComplete(int requestCode, JSONObject result) {
                        // Only CODE_SUCCESS yields a request, with openId as uid and no expiry.
                        // CODE_USER_CANCEL maps to onCancel. Any other code fails with the
                        // result's desc, or with the code itself when desc is absent.
                        String code = result.optString("resultCode");
                        if (GenAuthnHelper.CODE_SUCCESS.equals(code)) {
                            AuthRequest request = new AuthRequest();
                            request.setPlatform(8);
                            request.setUid(result.optString("openId"));
                            request.setAccessToken(result.optString("token"));
                            succeed(request);
                        } else if (GenAuthnHelper.CODE_USER_CANCEL.equals(code)) {
                            cancel();
                        } else {
                            fail(result.optString("desc", code));
                        }
                    }
                }, ONE_KEY_REQUEST_CODE);
    }

    /**
     * succeed, cancel and fail all drop the answer when no callback is set, for example after
     * release.
     */
    private void succeed(AuthRequest request) {
        if (authCallback != null) {
            authCallback.onSuccess(request);
        }
    }

    private void cancel() {
        if (authCallback != null) {
            authCallback.onCancel();
        }
    }

    private void fail(String message) {
        if (authCallback != null) {
            authCallback.onError(message);
        }
    }
}
