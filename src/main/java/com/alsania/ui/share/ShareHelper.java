/*
 * Makes a ShareCallback receive ShareResultHandler's success signal. Its onShareFinished runs on
 * the main thread after a successful share, and never after a cancel or failure.
 */
package com.alsania.ui.share;

import android.app.Activity;

/**
 * A ShareResultHandler whose success listener is a ShareHelper.ShareCallback.
 */
public class ShareHelper extends ShareResultHandler {

    public interface ShareCallback {
        void onShareFinished();
    }

    public ShareHelper(Activity activity, final ShareCallback callback) {
        // A null callback passes a null listener, and ShareResultHandler then skips it.
        super(activity, callback == null ? null : new OnShareSuccessListener() {
            @Override
            public void onShareSuccess() {
                callback.onShareFinished();
            }
        });
    }
}
