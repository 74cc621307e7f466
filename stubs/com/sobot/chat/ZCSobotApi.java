/*
 * Stand-in for the Sobot customer-service SDK (com.sobot.chat), which is not served. The
 * customer-service chat is a remote service that can't be had here: the SDK is "initialised"
 * (the application context is kept for SobotApp), opening the chat opens nothing and only logs
 * it, no message ever arrives, so no unread-count broadcast is ever sent.
 */
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.apiUtils.SobotApp;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.listener.SobotFunctionClickListener;
import com.sobot.chat.utils.LogUtils;

public final class ZCSobotApi {
    private static String partnerId;
    private static SobotFunctionClickListener functionClickListener;

    private ZCSobotApi() {
    }

    /** Keeps the application context and the signed-in partner id. */
    public static void initSobotSDK(Context context, String appKey, String partnerid) {
        if (context != null) {
            SobotApp.setApplicationContext(context.getApplicationContext());
        }
        partnerId = partnerid;
        LogUtils.i("initSobotSDK partnerid=" + partnerid);
    }

    /** The IM pre-connection: there is no service to connect to. */
    public static void checkIMConnected(Context context, String partnerid) {
        LogUtils.i("checkIMConnected: customer service not available");
    }

    public static void setFunctionClickListener(SobotFunctionClickListener listener) {
        functionClickListener = listener;
    }

    /** Signs the current user out of the SDK. */
    public static void outCurrentUserZCLibInfo(Context context) {
        partnerId = null;
    }

    public static void setShowDebug(boolean showDebug) {
        LogUtils.setShowDebug(showDebug);
    }

    public static void setChatTitleDisplayMode(Context context, SobotChatTitleDisplayMode mode, String content, boolean isShowTitle) {
    }

    /** Opens nothing: the customer-service chat is not available. */
    public static void openZCChat(Context context, Information information) {
        LogUtils.i("openZCChat: customer service not available for partnerid="
                + (information != null ? information.getPartnerid() : partnerId));
    }
}
