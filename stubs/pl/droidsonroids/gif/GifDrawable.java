/*
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif), whose native decoder a JVM
 * can't load. It decodes the GIF with the platform's android.graphics.Movie and plays it in a loop,
 * redrawing itself every frame while running (Animatable). Only the members the app calls.
 */
package pl.droidsonroids.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable implements Animatable {
    /** A frame delay used when the file gives none (GIF's customary 100 ms). */
    private static final int DEFAULT_FRAME_MS = 100;

    private final Movie movie;
    private final int frameCount;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean running = true;
    private long startUptime = SystemClock.uptimeMillis();
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
        }
    };

    public GifDrawable(String filePath) throws IOException {
        byte[] data = readAll(filePath);
        movie = Movie.decodeByteArray(data, 0, data.length);
        if (movie == null) {
            throw new IOException("not a GIF: " + filePath);
        }
        frameCount = countFrames(data);
        setBounds(0, 0, movie.width(), movie.height());
    }

    private static byte[] readAll(String filePath) throws IOException {
        try (InputStream in = new FileInputStream(filePath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Counts the image descriptors of a GIF stream (at least 1). */
    static int countFrames(byte[] d) {
        if (d.length < 13) {
            return 1;
        }
        int p = 13;
        if ((d[10] & 0x80) != 0) {
            p += 3 * (1 << ((d[10] & 7) + 1));
        }
        int frames = 0;
        while (p < d.length) {
            int block = d[p++] & 0xff;
            if (block == 0x3b) {
                break;
            } else if (block == 0x21) {
                p++;
                p = skipSubBlocks(d, p);
            } else if (block == 0x2c) {
                frames++;
                if (p + 9 > d.length) {
                    break;
                }
                int flags = d[p + 8] & 0xff;
                p += 9;
                if ((flags & 0x80) != 0) {
                    p += 3 * (1 << ((flags & 7) + 1));
                }
                p++;
                p = skipSubBlocks(d, p);
            } else {
                break;
            }
        }
        return Math.max(frames, 1);
    }

    private static int skipSubBlocks(byte[] d, int p) {
        while (p < d.length) {
            int size = d[p++] & 0xff;
            if (size == 0) {
                break;
            }
            p += size;
        }
        return p;
    }

    /** Length of one pass through the animation, in milliseconds. */
    public int getDuration() {
        int duration = movie.duration();
        return duration > 0 ? duration : frameCount * DEFAULT_FRAME_MS;
    }

    public int getNumberOfFrames() {
        return frameCount;
    }

    @Override
    public void draw(Canvas canvas) {
        int duration = getDuration();
        if (running) {
            movie.setTime((int) ((SystemClock.uptimeMillis() - startUptime) % duration));
        }
        Rect bounds = getBounds();
        int save = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        if (movie.width() > 0 && movie.height() > 0) {
            canvas.scale(bounds.width() / (float) movie.width(), bounds.height() / (float) movie.height());
        }
        movie.draw(canvas, 0, 0, paint);
        canvas.restoreToCount(save);
        if (running) {
            scheduleSelf(nextFrame, SystemClock.uptimeMillis() + Math.max(duration / frameCount, 16));
        }
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            startUptime = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(nextFrame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public int getIntrinsicWidth() {
        return movie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie.height();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
