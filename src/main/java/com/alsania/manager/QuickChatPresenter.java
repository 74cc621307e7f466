/*
 * Connects the quick-chat bar and its "more" list to a QuickChatLoader for one room. The presenter
 * registers itself as the event sink of both views and of the loader, starts loading templates in
 * the constructor, and on onFinish fills both views from the loader's topChats and moreChats.
 * Start and string events go to the caller's sink; resume, boolean and long events go to
 * EventReporter.
 */
package com.alsania.manager;

import com.alsania.show.view.QuickChatMoreView;
import com.alsania.show.view.QuickChatView;

import com.alsania.utils.lifecycle.LifecycleProvider;

import app.live.room.model.EventSink;
import app.live.room.model.EventReporter;
import app.live.room.model.QuickChatLoader;

public class QuickChatPresenter implements EventSink {
    private QuickChatView chatView;
    private QuickChatMoreView moreView;
    private QuickChatLoader chatLoader;
    private LifecycleProvider lifecycleProvider;
    private EventSink callback;
    public QuickChatPresenter(QuickChatView chatView, QuickChatMoreView moreView, LifecycleProvider lifecycleProvider, int roomId, EventSink callback){
        this.chatView = chatView;
        this.moreView = moreView;
        this.lifecycleProvider = lifecycleProvider;
        this.chatLoader = new QuickChatLoader(chatView.getContext(),roomId,this);
        this.callback = callback;
        // Runs last because it uses chatLoader and lifecycleProvider, which must already be
        // assigned.
        initListener();
    }

    private void initListener(){
        this.chatView.setListener(this);
        this.moreView.setListener(this);
        this.chatLoader.loadTemplates(this.lifecycleProvider);
    }

    @Override
    public void onStart() {
        // The external callback is optional; when it is null, start events are dropped.
        if (this.callback != null) {
            this.callback.onStart();
        }
    }

    @Override
    public void onResume() {
        EventReporter.reportStart(this);
    }

    @Override
    public void onFinish() {
        // The second argument tells the chat view whether the more list has entries; an empty
        // moreChats gives false.
        this.chatView.setData(chatLoader.topChats,chatLoader.moreChats.size() > 0);
        this.moreView.setMoreList(chatLoader.moreChats);
    }

    /**
     * 接口回调：String
     *
     * @param key
     * @param value
     */
    @Override
    public void onStringEvent(String key, String value) {
        if (this.callback != null) {
            this.callback.onStringEvent(key, value);
        }
    }

    /**
     * 接口回调：boolean
     *
     * @param key
     * @param value
     */
    @Override
    public void onBooleanEvent(String key, boolean value) {
        EventReporter.reportBooleanEvent(this, key, value);
    }

    /**
     * 接口回调：long
     *
     * @param key
     * @param value
     */
    @Override
    public void onLongEvent(String key, long value) {
        EventReporter.reportLongEvent(this, key, value);
    }
}
