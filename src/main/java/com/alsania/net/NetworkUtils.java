/*
 * Reports whether the device has a connected active network and what kind it is. activeNetwork
 * asks the ConnectivityManager for the active NetworkInfo, isNetworkAvailable and getNetworkType
 * read it, and getNetType turns getNetworkType's code for the application context into a label.
 */
package com.alsania.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alsania.ui.ShowSelfApp;

/**
 * The kind of network the device is on.
 */
public class NetworkUtils {

    /**
     * These are the codes getNetworkType returns, and getNetType switches on these same values to
     * pick its label.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    private NetworkUtils() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no active network, so callers get false or
        // NETWORK_NONE instead of a NullPointerException.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** One of NETWORK_NONE, NETWORK_WIFI, NETWORK_MOBILE, NETWORK_OTHER. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected counts as none, the same test
        // isNetworkAvailable uses.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            // Every other transport type falls into NETWORK_OTHER.
            default:
                return NETWORK_OTHER;
        }
    }

    /** "WIFI", "MOBILE", "OTHER" or "NONE" for the application's current network. */
    public static String getNetType() {
        switch (getNetworkType(ShowSelfApp.getInstance())) {
            case NETWORK_WIFI:
                return "WIFI";
            case NETWORK_MOBILE:
                return "MOBILE";
            case NETWORK_OTHER:
                return "OTHER";
            // NETWORK_NONE lands here, as would any code outside the four constants.
            default:
                return "NONE";
        }
    }
}
