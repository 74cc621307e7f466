/*
 * share creates an AuthHelper for the platform of type and records it as the single pending
 * helper. It also wraps the caller's callback so that every answer clears the helper before
 * passing on. onActivityResult and handleResult forward to the pending helper, and drop the result
 * when none is pending. Only one share is tracked at a time.
 */
package com.alsania.utils;

import android.app.Activity;
import android.content.Intent;

import com.alsania.domain.ShareInfo;
import com.alsania.ui.auth.AuthHelper;
import com.alsania.ui.social.SocialCallback;

/**
 * Starts a room screen's share and keeps its platform helper until the share has answered, so
 * the screen's onActivityResult can hand the QQ and Weibo answers to it.
 */
public class ActivityResultHandler {
    /**
     * Shared by all screens; a newer share replaces an older one that is still waiting.
     */
    private static AuthHelper pending;

    public static void share(int type, int requestCode, Activity activity, ShareInfo info, final SocialCallback callback) {
        // Set under the class lock before the share starts, so a result that arrives at once finds
        // the helper.
        final AuthHelper helper = new AuthHelper(ShareUtils.platformOf(type), activity);
        synchronized (ActivityResultHandler.class) {
            pending = helper;
        }
        ShareUtils.share(info, helper, type, requestCode, new SocialCallback() {
            @Override
            public void onSuccess() {
                done(helper);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onCancel() {
                done(helper);
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError() {
                done(helper);
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * Clears the slot only if helper is still the pending one, so a late answer from an older
     * share keeps a newer share's helper.
     */
    private static synchronized void done(AuthHelper helper) {
        if (pending == helper) {
            pending = null;
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        AuthHelper helper;
        synchronized (ActivityResultHandler.class) {
            // Read under the lock but called outside it, so the helper's work never holds the
            // class lock.
            helper = pending;
        }
        if (helper != null) {
            helper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void handleResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }
}
