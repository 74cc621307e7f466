/*
 * Fetches a zip and unpacks it off the main thread, reusing a non-empty folder already at
 * dir/name. start() runs one worker thread that checks the folder, downloads through
 * FileDownloader with progress posted to the main looper, then unpacks with Zips.unzip. onComplete
 * is posted with the folder's absolute path only when the folder was already there or both steps
 * succeed. Every callback call goes through the MAIN handler and first checks callback for null.
 */
package com.alsania.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Downloads a zip to dir/name+extension and unpacks it into dir/name, on a background thread;
 * onComplete gets the unpacked folder on the main thread. An already unpacked folder is reused.
 */
public class ZipDownloader {

    public interface DownloadCallback {
        void onComplete(String unZipPath);

        void onProgress(long fileSize, int progress);
    }

    /**
     * Handler on the main looper, so the callback always runs on the UI thread and never on the
     * worker.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final File zipFile;
    private final File folder;
    private final DownloadCallback callback;

    public ZipDownloader(String url, String extension, String name, String dir, DownloadCallback callback) {
        this.url = url;
        // Example: name "pack" with extension ".zip" gives dir/pack.zip, while folder is dir/pack.
        this.zipFile = new File(dir, name + (extension == null ? "" : extension));
        this.folder = new File(dir, name);
        this.callback = callback;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A non-empty folder skips both the download and the unpacking.
                boolean ready = isUnpacked();
                if (!ready && FileDownloader.download(url, zipFile, new FileDownloader.Progress() {
                    @Override
                    public void on(final long done, final long total) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    // Example: done 512 of total 2048 gives 25; done * 100 is
                                    // computed as a long before the cast, and a total of 0 or less
                                    // reports 0.
                                    callback.onProgress(total, total > 0 ? (int) (done * 100 / total) : 0);
                                }
                            }
                        });
                    }
                })) {
                    // ready becomes true only when unzip returns a folder; after a failed download
                    // or unzip nothing is posted at all.
                    ready = Zips.unzip(zipFile) != null;
                }
                if (ready) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onComplete(folder.getAbsolutePath());
                            }
                        }
                    });
                }
            }
        }, "zip-download").start();
    }

    private boolean isUnpacked() {
        String[] names = folder.list();
        // list() returns null for a missing folder, so an absent or empty folder counts as not
        // unpacked.
        return folder.isDirectory() && names != null && names.length > 0;
    }
}
