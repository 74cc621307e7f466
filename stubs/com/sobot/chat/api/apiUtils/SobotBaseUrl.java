/*
 * Stand-in for the Sobot customer-service SDK (com.sobot.chat), which is not served: the host
 * setting, kept but never called.
 */
package com.sobot.chat.api.apiUtils;

public final class SobotBaseUrl {
    private static String apiHost;

    private SobotBaseUrl() {
    }

    public static void setApi_Host(String host) {
        apiHost = host;
    }

    public static String getApi_Host() {
        return apiHost;
    }
}
