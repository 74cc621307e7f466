/*
 * Each downloader resolves its cache file from the URL. start then either posts onSuccess for a
 * file already present, or calls onStart and runs download on a new thread. download wraps the
 * HTTP body in a counting stream that posts onProgress for every chunk read, and
 * FileUtils.writeToFile copies that stream into the file. The boolean result is posted as
 * onSuccess or onFailure. Every callback except onStart goes through the one static main-thread
 * handler.
 */
package com.sjbase.download;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.sjbase.AppContextHolder;
import com.sjbase.util.FileUtils;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into the app's cache (the name is taken from the URL, with the given suffix)
 * on a background thread, and reports on the main thread. A file already downloaded is reported
 * at once. The view given is handed back with the result.
 */
public class FileDownloader {

    public interface Callback {
        void onStart(String filePath);

        void onSuccess(String filePath, View view);

        void onProgress(int currentSize, int totalSize);

        default void onFailure(String url) {
        }
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private final File file;
    private final Callback callback;
    private final View view;

    public FileDownloader(String url, String suffix, Callback callback, View view) {
        this.url = url;
        this.callback = callback;
        this.view = view;
        File dir = new File(AppContextHolder.getContext().getCacheDir(), "download");
        // The name is the URL's hash in hex, an underscore, the URL's length and the suffix. For
        // example, a hash of -1, a length of 20 and suffix ".mp4" give ffffffff_20.mp4. The
        // download folder is not made here; writeToFile makes it.
        this.file = new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length() + suffix);
    }

    public String getFilePath() {
        return file.getAbsolutePath();
    }

    public void start() {
        final String path = file.getAbsolutePath();
        if (file.exists()) {
            // Posted rather than called, so onSuccess runs on the main thread after start returns,
            // just as it does after a fresh download.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(path, view);
                }
            });
            return;
        }
        // onStart runs on the caller's thread, before the worker starts.
        callback.onStart(path);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) callback.onSuccess(path, view);
                        else callback.onFailure(url);
                    }
                });
            }
        }, "FileDownloader").start();
    }

    private boolean download() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any 2xx status passes. For example, 204 / 100 is 2 and passes, while 304 / 100 is 3
            // and fails.
            if (connection.getResponseCode() / 100 != 2) return false;
            // HttpURLConnection gives -1 when the server sends no length, and onProgress then
            // receives -1 as totalSize.
            final int total = connection.getContentLength();
            InputStream in = new FilterInputStream(connection.getInputStream()) {
                private int read;

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    int n = super.read(b, off, len);
                    if (n > 0) {
                        read += n;
                        // A final copy of the running count, because read keeps growing before the
                        // posted task runs.
                        final int current = read;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(current, total);
                            }
                        });
                    }
                    return n;
                }
            };
            return FileUtils.writeToFile(in, file);
        } catch (IOException e) {
            return false;
        } finally {
            // Runs on every path, including the early return on a non-2xx status.
            if (connection != null) connection.disconnect();
        }
    }
}
