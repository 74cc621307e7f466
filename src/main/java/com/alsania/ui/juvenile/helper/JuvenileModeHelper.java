package com.alsania.ui.juvenile.helper;

import android.app.Activity;
import android.content.Intent;

import com.alsania.ui.juvenile.activity.JuvenileHallActivity;
import com.alsania.utils.AppPreferences;

/**
 * Keeps a user in juvenile mode out of the ordinary homes: the homes call checkJuvenileMode when
 * they open or are brought back with a new intent.
 */
public class JuvenileModeHelper {

    /** True when juvenile mode is offered and the logged-in user has it on. */
    public static boolean isJuvenileUser(Activity activity) {
        return JuvenileModeChecker.isJuvenileMode()
                && AppPreferences.getLoginInfo(activity).getJuvenileMode() == 1;
    }

    /**
     * If the logged-in user is in juvenile mode, opens the juvenile hall in place of the given
     * home, which is finished, and returns true; otherwise does nothing and returns false.
     */
    public static boolean checkJuvenileMode(Activity activity) {
        if (activity == null || activity.isFinishing() || !isJuvenileUser(activity)) {
            return false;
        }
        activity.startActivity(new Intent(activity, JuvenileHallActivity.class));
        activity.finish();
        return true;
    }
}
