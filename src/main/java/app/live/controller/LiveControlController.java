package app.live.controller;

import com.zego.zegoliveroom.ZegoLiveRoom;

import app.live.stream.LivePublisher;
import effects.gl.StreamSession;

/**
 * Publishes the secondary channel (channel 1) for picture-in-picture; resume stops it so the main
 * channel is shown full screen again. A start the room refuses is reported as -1.
 */
public class LiveControlController {
    private final StreamSession session;
    private final ZegoLiveRoom room;
    private final LivePublisher.ErrorListener errorListener;
    private boolean publishing;

    public LiveControlController(StreamSession session, ZegoLiveRoom room, LivePublisher.ErrorListener errorListener) {
        this.session = session;
        this.room = room;
        this.errorListener = errorListener;
    }

    public void publish(String publishId, String streamUrl, String roomId) {
        resume();
        publishing = room.startPublishing(publishId, streamUrl, 0, 1);
        if (!publishing && errorListener != null) {
            errorListener.onError(-1);
        }
    }

    public void resume() {
        if (publishing) {
            room.stopPublishing(1);
            publishing = false;
        }
    }
}
