package com.alsania.ui.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alsania.ui.social.SocialCallback;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.lang.ref.WeakReference;

/**
 * End of a share started from a room: on the main thread it hides the progress, shows the
 * success, cancel or failure toast, and on success tells the listener. The activity is held
 * weakly, so a late answer keeps no closed screen alive.
 */
public class ShareResultHandler implements SocialCallback {

    public interface OnShareSuccessListener {
        void onShareSuccess();
    }

    private final WeakReference<Activity> activityRef;
    private final OnShareSuccessListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ShareResultHandler(Activity activity, OnShareSuccessListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        finish(R.string.share_success, true);
    }

    @Override
    public void onCancel() {
        finish(R.string.share_cancel, false);
    }

    @Override
    public void onError() {
        finish(R.string.share_fail, false);
    }

    private void finish(final int message, final boolean success) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = activityRef.get();
                if (activity != null) {
                    Utils.dismissProgress(activity);
                }
                Utils.showToastRes(message);
                if (success && listener != null) {
                    listener.onShareSuccess();
                }
            }
        });
    }
}
