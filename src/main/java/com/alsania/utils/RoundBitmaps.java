package com.alsania.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Rounded copies of bitmaps, shared by Utils and the image listeners (which need no more of
 * Utils).
 */
final class RoundBitmaps {

    private RoundBitmaps() {
    }

    /** radius <= 0: the centred circle; otherwise corners rounded by radius pixels. */
    static Bitmap round(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Rect src;
        RectF dst;
        Bitmap out;
        if (radius <= 0) {
            int size = Math.min(w, h);
            int left = (w - size) / 2;
            int top = (h - size) / 2;
            src = new Rect(left, top, left + size, top + size);
            dst = new RectF(0, 0, size, size);
            out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            radius = size / 2f;
        } else {
            src = new Rect(0, 0, w, h);
            dst = new RectF(0, 0, w, h);
            out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(dst, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return out;
    }

    /** Scaled to width x height (kept when either is <= 0), then rounded by radius. */
    static Bitmap resize(Bitmap bitmap, int radius, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled = width > 0 && height > 0 ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap;
        return round(scaled, radius);
    }
}
