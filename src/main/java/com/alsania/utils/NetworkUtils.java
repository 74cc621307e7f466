/*
 * Reads the active network from ConnectivityManager and maps it to one of three codes; a null
 * context, a missing service or a network that is not connected all give NONE.
 */
package com.alsania.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Kind of the active network: -1 none, 1 WiFi, 0 mobile (or any other connected network).
 */
public class NetworkUtils {

    public static final int NONE = -1;
    public static final int MOBILE = 0;
    public static final int WIFI = 1;

    public static int getNetworkType(Context context) {
        if (context == null) {
            return NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        // Any connected type other than WiFi, e.g. Ethernet, counts as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
    }
}
