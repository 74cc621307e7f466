/*
 * Holds a shared alias map and a 128-entry LRU of decoded bitmaps keyed by url. A null url or
 * bitmap is never stored, and a null url reads as a miss.
 */
package com.alsania.ui.emoji;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.LinkedHashMap;

public class EmojiManager {

    public static LinkedHashMap<String, String> emojiMap = new LinkedHashMap<>();

    private static final LruCache<String, Bitmap> bitmapCache = new LruCache<>(128);

    public static Bitmap getCachedBitmap(String url) {
        return url == null ? null : bitmapCache.get(url);
    }

    public static void cacheBitmap(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            bitmapCache.put(url, bitmap);
        }
    }
}
