package com.alsania.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alsania.domain.UserInfo;
import com.alsania.ui.HtmlDisplayActivity;

/**
 * Opens the profile's H5 pages in HtmlDisplayActivity. The page gets the user id and the
 * operation type (op) in its query; an empty url opens nothing.
 */
public class WebNavigator {

    private static String buildUrl(Activity activity, String url, int opType) {
        UserInfo user = AppPreferences.getLoginInfo(activity);
        String result = url + (url.contains("?") ? "&" : "?") + "uid=" + user.getUserId();
        if (opType != 0) {
            result += "&op=" + opType;
        }
        return result;
    }

    public static void open(Activity activity, String title, String url, int opType) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, HtmlDisplayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", buildUrl(activity, url, opType));
        activity.startActivity(intent);
    }

    /** Like open, keeping the extras already in intent, with the result coming back as requestCode. */
    public static void openForResult(Activity activity, String title, String url, int opType, Intent intent, int requestCode) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent i = intent != null ? intent : new Intent();
        i.setClass(activity, HtmlDisplayActivity.class);
        i.putExtra("title", title);
        i.putExtra("url", buildUrl(activity, url, opType));
        activity.startActivityForResult(i, requestCode);
    }
}
