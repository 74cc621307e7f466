/*
 * Runs each download as a task on one pool shared by all instances, and reports back through a
 * Handler on the main looper. start() first tells a DownloadListener on the caller's thread. The
 * task then either finds a non-empty target or calls download(). download() writes into a
 * temporary file and renames it onto the target only after the whole body is read, so the target
 * never holds a partial body. Progress and success are posted from the same worker to the same
 * Handler, so all progress reports arrive before the single success report.
 */
package com.alsania.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads one file on a background thread and reports on the main thread. Without a folder and
 * key the file goes to downloadDir, named after the URL (FileNameUtils.toFileName) plus the
 * extension. A file already there and not empty is not fetched again. A failed download is
 * logged and reported to nobody; its partial file is removed.
 */
public class FileDownloader {

    public interface DownloadCallback {
        void onProgress(int progress, int max);

        void onSuccess(String filePath);
    }

    public interface DownloadListener extends DownloadCallback {
        void onStart(String url, View view);
    }

    /** Default folder of downloaded pictures (ads, message backgrounds). */
    public static final String downloadDir = defaultDir();

    /**
     * Shared by every instance, so at most three downloads run at once and later ones wait in the
     * pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    /**
     * Destination file; its presence with non-zero length is what makes start() skip the network.
     */
    private final File target;
    private final DownloadCallback callback;

    public FileDownloader(String url, String extension, DownloadCallback callback) {
        // toFileName gives the MD5 hex of the URL, so one URL maps to one file name across runs,
        // e.g. 32 hex digits plus ".img" when ImageLoadTask calls this.
        this(url, extension, FileNameUtils.toFileName(url), downloadDir, callback);
    }

    public FileDownloader(String url, String extension, String key, String dir, DownloadCallback callback) {
        this.url = url;
        // A null extension adds nothing, so the name is the key alone.
        this.target = new File(dir, key + (extension == null ? "" : extension));
        this.callback = callback;
    }

    private static String defaultDir() {
        try {
            // getExternalFilesDir answers null when external storage is unavailable, and then the
            // internal files folder is used instead.
            File dir = ShowSelfApp.getInstance().getApplicationContext().getExternalFilesDir("download");
            if (dir == null) {
                dir = new File(ShowSelfApp.getInstance().getApplicationContext().getFilesDir(), "download");
            }
            return dir.getAbsolutePath();
        } catch (RuntimeException e) {
            // Any runtime failure while building the path, such as no application instance yet,
            // falls back to the JVM temporary folder so the static field still gets a value.
            return new File(System.getProperty("java.io.tmpdir"), "download").getAbsolutePath();
        }
    }

    public void start() {
        // Only a DownloadListener hears of the start; it is called on the caller's thread, before
        // the task is queued, and always with a null view.
        if (callback instanceof DownloadListener) {
            ((DownloadListener) callback).onStart(url, null);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The || short-circuits: a non-empty target counts as success with no request, and
                // File.length() is 0 for a missing file.
                final boolean ok = target.length() > 0 || download(url, target, new Progress() {
                    @Override
                    public void on(final long done, final long total) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    // total comes straight from getContentLength, so max is -1
                                    // when the server sends no length.
                                    callback.onProgress((int) done, (int) total);
                                }
                            }
                        });
                    }
                });
                // A failure posts nothing, so the callback never hears back.
                if (ok) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(target.getAbsolutePath());
                            }
                        }
                    });
                }
            }
        });
    }

    interface Progress {
        void on(long done, long total);
    }

    /** Fetches url into target through a temporary file. Answers whether it worked. */
    static boolean download(String url, File target, Progress progress) {
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // The thread id keeps two workers fetching the same URL apart, e.g. target abc.img on
        // thread 12 is written as abc.img.12.tmp.
        File temp = new File(target.getAbsolutePath() + "." + Thread.currentThread().getId() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Integer division keeps only the status class: 200 to 299 give 2, while e.g. 404
            // gives 4 and ends the download before any body is read.
            if (conn.getResponseCode() / 100 != 2) {
                LogUtil.warn("FileDownloader", "HTTP " + conn.getResponseCode() + " for " + url);
                return false;
            }
            long total = conn.getContentLength();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (progress != null) {
                        progress.on(done, total);
                    }
                }
            }
            // The streams are closed by the try-with-resources before this, so the rename moves a
            // complete file; renameTo answers false rather than throwing.
            return temp.renameTo(target);
        } catch (IOException | RuntimeException e) {
            LogUtil.error("FileDownloader", "download failed: " + url, e);
            return false;
        } finally {
            // After a successful rename the temporary file is gone and this does nothing; after
            // any failure it removes the partial data.
            temp.delete();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
