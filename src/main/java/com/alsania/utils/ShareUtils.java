/*
 * The helper overload checks its inputs, then dispatches by share type to the QQ, WeChat or Weibo
 * path. Every early failure goes to the callback's onError through fail(): an unknown type, a
 * missing helper or activity, an undecodable picture, or a picture share to Weibo. buildQQParams,
 * buildWeiboStatus and pictureOf turn a ShareInfo into the request data and hold no state. Weibo
 * needs an unexpired token: without one the helper's sign-in runs first, and the post follows from
 * its auth callback.
 */
package com.alsania.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.alsania.domain.ShareInfo;
import com.alsania.ui.auth.AuthCallback;
import com.alsania.ui.auth.AuthHelper;
import com.alsania.ui.auth.model.AuthRequest;
import com.alsania.ui.social.SocialCallback;
import com.alsania.ui.social.SocialLoginManager;
import com.talritix.ui.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import app.sdk.weibo.WeiboClient;
import app.sdk.weibo.WeiboException;
import app.sdk.weibo.WeiboParams;
import app.sdk.weibo.WeiboRequest;
import app.sdk.weibo.WeiboToken;

/**
 * Shares a ShareInfo to a platform. Share types: 1 QQ friend, 11 Qzone, 2 WeChat friend, 22
 * WeChat moments, 3 Weibo. The request code names the kind of content: SHARE_IMAGE (100002) shares
 * the local picture at imagePath, SHARE_WEBPAGE (100003) a link (url, title, content, and
 * imageUrl or avatar as its picture). The result reaches the SocialCallback: WeChat answers
 * through WXEntryActivity, QQ through the QQ SDK listener, Weibo through its API call.
 */
public class ShareUtils {
    public static final int SHARE_IMAGE = 100002;
    public static final int SHARE_WEBPAGE = 100003;

    public static final int TYPE_QQ = 1;
    public static final int TYPE_QZONE = 11;
    public static final int TYPE_WEIXIN = 2;
    public static final int TYPE_WEIXIN_TIMELINE = 22;
    public static final int TYPE_WEIBO = 3;

    /**
     * Width in pixels of the WeChat thumbnail; its height follows the picture's aspect ratio.
     */
    private static final int THUMB_SIZE = 150;

    /** Shares for a room screen; QQ and Weibo answers reach the share through ActivityResultHandler. */
    public static void share(int type, int requestCode, Activity activity, ShareInfo info, SocialCallback callback) {
        // Only forwards; this overload does no checks of its own.
        ActivityResultHandler.share(type, requestCode, activity, info, callback);
    }

    /** Shares with the platform helper the caller keeps (it forwards the activity results to it). */
    public static void share(ShareInfo info, AuthHelper helper, int type, int requestCode, SocialCallback callback) {
        // Every share path below needs the helper's activity, so without it the callback fails at
        // once.
        if (info == null || helper == null || helper.getActivity() == null) {
            fail(callback);
            return;
        }
        switch (type) {
            case TYPE_QQ:
            case TYPE_QZONE:
                shareToQQ(info, helper, type, requestCode, callback);
                break;
            case TYPE_WEIXIN:
            case TYPE_WEIXIN_TIMELINE:
                shareToWeixin(info, helper.getActivity(), type, requestCode, callback);
                break;
            case TYPE_WEIBO:
                shareToWeibo(info, helper, requestCode, callback);
                break;
            default:
                fail(callback);
                break;
        }
    }

    /** The AuthHelper platform that serves a share type: 11 and 22 are QQ's and WeChat's. */
    public static int platformOf(int type) {
        // Types other than 11 and 22 are returned unchanged, e.g. 3 stays 3.
        switch (type) {
            case TYPE_QZONE:
                return AuthHelper.TYPE_QQ;
            case TYPE_WEIXIN_TIMELINE:
                return AuthHelper.TYPE_WEIXIN;
            default:
                return type;
        }
    }

    /** The picture a link shows: imageUrl, else the avatar. */
    static String pictureOf(ShareInfo info) {
        // An empty imageUrl falls back to avatar even when the avatar is empty or null too, so the
        // result may be either.
        return TextUtils.isEmpty(info.imageUrl) ? info.avatar : info.imageUrl;
    }

    /** QQ SDK parameters (QQShare / QzoneShare keys) for a share of the given type and kind. */
    public static Bundle buildQQParams(ShareInfo info, int type, int requestCode, String appName) {
        Bundle params = new Bundle();
        String picture = pictureOf(info);
        // Qzone takes its pictures as a string list under imageUrl, while a QQ friend share puts a
        // single string under the same key.
        if (type == TYPE_QZONE) {
            ArrayList<String> images = new ArrayList<>();
            if (requestCode == SHARE_IMAGE) {
                // publishToQzone: a mood carrying the local picture
                params.putInt("req_type", 3);
                // An empty list is still put when there is no local path.
                if (!TextUtils.isEmpty(info.imagePath)) {
                    images.add(info.imagePath);
                }
            } else {
                params.putInt("req_type", 1);
                params.putString("title", info.title);
                params.putString("summary", info.content);
                params.putString("targetUrl", info.url);
                if (!TextUtils.isEmpty(picture)) {
                    images.add(picture);
                }
            }
            params.putStringArrayList("imageUrl", images);
        } else if (requestCode == SHARE_IMAGE) {
            // A picture share to a QQ friend sends only the local path and the app name, with no
            // title or link.
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", info.imagePath);
            params.putString("appName", appName);
        } else {
            params.putInt("req_type", 1);
            params.putString("title", info.title);
            params.putString("summary", info.content);
            params.putString("targetUrl", info.url);
            params.putString("imageUrl", picture);
            params.putString("appName", appName);
        }
        return params;
    }

    /** The Weibo post of a link: its text (content, else title) followed by the url. */
    public static String buildWeiboStatus(ShareInfo info) {
        String text = TextUtils.isEmpty(info.content) ? info.title : info.content;
        StringBuilder status = new StringBuilder(text == null ? "" : text);
        if (!TextUtils.isEmpty(info.url)) {
            if (status.length() > 0) {
                status.append(' ');
            }
            status.append(info.url);
        }
        return status.toString();
    }

    private static void shareToQQ(ShareInfo info, AuthHelper helper, int type, int requestCode, final SocialCallback callback) {
        Activity activity = helper.getActivity();
        Tencent tencent = helper.getTencent();
        Bundle params = buildQQParams(info, type, requestCode, activity.getString(R.string.app_name));
        // The three SDK answers map to the callback's success, error and cancel; the response
        // object is not examined.
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(UiError error) {
                fail(callback);
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        };
        // A picture to Qzone goes through publishToQzone, a Qzone link through shareToQzone, and
        // every QQ friend share through shareToQQ.
        if (type == TYPE_QZONE && requestCode == SHARE_IMAGE) {
            tencent.publishToQzone(activity, params, listener);
        } else if (type == TYPE_QZONE) {
            tencent.shareToQzone(activity, params, listener);
        } else {
            tencent.shareToQQ(activity, params, listener);
        }
    }

    private static void shareToWeixin(ShareInfo info, Activity activity, int type, int requestCode, SocialCallback callback) {
        WXMediaMessage message;
        if (requestCode == SHARE_IMAGE) {
            // decodeFile answers null for a missing or unreadable file, which is reported as an
            // error rather than sent.
            Bitmap bitmap = TextUtils.isEmpty(info.imagePath) ? null : BitmapFactory.decodeFile(info.imagePath);
            if (bitmap == null) {
                fail(callback);
                return;
            }
            message = new WXMediaMessage(new WXImageObject(bitmap));
            message.thumbData = thumbOf(bitmap);
        } else {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = info.url;
            message = new WXMediaMessage(page);
            message.title = info.title;
            message.description = info.content;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        // Type 22 posts to moments; any other type reaching here, in practice 2, goes to a chat.
        req.scene = type == TYPE_WEIXIN_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, AppConfig.appId, true);
        api.registerApp(AppConfig.appId);
        // WeChat answers in WXEntryActivity, which looks the callback up here.
        SocialLoginManager manager = SocialLoginManager.getInstance(activity);
        // Stored before sendReq so it is in place when WeChat hands the answer back.
        manager.setSocialCallback(callback);
        // When the request cannot be sent no answer will come, so the stored callback is cleared
        // and the error is reported directly.
        if (!api.sendReq(req)) {
            manager.setSocialCallback(null);
            fail(callback);
        }
    }

    private static byte[] thumbOf(Bitmap bitmap) {
        int width = THUMB_SIZE;
        // Keeps the aspect ratio at width 150: a 600x400 picture gives 150x100. The max(1, ...)
        // guards stop a zero width from dividing and a very wide picture from giving height 0.
        int height = Math.max(1, bitmap.getHeight() * THUMB_SIZE / Math.max(1, bitmap.getWidth()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, width, height, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The JPEG bytes at quality 80 become the message's thumbData.
        thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /** Posts the link with the Weibo token, signing in to Weibo first when there is none. */
    private static void shareToWeibo(final ShareInfo info, final AuthHelper helper, int requestCode, final SocialCallback callback) {
        if (requestCode == SHARE_IMAGE) {
            // a form post carries no local picture
            fail(callback);
            return;
        }
        WeiboToken token = WeiboClient.getInstance().getToken();
        // The token must exist, be non-empty and expire later than now, both sides in
        // milliseconds.
        if (token != null && !TextUtils.isEmpty(token.getAccessToken())
                && token.getExpiresTime() > System.currentTimeMillis()) {
            postWeibo(info, helper.getActivity(), callback);
            return;
        }
        final Activity activity = helper.getActivity();
        // Replaces the helper's auth callback, so the post runs only after sign-in succeeds and a
        // cancel or error reaches the share callback.
        helper.setAuthCallback(new AuthCallback() {
            @Override
            public void onSuccess(AuthRequest authRequest) {
                postWeibo(info, activity, callback);
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(String message) {
                fail(callback);
            }
        });
        helper.startAuth();
    }

    private static void postWeibo(ShareInfo info, Activity activity, final SocialCallback callback) {
        WeiboClient client = WeiboClient.getInstance();
        WeiboParams params = new WeiboParams();
        params.add("source", WeiboClient.getAppKey());
        params.add("status", buildWeiboStatus(info));
        String picture = pictureOf(info);
        String url = WeiboClient.API_URL + "statuses/update.json";
        // With a picture the status goes to the endpoint that also takes a picture url; without
        // one it is a plain status update.
        if (!TextUtils.isEmpty(picture)) {
            params.add("url", picture);
            url = WeiboClient.API_URL + "statuses/upload_url_text.json";
        }
        try {
            new WeiboRequest(client).request(activity, url, params, "POST", new WeiboRequest.Listener() {
                @Override
                public void onComplete(String response) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(WeiboException exception) {
                    fail(callback);
                }
            });
        } catch (WeiboException e) {
            // A request that throws before being sent reports the same error as a failed answer.
            fail(callback);
        }
    }

    /**
     * Null-safe error report shared by every failure branch.
     */
    private static void fail(SocialCallback callback) {
        if (callback != null) {
            callback.onError();
        }
    }
}
