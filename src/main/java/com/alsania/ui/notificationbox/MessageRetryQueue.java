/*
 * Resends one chat message through XmppManager on a single background HandlerThread until its
 * stored state is no longer 2 or its retries run out. enqueue stores a RetryTask under its msgId
 * and posts it; each run sends and reposts itself ten seconds later, and after the last send it
 * finalizes the state and removes itself from pendingTasks. cancelTask stops one task, and
 * resendPending runs every pending task at once instead of waiting out its delay.
 */
package com.alsania.ui.notificationbox;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.alsania.provider.MessageStatusStore;
import com.alsania.utils.XmppManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class MessageRetryQueue {

    /**
     * Replaced on every getInstance call, so sends and broadcasts use the most recent context
     * passed in.
     */
    private static Context appContext;
    private Handler handler;
    private static MessageRetryQueue instance;

    /**
     * Holds one message's retry loop; retryCount persists across runs because the same instance is
     * reposted.
     */
    public class RetryTask implements Runnable {

        private int targetUid;
        private long msgId;
        private String content;
        private MessageStatusStore provider;
        private int retryCount;

        public RetryTask(int targetUid, long msgId, String content,
                         MessageStatusStore provider) {
            this.targetUid = targetUid;
            this.msgId = msgId;
            this.content = content;
            this.provider = provider;
        }

        /**
         * The first run sends without checking the store; runs with retryCount 1 to 5 stop once
         * the state is not 2, else resend, so at most six sends go out ten seconds apart and the
         * seventh run, about a minute after the first, finalizes.
         */
        @Override
        public void run() {
            // 尝试过，5次后通知失败
            if (retryCount == 0) {
                XmppManager.getInstance().keepAlive(retryCount);
                XmppManager.getInstance().sendMessage(
                        targetUid + "", content, appContext);
                retryCount++;
                // 把自己压入消息队列，以便可以延时定时执行
                handler.postDelayed(this,
                        10 * 1000);
            } else if (retryCount <= 5) {
                // 状态已不是发送中，停止重试
                if (provider.getMessageState(msgId + "") != 2) {

                    pendingTasks.remove(msgId);

                    return;
                }

                XmppManager.getInstance().keepAlive(retryCount);
                XmppManager.getInstance().sendMessage(
                        targetUid + "", content, appContext);
                retryCount++;

                handler.postDelayed(this,
                        10 * 1000);
            } else {

                // 最终修改为失败
                if (provider.updateMessageState(msgId + "", 2,
                        4)) {
                    // When updateMessageState returns true the task is only dropped; otherwise a
                    // send-fail broadcast carrying msgid goes out first.
                    pendingTasks.remove(msgId);
                } else {


                    // The same action ChatListActivity registers for, which makes it reload its
                    // chat list.
                    final Intent intent = new Intent(
                            "com.teltezo.action_openfire_msg_sendfail");
                    intent.putExtra("msgid", msgId);
                    appContext.sendOrderedBroadcast(intent,
                            null);

                    pendingTasks.remove(msgId);
                }
            }
        }
    }

    /**
     * Keyed by msgId and synchronized, since enqueue, cancelTask and the resend thread reach it
     * from different threads.
     */
    private Map<Long, RetryTask> pendingTasks;

    private MessageRetryQueue() {
        pendingTasks = Collections.synchronizedMap(new HashMap<Long, RetryTask>());
        HandlerThread handlerThread = new HandlerThread("MyHandlerThread");

        handlerThread.start();
        // Every task runs one at a time on this looper.
        handler = new Handler(handlerThread.getLooper());
    }

    public static MessageRetryQueue getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new MessageRetryQueue();
        }

        return instance;
    }

    public synchronized void cancelTask(Long msgId) {
        if (pendingTasks != null && pendingTasks.size() > 0) {
            // Removing the task's queued runs stops its loop before the next resend.
            RetryTask task = pendingTasks.remove(msgId);
            handler.removeCallbacks(task);
        }
    }

    /**
     * retryCount is not reset, so each task continues its retry sequence where it was.
     */
    public void resendPending() {
        new Thread() {
            @Override
            public void run() {
                synchronized (pendingTasks) {
                    if (pendingTasks == null || pendingTasks.size() == 0) {
                        return;
                    }
                    Iterator<Entry<Long, RetryTask>> iterator = pendingTasks
                            .entrySet().iterator();
                    while (iterator.hasNext()) {
                        Entry<Long, RetryTask> next = iterator.next();
                        // Removing the delayed post before posting again leaves one queued run per
                        // task.
                        handler.removeCallbacks(next.getValue());
                        handler.post(next.getValue());
                    }
                }
            }
        }.start();
    }

    public synchronized void enqueue(int targetUid, long msgId, String content,
                                     MessageStatusStore provider) {
        RetryTask task = new RetryTask(targetUid, msgId, content, provider);
        pendingTasks.put(msgId, task);
        // The first run happens on the handler thread with retryCount 0.
        handler.post(task);
    }

}
