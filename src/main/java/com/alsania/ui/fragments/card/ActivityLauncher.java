/*
 * Starts the push-stream room screen for a given id. The activity is held through a weak
 * reference, so a launcher that outlives its activity does nothing once that activity has been
 * collected.
 */
package com.alsania.ui.fragments.card;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.show.RoomLauncher;

import java.lang.ref.WeakReference;

public class ActivityLauncher {
    private WeakReference<BaseActivity> activityRef;
    private int targetId;

    public ActivityLauncher(BaseActivity activity) {
        activityRef = new WeakReference<BaseActivity>(activity);
    }

    public void launch(int id) {
        BaseActivity activity = activityRef.get();
        if (activity != null) {
            targetId = id;

            RoomLauncher.startPushStream(activity, targetId, 666);
            // An HtmlDisplayActivity host is finished right after the room starts; any other host
            // stays open.
            if (activity instanceof HtmlDisplayActivity) {
                activity.finish();
            }
        }
    }

}
