package com.alsania.utils;

import android.text.TextUtils;

/**
 * Fetches a picture to the local download folder and then hands its file path to the callback
 * (on the main thread); a local path or non-http address is handed over at once. After cancel()
 * the callback is not called.
 */
public class ImageLoadTask {

    public interface Callback {
        void onImageReady(String imageUrl);
    }

    private final String url;
    private final Callback callback;
    private volatile boolean cancelled;

    public ImageLoadTask(String url, Callback callback) {
        this.url = url;
        this.callback = callback;
    }

    public void start() {
        if (TextUtils.isEmpty(url) || callback == null) {
            return;
        }
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            callback.onImageReady(url);
            return;
        }
        new FileDownloader(url, ".img", new FileDownloader.DownloadCallback() {
            @Override
            public void onProgress(int progress, int max) {
            }

            @Override
            public void onSuccess(String filePath) {
                if (!cancelled) {
                    callback.onImageReady(filePath);
                }
            }
        }).start();
    }

    public void cancel() {
        cancelled = true;
    }
}
