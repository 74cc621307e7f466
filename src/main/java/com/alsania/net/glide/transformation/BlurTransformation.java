/*
 * Blurs a bitmap for Glide. transform draws the source, shrunk by sampling, into a pooled
 * ARGB_8888 bitmap, then runs three pairs of box-blur passes over its pixel array and writes the
 * result back. The returned bitmap keeps the reduced size, not outWidth by outHeight. ID, radius
 * and sampling together make up the disk cache key, equals and hashCode, so Glide treats two
 * instances with equal values as the same transformation.
 */
package com.alsania.net.glide.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Blurs an image for Glide: it is first scaled down by sampling (which also speeds the blur up),
 * then blurred with three box-blur passes of the given radius, which come close to a Gaussian blur.
 */
public class BlurTransformation extends BitmapTransformation {
    /**
     * This string feeds updateDiskCacheKey, so changing it makes Glide stop matching blurred
     * images it has already cached.
     */
    private static final String ID = "com.alsania.net.glide.transformation.BlurTransformation.1";

    private final int radius;
    private final int sampling;

    public BlurTransformation(int radius, int sampling) {
        // A negative radius becomes 0, which means no blur. A sampling below 1 becomes 1, which
        // also keeps the divisions in transform from dividing by zero.
        this.radius = Math.max(radius, 0);
        this.sampling = Math.max(sampling, 1);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // This is integer division. For example, a 1000x750 source with sampling 4 gives 250x187,
        // and the size never drops below 1x1.
        int width = Math.max(toTransform.getWidth() / sampling, 1);
        int height = Math.max(toTransform.getHeight() / sampling, 1);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas lets the full-size source be drawn at 0,0 and still land inside the
        // smaller bitmap, filtered.
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        if (radius > 0) {
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] scratch = new int[pixels.length];
            for (int pass = 0; pass < 3; pass++) {
                // Rows go from pixels into scratch and columns go from scratch back into pixels,
                // so each pass leaves its result in pixels for the next pass and for setPixels.
                boxBlur(pixels, scratch, width, height, radius, true);
                boxBlur(scratch, pixels, width, height, radius, false);
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        return bitmap;
    }

    /** One box-blur pass along rows (horizontal) or columns, from src into dst. */
    static void boxBlur(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            long a = 0, r = 0, g = 0, b = 0;
            // Edges repeat the first or last pixel through clamp. For example, with radius 2 the
            // window is 5, and the first sum is src[0] three times plus src[1] and src[2].
            int window = 2 * radius + 1;
            for (int i = -radius; i <= radius; i++) {
                int c = src[start + clamp(i, length) * step];
                a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each channel is averaged on its own, truncated by integer division and packed
                // back into one ARGB int.
                dst[start + i * step] = (int) (a / window) << 24 | (int) (r / window) << 16
                        | (int) (g / window) << 8 | (int) (b / window);
                // Dropping the pixel at i-radius and adding the one at i+radius+1 slides the
                // window by one, so each output costs the same whatever the radius.
                int out = src[start + clamp(i - radius, length) * step];
                int in = src[start + clamp(i + radius + 1, length) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Both radius and sampling enter the digest, so images blurred with different settings are
        // cached apart.
        messageDigest.update((ID + radius + sampling).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }
}
