package com.alsania.utils;

import android.content.Context;

/**
 * Screen openers reachable from any Context.
 */
public class UiHelper {

    public static class RechargeNavigator {

        /**
         * Opens the recharge screen. entry says where it was opened from (0: outside a room) and
         * is logged only.
         */
        public static void openRecharge(Context context, int entry) {
            LogUtil.info("UiHelper", "open recharge from entry " + entry);
            com.alsania.utils.pay.RechargeNavigator.openRecharge(context);
        }
    }
}
