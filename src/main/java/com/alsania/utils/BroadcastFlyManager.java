/*
 * Queues room-wide broadcasts and plays them one at a time as fly-in views inside a container
 * layout. postBroadcast hops to a background HandlerThread, which wraps the fields in a
 * BroadcastItem and sends it back as message 111 to handler. As a result, enqueue, showBroadcast
 * and showNext all run on the thread that built the manager, and they share queue and shownCount
 * without locks. Each finished fly view decrements shownCount and pulls the next queued item.
 * clear empties everything and stops the background thread, and postBroadcast recreates that
 * thread on its next call.
 */
package com.alsania.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.view.RoomBroadcastFlyView;
import com.talritix.ui.R;

import java.util.LinkedList;

public class BroadcastFlyManager {
    private int maxShown = 1; // 同时飞出的全频广播的最大数量
    private int shownCount = 0; // 正在飞的全频广播数量
    private int startDelay;
    /**
     * Milliseconds each view stays on screen. createFlyView applies it only to views made
     * afterwards. It drops to 5000 while more than 6 items wait and returns to 7000 once 6 or
     * fewer remain.
     */
    private int stayDuration;

    private HandlerThread flyThread;
    private Handler flyThreadHandler;
    private LinkedList<BroadcastItem> queue; // 排队的全频广播
    private Activity activity;
    private RelativeLayout container;
    private boolean isPortrait;

    /**
     * Built with the no-argument constructor, so it delivers on the looper of the thread that
     * constructs the manager.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111) {
                BroadcastItem item = (BroadcastItem) msg.obj;
                enqueue(item);
            }
        }
    };

    public BroadcastFlyManager(Activity activity,
                               RelativeLayout container, boolean isPortrait) {
        this.activity = activity;
        this.container = container;
        this.isPortrait = isPortrait;
        queue = new LinkedList<BroadcastItem>();
        flyThread = new HandlerThread("BroadEffectThread");
        flyThread.start();
        flyThreadHandler = new Handler(flyThread.getLooper());
        startDelay = 500;
        stayDuration = 7000;
    }

    private RoomBroadcastFlyView createFlyView() {
        RoomBroadcastFlyView flyView = new RoomBroadcastFlyView(activity,
                isPortrait);
        // The end callback frees a display slot and starts the next queued item, chaining playback
        // until the queue is empty.
        flyView.attach(container, new RoomBroadcastFlyView.OnFlyEndListener() {
            @Override
            public void onFlyEnd(RoomBroadcastFlyView view) {
                shownCount--;
                showNext();
            }
        });
        flyView.setTiming(startDelay, stayDuration);
        return flyView;
    }

    // 一条广播播完后，从队列取下一条；队列为空时隐藏容器
    private void showNext() {
        // An empty queue after the last view ends hides the whole container.
        if (queue.size() == 0) {
            container.setVisibility(View.GONE);
        } else {
            // Restores the normal stay time once the backlog has shrunk to 6 or fewer; enqueue
            // shortened it when more than 6 were waiting.
            if (queue.size() <= 6) {
                this.stayDuration = 7000;
            }
            showBroadcast(queue.removeFirst());
        }
    }

    private void showBroadcast(BroadcastItem item) {
        RoomBroadcastFlyView flyView = createFlyView();
        shownCount++;
        // The container's click listener is replaced on every show, so a tap acts on the most
        // recently shown item's actionUrl.
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.actionUrl)) {
                    try {
                        if (item.actionUrl == null) {
                            return;
                        }
                        String data[] = item.actionUrl.split("/");
                        if (String.valueOf(
                                ((AudioShowActivity) activity).getRoomId())
                                .equals(data[3])) {
                            Utils.showCustomDialog(activity, null,
                                    activity.getString(R.string.already_in_the_current_room), "",
                                    activity.getResources().getColor(R.color.custom_dialog_positive_btn), activity.getString(R.string.positive),
                                    activity.getResources().getColor(R.color.custom_dialog_positive_btn), null, true);
                            return;
                        }
                        Intent intent = IntentRouter.createIntentForScheme(item.actionUrl, activity, RoomLauncher.RoomSource.ROOM_GLOBAL_BROADCAST);
                        IntentRouter.dispatchIntent(activity, intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        flyView.fly(item.name, item.content);
    }

    private void enqueue(BroadcastItem item) {
        // With maxShown at 1, an item arriving while another flies waits in the queue. The queue
        // holds at most 12, so the 13th add evicts the oldest entry.
        if (shownCount >= maxShown) {
            queue.add(item);
            if (queue.size() > 12) {
                queue.removeFirst();
            }
            if (queue.size() > 6) {
                stayDuration = 5000;
            }
        } else {
            showBroadcast(item);
        }
    }

    public void postBroadcast(final String name, final String content,
                              final String actionUrl) {
        // clear sets flyThread to null, so the thread and its handler are rebuilt here before
        // posting.
        if (flyThread == null) {
            flyThread = new HandlerThread("BroadEffectThread");
            flyThread.start();
            flyThreadHandler = new Handler(flyThread.getLooper());
        }
        flyThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 111;
                BroadcastItem item = new BroadcastItem();
                item.name = name;
                item.content = content;
                item.actionUrl = actionUrl;
                msg.obj = item;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (flyThread != null) {
            flyThread.quit();
        }
        flyThread = null;
    }

    /**
     * Drops queued items and undelivered 111 messages, stops animations, removes views and resets
     * shownCount to 0 so the next item shows at once. The background thread is quit and rebuilt by
     * the next postBroadcast.
     */
    public void clear() {
        queue.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            v.clearAnimation();
        }
        container.removeAllViews();
        container.setVisibility(View.GONE);
        shownCount = 0;
        if (flyThread != null) {
            flyThread.quit();
            flyThread = null;
        }
    }

    public class BroadcastItem {
        public String name;
        public String content;
        public String actionUrl;
    }
}
