/*
 * Makes a Callback receive ShareResultHandler's success signal. Its onShareSuccess runs on the
 * main thread after a successful share, and never after a cancel or failure.
 */
package com.alsania.ui.share;

import android.app.Activity;

/**
 * A ShareResultHandler whose success listener is a ShareListener.Callback.
 */
public class ShareListener extends ShareResultHandler {

    public interface Callback {
        void onShareSuccess();
    }

    public ShareListener(Activity activity, final Callback callback) {
        // A null callback passes a null listener, and ShareResultHandler then skips it.
        super(activity, callback == null ? null : new OnShareSuccessListener() {
            @Override
            public void onShareSuccess() {
                callback.onShareSuccess();
            }
        });
    }
}
