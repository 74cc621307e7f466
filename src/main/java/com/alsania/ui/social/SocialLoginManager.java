/*
 * A single process-wide holder for one pending login callback and one pending share callback. A
 * caller stores its callback before starting the request, and the answering screen reads it back
 * later. Every access is synchronized.
 */
package com.alsania.ui.social;

import android.content.Context;

import com.alsania.ui.auth.AuthCallback;

/**
 * Keeps the callbacks waiting for WeChat's answer. WeChat answers in a separate activity
 * (WXEntryActivity), which looks up here who asked.
 */
public class SocialLoginManager {
    private static SocialLoginManager instance;
    /**
     * Each slot holds one callback, so setting a second callback before the answer arrives
     * replaces the first.
     */
    private AuthCallback authCallback;
    private SocialCallback socialCallback;

    private SocialLoginManager() {
    }

    /**
     * The context is ignored. The instance is created lazily on the first call, and the method is
     * synchronized so that two threads cannot each create one.
     */
    public static synchronized SocialLoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new SocialLoginManager();
        }
        return instance;
    }

    public synchronized AuthCallback getAuthCallback() {
        return authCallback;
    }

    public synchronized void setAuthCallback(AuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    public synchronized SocialCallback getSocialCallback() {
        return socialCallback;
    }

    public synchronized void setSocialCallback(SocialCallback socialCallback) {
        this.socialCallback = socialCallback;
    }
}
