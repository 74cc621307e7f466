/*
 * Stand-in for the Sobot customer-service SDK (com.sobot.chat), which is not served: how the
 * chat page shows its title.
 */
package com.sobot.chat.api.enumtype;

public enum SobotChatTitleDisplayMode {
    Default, ShowFixedText, ShowCompanyName
}
