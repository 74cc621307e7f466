/*
 * Stand-in for the Sobot customer-service SDK (com.sobot.chat), which is not served: told when a
 * function of the chat page is tapped (never, as no chat page opens).
 */
package com.sobot.chat.listener;

import android.content.Context;

public interface SobotFunctionClickListener {
    void onClickFunction(Context context, SobotFunctionType type);
}
