/*
 * Stand-in for the Sobot customer-service SDK (com.sobot.chat), which is not served: the older
 * entry point, of which only the chat avatar setting is called. No chat page exists to show it.
 */
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.enumtype.SobotChatAvatarDisplayMode;

public final class SobotApi {
    private SobotApi() {
    }

    public static void setChatAvatarDisplayMode(Context context, SobotChatAvatarDisplayMode mode, String content, boolean isShowAvatar) {
    }
}
