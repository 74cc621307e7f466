/*
 * Stand-in for the Sobot customer-service SDK (com.sobot.chat), which is not served: how the
 * chat page shows the agent's avatar.
 */
package com.sobot.chat.api.enumtype;

public enum SobotChatAvatarDisplayMode {
    Default, ShowFixedAvatar, ShowCompanyAvatar
}
