/*
 * Stand-in for the Sobot customer-service SDK (com.sobot.chat), which is not served: its log,
 * written to android.util.Log under the tag "sobot" while debug output is on.
 */
package com.sobot.chat.utils;

import android.util.Log;

public final class LogUtils {
    private static boolean showDebug = true;

    private LogUtils() {
    }

    public static void setShowDebug(boolean show) {
        showDebug = show;
    }

    public static void i(String msg) {
        if (showDebug) {
            Log.i("sobot", String.valueOf(msg));
        }
    }
}
