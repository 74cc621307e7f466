/*
 * Starts a vibration described by an Intent: the pattern and repeat index come from extras, are
 * checked, and are then passed to the system Vibrator, with failures only printed.
 */
package com.alsania.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.alsania.ui.ShowSelfApp;

public class VibratorUtils {

    private static boolean isValidPattern(long[] pattern, int repeat) {
        if (pattern == null || pattern.length == 0)
            return false;
        // repeat is -1 for no repeat or an index into pattern to loop from; for a pattern of
        // length 3 this accepts -1 through 2.
        return repeat >= -1 && repeat < pattern.length;
    }

    public static void vibrateFromIntent(Intent intent) {
        if (intent == null)
            return;
        long[] pattern = intent.getLongArrayExtra(IntentRouter.IntentExtraKey.Pattern.name());
        int repeat = intent.getIntExtra(IntentRouter.IntentExtraKey.Repeat.name(), -1);
        if (isValidPattern(pattern, repeat)) {
            vibrate(pattern, repeat);
        }
    }


    private static void vibrate(long[] pattern, int repeat){
        try {
            Vibrator vibrator = (Vibrator) ShowSelfApp.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(pattern, repeat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
