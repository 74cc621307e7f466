package com.alsania.utils;

import android.graphics.Bitmap;

/**
 * Fits a bitmap to the size an animation asset declares.
 */
public class BitmapScaler {

    /** bitmap scaled to width x height; the bitmap itself when it already has that size. */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0
                || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
