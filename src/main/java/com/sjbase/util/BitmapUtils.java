package com.sjbase.util;

import android.graphics.Bitmap;

/** Bitmap helpers. */
public class BitmapUtils {

    /** The bitmap scaled to width × height (the same bitmap when it already has that size). */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) return bitmap;
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
