/*
 * Starts and stops publishing on channel 0 of the shared room, tracking whether a publish is
 * active so a restart stops the old one first and stopPublish does nothing twice.
 */
package app.live.controller;

import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback2;

import app.live.stream.LivePublisher;
import effects.gl.StreamSession;

/**
 * Publishes the main channel (channel 0) of the room. A start the room refuses is reported as -1.
 */
public class LivePublishController {
    private final StreamSession session;
    private final ZegoLiveRoom room;
    private final IZegoLivePublisherCallback2 callback;
    private final LivePublisher.ErrorListener errorListener;
    private boolean publishing;

    public LivePublishController(StreamSession session, ZegoLiveRoom room, IZegoLivePublisherCallback2 callback,
                                 LivePublisher.ErrorListener errorListener) {
        this.session = session;
        this.room = room;
        this.callback = callback;
        this.errorListener = errorListener;
    }

    public void startPublish(String publishId, String streamUrl) {
        // The publisher callback is set again on every start, so this controller's callback is the
        // one in place when publishing begins.
        room.setZegoLivePublisherCallback(callback);
        // An active channel-0 publish is stopped before starting again, so a second startPublish
        // replaces the stream rather than stacking one.
        if (publishing) {
            room.stopPublishing(0);
        }
        // publishing takes the room's answer, so a refused start leaves it false and a later
        // stopPublish does nothing.
        publishing = room.startPublishing(publishId, streamUrl, 0, 0);
        if (!publishing && errorListener != null) {
            errorListener.onError(-1);
        }
    }

    public void stopPublish() {
        if (publishing) {
            room.stopPublishing(0);
            publishing = false;
        }
    }
}
