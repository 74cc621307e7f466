package com.alsania.ui.social;

/**
 * End of a share to WeChat, delivered by WXEntryActivity.
 */
public interface SocialCallback {
    void onSuccess();

    void onCancel();

    void onError();
}
