package com.alsania.ui.auth;

import com.alsania.ui.auth.model.AuthRequest;

/**
 * End of a third-party sign-in started by AuthHelper (or, for WeChat, delivered by
 * WXEntryActivity through SocialLoginManager).
 */
public interface AuthCallback {
    void onSuccess(AuthRequest authRequest);

    void onCancel();

    void onError(String message);
}
