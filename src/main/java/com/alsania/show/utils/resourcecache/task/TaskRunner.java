package com.alsania.show.utils.resourcecache.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs small jobs of the resource cache later on the main thread.
 */
public class TaskRunner {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }
}
