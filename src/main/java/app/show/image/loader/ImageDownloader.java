/*
 * Saves a picture as a JPEG in the shared Pictures directory and reports the outcome through a
 * callback. download calls onStart on the caller's thread, runs save on a new thread, and posts
 * the outcome to the main looper. save uses the given bitmap, or fetches one over HTTP when none
 * is given. It writes a time-named file and hands its path to the media scanner.
 */
package app.show.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a picture into the phone's Pictures folder: the bitmap already on screen when there is one,
 * else the one fetched from its url. The callback is told on the main thread.
 */
public class ImageDownloader {
    /**
     * Created lazily by getInstance under the class lock, so all callers share one instance.
     */
    private static ImageDownloader instance;
    /**
     * Bound to the main looper, so onSuccess and onFailure run on the UI thread even though save
     * runs on a worker thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ImageDownloader getInstance() {
        if (instance == null) {
            instance = new ImageDownloader();
        }
        return instance;
    }

    public void download(final Context context, final String url, final Bitmap bitmap, final DownloadCallback callback) {
        if (callback != null) {
            // Runs synchronously, before the worker thread exists.
            callback.onStart();
        }
        // Each call starts its own thread, so concurrent downloads run in parallel.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean saved = save(context, url, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null callback the picture is still saved; only the report is
                        // skipped.
                        if (callback == null) {
                            return;
                        }
                        if (saved) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Never throws. A null image, a directory that can't be made, a failed compress or any
     * exception all yield false.
     */
    private boolean save(Context context, String url, Bitmap bitmap) {
        try {
            // A non-null bitmap wins, and url is then ignored.
            Bitmap image = bitmap != null ? bitmap : fetch(url);
            if (image == null) {
                return false;
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                // The finally block closes the stream on every path, including this early return.
                if (!image.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    return false;
                }
            } finally {
                out.close();
            }
            // Runs after close, so the scanner sees the finished file. A null listener means true
            // is returned without waiting for the scan.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null for an empty url or a non-200 response. Network errors propagate to save's
     * catch.
     */
    private Bitmap fetch(String url) throws Exception {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
