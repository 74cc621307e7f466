/*
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif), whose native decoder a JVM
 * can't load. It decodes the GIF with the platform's decoders: ImageDecoder's animated drawable
 * where there is one (API 28+), else android.graphics.Movie, else the first frame through
 * BitmapFactory. Frame count and length come from the file's own blocks. It plays in a loop and
 * passes each redraw on to its own callback. Only the members the app calls.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ImageDecoder;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class GifDrawable extends Drawable implements Animatable {
    /** The delay GIF viewers use for a frame that gives none (or less than 20 ms). */
    private static final int DEFAULT_FRAME_MS = 100;

    private final int frameCount;
    private final int duration;
    private final int width;
    private final int height;
    /** One of these draws: an animated (or still) platform drawable, or a Movie. */
    private final Drawable frames;
    private final Movie movie;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean running;
    private long startUptime;
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
        }
    };

    public GifDrawable(String filePath) throws IOException {
        byte[] data = readAll(filePath);
        int[] info = scan(data);
        frameCount = info[0];
        duration = info[1];
        Drawable decoded = null;
        Movie decodedMovie = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                decoded = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(data)));
            } catch (IOException | RuntimeException e) {
                decoded = null;
            }
        }
        if (decoded == null) {
            decodedMovie = Movie.decodeByteArray(data, 0, data.length);
            if (decodedMovie == null || decodedMovie.width() <= 0) {
                decodedMovie = null;
                Bitmap still = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (still == null) {
                    throw new IOException("not a GIF: " + filePath);
                }
                decoded = new BitmapDrawable(null, still);
            }
        }
        frames = decoded;
        movie = decodedMovie;
        width = movie != null ? movie.width() : info[2];
        height = movie != null ? movie.height() : info[3];
        if (frames != null) {
            frames.setCallback(new Callback() {
                @Override
                public void invalidateDrawable(Drawable who) {
                    invalidateSelf();
                }

                @Override
                public void scheduleDrawable(Drawable who, Runnable what, long when) {
                    scheduleSelf(what, when);
                }

                @Override
                public void unscheduleDrawable(Drawable who, Runnable what) {
                    unscheduleSelf(what);
                }
            });
        }
        setBounds(0, 0, width, height);
        start();
    }

    private static byte[] readAll(String filePath) throws IOException {
        try (InputStream in = new FileInputStream(new File(filePath))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Walks the GIF's blocks: returns {frames, length in ms, width, height}; throws when the data
     * is not a GIF.
     */
    static int[] scan(byte[] d) throws IOException {
        if (d.length < 13 || d[0] != 'G' || d[1] != 'I' || d[2] != 'F') {
            throw new IOException("not a GIF");
        }
        int width = (d[6] & 0xff) | (d[7] & 0xff) << 8;
        int height = (d[8] & 0xff) | (d[9] & 0xff) << 8;
        int p = 13;
        if ((d[10] & 0x80) != 0) {
            p += 3 * (1 << ((d[10] & 7) + 1));
        }
        int frames = 0;
        int total = 0;
        int delay = -1;
        while (p < d.length) {
            int block = d[p++] & 0xff;
            if (block == 0x3b) {
                break;
            } else if (block == 0x21) {
                int label = p < d.length ? d[p] & 0xff : 0;
                p++;
                if (label == 0xf9 && p + 4 < d.length) {
                    int centis = (d[p + 2] & 0xff) | (d[p + 3] & 0xff) << 8;
                    delay = centis * 10;
                }
                p = skipSubBlocks(d, p);
            } else if (block == 0x2c) {
                frames++;
                total += delay >= 20 ? delay : DEFAULT_FRAME_MS;
                delay = -1;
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
        frames = Math.max(frames, 1);
        return new int[] {frames, Math.max(total, DEFAULT_FRAME_MS), width, height};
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
        return duration;
    }

    public int getNumberOfFrames() {
        return frameCount;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (frames != null) {
            frames.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (frames != null) {
            frames.draw(canvas);
            return;
        }
        if (running) {
            movie.setTime((int) ((SystemClock.uptimeMillis() - startUptime) % duration));
        }
        Rect bounds = getBounds();
        int save = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.scale(bounds.width() / (float) width, bounds.height() / (float) height);
        movie.draw(canvas, 0, 0, paint);
        canvas.restoreToCount(save);
        if (running) {
            scheduleSelf(nextFrame, SystemClock.uptimeMillis() + Math.max(duration / frameCount, 16));
        }
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        startUptime = SystemClock.uptimeMillis();
        if (frames instanceof Animatable) {
            ((Animatable) frames).start();
        }
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
        if (frames instanceof Animatable) {
            ((Animatable) frames).stop();
        }
        unscheduleSelf(nextFrame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        if (frames != null) {
            frames.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        if (frames != null) {
            frames.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
