package com.alsania.ui.juvenile.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alsania.manager.ResourceConfig;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.DateUtils;

/**
 * The daily usage limit of juvenile mode. While the juvenile hall is in front it counts the time
 * used today by the logged-in user (kept per user and day in the "juvenile_time_limit" prefs);
 * once the limit (server constant "juvenile.time.limit.minutes", else 40 minutes) is used up, the
 * listener is told and the guardian's password is needed (JuvenileChangePasswordActivity with
 * "clearTimeLimit"), which lifts the limit for the rest of the day through clearTimeLimit.
 */
public class JuvenileTimeLimitManager {

    public interface TimeLimitListener {
        /** Today's allowed time is used up. The counting has stopped. */
        void onTimeLimitReached();
    }

    public static final String KEY_LIMIT_MINUTES = "juvenile.time.limit.minutes";
    public static final int DEFAULT_LIMIT_MINUTES = 40;
    private static final String PREFS = "juvenile_time_limit";
    /** How often the used time is saved and checked. */
    private static final long TICK_MILLIS = 10 * 1000L;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static int countingUserId;
    private static long lastTick;
    private static TimeLimitListener listener;

    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            addElapsed();
            if (isTimeLimited(countingUserId)) {
                TimeLimitListener l = listener;
                stop();
                if (l != null) {
                    l.onTimeLimitReached();
                }
            } else {
                handler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    private static SharedPreferences prefs() {
        return ShowSelfApp.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The allowed minutes a day. */
    public static int getLimitMinutes() {
        int minutes = ResourceConfig.getConstantInt(KEY_LIMIT_MINUTES);
        return minutes > 0 ? minutes : DEFAULT_LIMIT_MINUTES;
    }

    /** Milliseconds the user has used today. */
    public static long getUsedMillis(int userId) {
        return prefs().getLong("used_" + userId + "_" + DateUtils.getToday(), 0);
    }

    /** True when the user has used up today's time and the password has not lifted the limit today. */
    public static boolean isTimeLimited(int userId) {
        if (DateUtils.getToday().equals(prefs().getString("cleared_" + userId, null))) {
            return false;
        }
        return getUsedMillis(userId) >= getLimitMinutes() * 60 * 1000L;
    }

    /** The guardian's password was given: no limit for this user for the rest of today. */
    public static void clearTimeLimit(int userId) {
        prefs().edit().putString("cleared_" + userId, DateUtils.getToday()).apply();
    }

    /**
     * Starts counting for the user. If today's time is already used up, the listener is told at
     * once (posted) instead. Calling it again replaces the listener and keeps one count running.
     */
    public static void start(int userId, TimeLimitListener l) {
        if (isCounting()) {
            addElapsed();
        }
        handler.removeCallbacks(tick);
        countingUserId = userId;
        listener = l;
        lastTick = SystemClock.elapsedRealtime();
        if (isTimeLimited(userId)) {
            handler.post(tick);
        } else {
            handler.postDelayed(tick, TICK_MILLIS);
        }
    }

    /** Saves the time counted so far and stops counting. */
    public static void stop() {
        if (isCounting()) {
            addElapsed();
        }
        handler.removeCallbacks(tick);
        listener = null;
        lastTick = 0;
    }

    public static boolean isCounting() {
        return lastTick != 0;
    }

    private static void addElapsed() {
        if (lastTick == 0) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - lastTick;
        lastTick = now;
        if (elapsed <= 0) {
            return;
        }
        String key = "used_" + countingUserId + "_" + DateUtils.getToday();
        SharedPreferences sp = prefs();
        sp.edit().putLong(key, sp.getLong(key, 0) + elapsed).apply();
    }
}
