package com.alsania.utils.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alsania.ui.ProductsActivity;

/**
 * Opens the recharge page (ProductsActivity, which hosts the charge tab of the user's home) on
 * top of the current screen, so going back returns to the room or page it was opened from.
 */
public class RechargeNavigator {

    public static void openRecharge(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ProductsActivity.class);
        // A Context that is not an Activity (the application, a service) needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
