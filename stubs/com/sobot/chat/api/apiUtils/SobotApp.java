/*
 * Stand-in for the Sobot customer-service SDK (com.sobot.chat), which is not served: holds the
 * application context that ZCSobotApi.initSobotSDK was given.
 */
package com.sobot.chat.api.apiUtils;

import android.content.Context;

public final class SobotApp {
    private static Context applicationContext;

    private SobotApp() {
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
