package com.alsania.show.utils.resourcecache.callback;

/**
 * Outcome of one DownloadTask.download, reported on the downloading thread before download
 * returns.
 */
public interface DownloadCallback {

    /** downloadedBytes is the size of what was fetched over the network. */
    void onSuccess(long downloadedBytes);

    void onFailure(Exception e);
}
