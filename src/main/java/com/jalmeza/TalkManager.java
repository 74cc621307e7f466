package com.jalmeza;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatia.bitmap.ClickableTextSpan;
import com.enmoli.themeservice.api.resolver.MessageResolver;
import com.enmoli.themeservice.api.resolver.ResolvedMessage;
import com.jalmeza.domain.PublicMsgInfo;
import com.jalmeza.publicmsg.PublicMsgAdapter;
import com.jalmeza.render.FragmentRenderer;
import com.jalmeza.view.PublicMsgView;
import com.jalmeza.view.ShadowRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One chat list of a room (public or private): it renders queued messages from their resolved
 * fragments and shows them in a list, in batches on the main thread. Messages queued before the
 * room's chat resources are loaded (loadMessages) wait and appear after. A tap on a link is an
 * action, a long press on one names a user.
 */
public class TalkManager {

    /** Reports what the reader does with the list. */
    public interface TalkCallback {
        void onFoldChanged(boolean opened);

        void onActionClick(String nickname, String action);

        void onUserClick(String nickname, String url);
    }

    /** Batches of queued messages are shown at most this often. */
    private static final long FLUSH_DELAY_MS = 300;

    private final Context context;
    private final int roomId;
    private final TalkCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PublicMsgInfo> pending = new ArrayList<>();
    private final Runnable flush = this::flushPending;
    private String theme;
    private boolean hideBackground;
    private boolean resourcesLoaded;
    private MessageResolver messageResolver;
    private ShadowRecyclerView listView;
    private SmoothScrollLayoutManager layoutManager;
    private PublicMsgAdapter adapter;

    private final PublicMsgView.LinkCallback linkCallback = new PublicMsgView.LinkCallback() {
        @Override
        public void onLinkClick(String displayText, String linkValue) {
            if (callback != null) {
                callback.onActionClick(displayText, linkValue);
            }
        }

        @Override
        public void onExpandChanged(boolean expanded) {
            if (callback != null) {
                callback.onFoldChanged(expanded);
            }
        }

        @Override
        public void onLinkLongClick(String displayText, String linkValue) {
            if (callback != null) {
                callback.onUserClick(displayText, linkValue);
            }
        }
    };

    private final ClickableTextSpan.OnLinkClickListener spanClickListener = new ClickableTextSpan.OnLinkClickListener() {
        @Override
        public void onLinkClick(String linkValue) {
            if (callback != null) {
                callback.onActionClick(null, linkValue);
            }
        }
    };

    public TalkManager(Context context, int roomId, TalkCallback callback) {
        this.context = context;
        this.roomId = roomId;
        this.callback = callback;
    }

    public int getRoomId() {
        return roomId;
    }

    /** Names the room's chat theme; hideBackground drops the default bubble behind messages. */
    public void setTheme(String theme, boolean hideBackground) {
        this.theme = theme;
        this.hideBackground = hideBackground;
        if (adapter != null) {
            adapter.setHideBackground(hideBackground);
        }
    }

    public String getTheme() {
        return theme;
    }

    /** Makes the list view (once) and returns it. */
    public View createView() {
        if (listView == null) {
            listView = new ShadowRecyclerView(context);
            listView.setVerticalFadingEdgeEnabled(true);
            layoutManager = new SmoothScrollLayoutManager(context);
            listView.setLayoutManager(layoutManager);
            adapter = new PublicMsgAdapter(linkCallback, listView);
            adapter.setNotifyOnChange(false);
            adapter.setHideBackground(hideBackground);
            listView.setAdapter(adapter);
        }
        return listView;
    }

    /** New messages fill the list from its bottom edge. */
    public void enableStackFromEnd() {
        if (layoutManager != null) {
            layoutManager.setStackFromEnd(true);
        }
    }

    /** The room's chat resources are ready: messages queued so far are shown. */
    public void loadMessages(Map<String, List<Map<String, Object>>> resourceHash, MessageResolver resolver) {
        this.messageResolver = resolver;
        this.resourcesLoaded = true;
        scheduleFlush();
    }

    public MessageResolver getMessageResolver() {
        return messageResolver;
    }

    /**
     * Renders a message and queues it. With newLine, text after the message's first line break
     * goes to a second line of its own. bgPath is a bubble image (a .9.png) to download; noBg shows
     * the message without a bubble.
     */
    public void enqueueMessage(boolean newLine, List<ResolvedMessage.Fragment> fragments, String bgPath,
                               boolean noBg, int packetType) {
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        SpannableStringBuilder text = FragmentRenderer.buildSpannable(fragments, spanClickListener);
        if (text.length() == 0) {
            return;
        }
        ArrayList<SpannableStringBuilder> content = new ArrayList<>();
        int lineBreak = newLine ? text.toString().indexOf('\n') : -1;
        if (lineBreak > 0 && lineBreak < text.length() - 1) {
            content.add(new SpannableStringBuilder(text, 0, lineBreak));
            content.add(new SpannableStringBuilder(text, lineBreak + 1, text.length()));
        } else {
            content.add(text);
        }
        PublicMsgInfo info = new PublicMsgInfo();
        info.setContent(content);
        info.setName(String.valueOf(packetType));
        info.setBg_url(bgPath);
        info.setNoBg(noBg);
        synchronized (pending) {
            pending.add(info);
        }
        scheduleFlush();
    }

    private void scheduleFlush() {
        if (resourcesLoaded) {
            handler.removeCallbacks(flush);
            handler.postDelayed(flush, FLUSH_DELAY_MS);
        }
    }

    private void flushPending() {
        List<PublicMsgInfo> batch;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        if (adapter == null) {
            createView();
        }
        int before = adapter.getItemCount();
        boolean atBottom = before == 0 || layoutManager.findLastVisibleItemPosition() >= before - 2;
        for (PublicMsgInfo info : batch) {
            adapter.addMessage(info);
        }
        adapter.notifyDataSetChanged();
        if (atBottom && adapter.getItemCount() > 0) {
            listView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /** Empties the list and the queue. */
    public void clear() {
        synchronized (pending) {
            pending.clear();
        }
        if (adapter != null) {
            adapter.clear();
        }
    }

    /** Stops showing messages; the manager is not used again. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        resourcesLoaded = false;
        if (listView != null) {
            listView.setAdapter(null);
        }
    }

    /** A vertical list manager whose smooth scrolls run at a slower, steady speed. */
    public static class SmoothScrollLayoutManager extends LinearLayoutManager {
        /** Milliseconds to scroll one inch. */
        private static final float MS_PER_INCH = 60f;

        public SmoothScrollLayoutManager(Context context) {
            super(context, RecyclerView.VERTICAL, false);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return MS_PER_INCH / displayMetrics.densityDpi;
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }
}
