package com.alsania.utils;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;

import com.alsania.view.GlobalMsgFlyView;

import java.util.LinkedList;

/**
 * Plays the room's global (rich text) messages one at a time in their container: each flies in
 * as a GlobalMsgFlyView, the next waits in a queue of at most 10 (the oldest is dropped), and the
 * container hides when the queue is empty. Messages show on the plain text background.
 */
public class SoundHelper {

    private static final int MAX_QUEUE = 10;

    private final Activity activity;
    private final RelativeLayout container;
    private final LinkedList<String[]> queue = new LinkedList<>();
    private boolean showing;

    public SoundHelper(Activity activity, RelativeLayout container) {
        this.activity = activity;
        this.container = container;
    }

    /** message is HTML; url is opened on tap; track names the message kind in click events. */
    public void showMessage(String message, String url, String style, String track) {
        queue.add(new String[]{message, url, style, track});
        if (queue.size() > MAX_QUEUE) {
            queue.removeFirst();
        }
        if (!showing) {
            showNext();
        }
    }

    private void showNext() {
        if (queue.isEmpty() || activity.isFinishing()) {
            showing = false;
            container.setVisibility(View.GONE);
            return;
        }
        showing = true;
        String[] item = queue.removeFirst();
        container.setVisibility(View.VISIBLE);
        GlobalMsgFlyView view = new GlobalMsgFlyView(activity);
        view.setDurations(500, 7000);
        view.setParentAndListener(container, new GlobalMsgFlyView.FlyExitListener() {
            @Override
            public void onFlyFinished(GlobalMsgFlyView msgView) {
                msgView.reset();
                container.removeView(msgView);
                showNext();
            }
        });
        view.show(null, null, Html.fromHtml(item[0] == null ? "" : item[0]), item[1], item[3]);
    }
}
