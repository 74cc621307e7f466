/*
 * Holds shared helpers for account switching: the login-type constants stored in UserAccountInfo,
 * a click debounce, a digits-only check, a full logout and toast helpers. Logout clears the
 * network session, stored login data, the message cache and WebView cookies. It then marks the app
 * logged out, disconnects XMPP on a separate thread and stops two services.
 */
package com.alsania.accountswitch.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alsania.accountswitch.SJAccountSwitchManager;
import com.alsania.domain.MessageCenter;
import com.alsania.net.NetManager;
import com.alsania.show.utils.download.service.DownloadService;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Utils;
import com.alsania.utils.XmppManager;
import com.alsania.view.DialogManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SJAccountUtils {

    /**
     * Shared by every caller of isFastClick, so a tap anywhere counts against the next tap
     * anywhere else. It starts at 0, so the first call is never reported as fast.
     */
    private static long lastClickTime;
    /**
     * 普通登录
     */
    public final static int COMMON_LOGIN_TYPE = 0;
    /**
     * 新浪微博登录
     */
    public final static int SINA_LOGIN_TYPE = 1;
    /**
     * qq登录
     */
    public final static int QQ_LOGIN_TYPE = 2;
    /**
     * renren
     */
    public final static int RENREN_LOGIN_TYPE = 3;
    /**
     * 游客登录
     */
    public final static int VISITOR_LOGIN_TYPE = 4;
    /**
     * 微信登录
     */
    public final static int WX_LOGIN_TYPE = 5;
    /*
     * 手机登录
     */
    public final static int PHONE_LOGIN_TYPE = 6;
    /**
     * 一键登录
     */
    public final static int ONE_KEY_LOGIN_TYPE = 7;
    /**
     * 阿里一键登录
     */
    public final static int ONE_KEY_LOGIN_TYPE_ALI = 8;

    /**
     * 防止连点的方法
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long current = System.currentTimeMillis();
        long elapsed = current - lastClickTime;
        if (elapsed < 400) {
            flag = true;
        }
        // Updated even when the click is rejected, so the 400 ms window restarts on every call.
        // Calls at 1000, 1300 and 1600 ms give false, true, true, because the last gap is measured
        // from 1300, not 1000.
        lastClickTime = current;
        return flag;
    }

    public static boolean isNumeric(String str) {
        // The star also accepts zero digits, so an empty string returns true. Only ASCII 0-9
        // count, so "-1" or "1.5" return false, and a null str makes matcher throw
        // NullPointerException.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 退出登录操作
     */
    public static void logoutAccount() {
        final Context context = ShowSelfApp.getAppContext();
        // Any exception here is printed and skips the rest of this block, but the logged-out flag,
        // XMPP disconnect and service stops below still run.
        try {
            NetManager.getInstance().loginSession = null;
            if (DialogManager.getInstance() != null) {
                DialogManager.getInstance().dismiss();
            }
            AppPreferences.clearLoginInfo(context);
            LoginPrefs.getInstance().resetLoginInfo(true);
            MessageCenter.getInstance().clear();

            // The CookieSyncManager instance must exist before CookieManager is used on older
            // Android releases; removeAllCookie then drops every WebView cookie.
            CookieSyncManager.createInstance(context);
            CookieManager cm = CookieManager.getInstance();
            cm.removeAllCookie();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ShowSelfApp.setLoggedOut(true);
        // The disconnect runs on its own thread, so this method returns without waiting for it to
        // finish.
        new Thread(new Runnable() {

            @Override
            public void run() {
                XmppManager.getInstance().disconnect();
            }
        }).start();

        context.stopService(new Intent(
                context, ShowselfService.class));
        context.stopService(new Intent(context,
                DownloadService.class));
    }

    /**
     * 弹吐司
     */
    public static void showToast(final Context context, final String tips) {
        // Null or empty text shows nothing, since TextUtils.isEmpty accepts null.
        if (TextUtils.isEmpty(tips)){
            return;
        }
        Utils.showToast(tips);
    }

    /**
     * Uses the application held by SJAccountSwitchManager as the context.
     */
    public static void showToast(final String tips) {
        showToast(SJAccountSwitchManager.getInstance().getApplication(), tips);
    }
}
