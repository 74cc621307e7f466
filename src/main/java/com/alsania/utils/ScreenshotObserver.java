/*
 * A ContentObserver on the external images table calls checkLatest() on the main thread for each
 * change. checkLatest() reads the newest row by date added and broadcasts its path when
 * isScreenshot accepts it and it differs from the last path sent. lastPath therefore turns several
 * notifications about the same newest image into one broadcast. startObserve and stopObserve
 * register and unregister the observer, and the observing flag makes repeated calls do nothing.
 */
package com.alsania.utils;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches the media store for new screenshots while started, and announces each one with the
 * app-internal broadcast "com.alsania.receive_screenshot" (extra "filePath"). An image counts as
 * a screenshot when its path or name says so and it was added within the last 10 seconds.
 */
public class ScreenshotObserver {

    public static final String ACTION = "com.alsania.receive_screenshot";

    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screencapture", "截屏", "截图"};

    private final Context context;
    private final ContentObserver observer;
    private String lastPath;
    private boolean observing;

    public ScreenshotObserver(Context context) {
        // Keeps the application context, so the observer holds no activity.
        this.context = context.getApplicationContext();
        this.observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkLatest();
            }
        };
    }

    public void startObserve() {
        if (observing) {
            return;
        }
        // true also delivers changes to descendant URIs such as single image rows.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        observing = true;
    }

    public void stopObserve() {
        if (!observing) {
            return;
        }
        context.getContentResolver().unregisterContentObserver(observer);
        observing = false;
    }

    private void checkLatest() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            // DATE_ADDED is in seconds since the epoch, hence the multiplication to milliseconds
            // below.
            long addedSeconds = cursor.getLong(1);
            if (isScreenshot(path, addedSeconds * 1000L, System.currentTimeMillis()) && !path.equals(lastPath)) {
                lastPath = path;
                Intent intent = new Intent(ACTION);
                // Setting the package limits delivery to receivers in this app.
                intent.setPackage(context.getPackageName());
                intent.putExtra("filePath", path);
                context.sendBroadcast(intent);
            }
        } catch (RuntimeException e) {
            LogUtil.error("ScreenshotObserver", "media query failed", e);
        }
    }

    static boolean isScreenshot(String path, long addedMillis, long nowMillis) {
        // The absolute difference accepts images up to 10 s old and also up to 10 s ahead of now:
        // added at 1000 s, now 1009500 ms gives 9500 and passes, now 1011000 ms gives 11000 and
        // fails.
        if (path == null || Math.abs(nowMillis - addedMillis) > 10000) {
            return false;
        }
        // Locale.ROOT keeps lowercasing independent of the device language; the Chinese keywords
        // are unaffected by it.
        String lower = path.toLowerCase(Locale.ROOT);
        for (String key : KEYWORDS) {
            if (lower.contains(key)) {
                return true;
            }
        }
        return false;
    }
}
