package com.alsania.accountswitch;

import android.app.Activity;

/**
 * What the account switch screen asks of the app (AccountSwitchModel answers): log in as a saved
 * account, log the current one out, add an account, and note that the screen closed.
 */
public interface IAccountCallBack {
    /** Log in with account and password (log-in type 0). */
    void loginCommon(String account, String password, int type);

    /** Log in with a stored token of a third-party or one-key log-in. */
    void loginWithEngine(String account, String accesstoken, String expiretime, int loginType);

    void logoutAccount();

    void addAccount(Activity activity);

    /** @param fromSetting true when the screen was opened from the settings, false from a room. */
    void onDestroy(boolean fromSetting);
}
