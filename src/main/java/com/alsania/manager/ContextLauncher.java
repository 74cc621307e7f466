/*
 * Opens the recharge screen through UiHelper.RechargeNavigator for the given context, always
 * passing 0.
 */
package com.alsania.manager;

import android.content.Context;

import com.alsania.utils.UiHelper;

public class ContextLauncher {
    public static void launchWithContext(Context context){
        UiHelper.RechargeNavigator.openRecharge(context, 0);
    }
}
