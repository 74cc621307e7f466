/*
 * Connects the quick-chat bar and its "more" view to a ChatTemplateLoader and to an outer
 * EventSink. The constructor starts loading, and the loader calls back onFinish, which fills both
 * views and posts the loader as a newbie event that QuickChatGuide waits for. Most view callbacks,
 * along with the GuideEvents that QuickChatGuide posts, are passed on to the outer listener when
 * one is set.
 */
package com.alsania.show.utils;

import com.alsania.show.view.RoomInputQuickChatMoreView;
import com.alsania.show.view.RoomInputQuickChatView;
import com.alsania.ui.show.AudioShowActivity;

import app.event.GuideEvent;
import app.event.NewbieEvent;
import app.live.room.model.ChatTemplateLoader;
import app.live.room.model.EventReporter;
import app.live.room.model.EventSink;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 快捷发消息区域的面板
 */
public class QuickChatPanel implements ShowObserver, EventSink {

    private RoomInputQuickChatView inputView;
    private RoomInputQuickChatMoreView moreView;
    private ChatTemplateLoader guideData;
    private EventSink listener;

    public QuickChatPanel(AudioShowActivity audioShowActivity, RoomInputQuickChatView roomInputQuickChatView,
            RoomInputQuickChatMoreView roomInputQuickChatMoreView, EventSink eventSink) {
        // 快捷消息的视图
        inputView = roomInputQuickChatView;
        // 快捷消息"更多"的视图
        moreView = roomInputQuickChatMoreView;

        // The loader reports back to this panel, so onFinish runs when loadChatTemplates has
        // results.
        guideData = new ChatTemplateLoader(audioShowActivity, this);
        listener = eventSink;

        onRoomUpdate();
        EventBus.getDefault().register(this);
        bindListeners();
    }

    private void bindListeners() {
        // Both views send their taps and other events to this panel.
        inputView.setListener(this);
        moreView.setListener(this);
        guideData.loadChatTemplates();
    }

    @Override
    public void onRoomUpdate() {
        ShowObserverRegistry.registerObserver(this);
    }

    @Override
    public void onLongEvent(String eventName, long stayTime) {
        if (listener != null) {
            listener.onLongEvent(eventName, stayTime);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onBooleanEvent(String eventName, boolean value) {
        if (listener != null) {
            listener.onBooleanEvent(eventName, value);
        }
    }

    @Override
    public void onFinish() {
        // QuickChatGuide receives this same loader object on the main thread and uses its
        // templates for the guide bar.
        EventBus.getDefault().post(new NewbieEvent(NewbieEvent.NewbieAction.ON_DATA_OBTAINED, guideData));
        inputView.setData(guideData.chatTemplates);
        moreView.setItems(guideData.chatTemplates);
    }

    @Override
    public void onStringEvent(String eventName, String args) {
        // String events go to EventReporter, not to the outer listener.
        EventReporter.reportStringEvent(this, eventName, args);
    }

    @Override
    public void onResume() {
        if (listener != null) {
            listener.onResume();
        }
    }

    /**
     * Lets QuickChatGuide hide its bar and stop it from showing once the input has been opened.
     */
    public void notifyHasShowInput() {
        EventBus.getDefault().post(new NewbieEvent(NewbieEvent.NewbieAction.HAS_SHOW_INPUT));
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(GuideEvent event) {
        switch(event.action) {
        case ON_SEND_GUIDE_MESSAGE:
            // Replays a message sent from the guide bar as a long event carrying the text and the
            // send time, so the outer listener sees it as if it came from this panel.
            onLongEvent((String)event.args[0], (Long)event.args[1]);
            break;
        case ON_GUIDE_MORE_BUTTON_CLICK:
            onResume();
            break;
        default:
            break;
        }
    }
}
