package com.alsania.utils;

import android.graphics.Bitmap;

/**
 * Bitmap sizing for animation assets.
 */
public class BitmapUtils {

    /** bitmap scaled to width x height; the bitmap itself when it already has that size. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return BitmapScaler.scale(bitmap, width, height);
    }
}
