/*
 * Runs the local camera preview on channel 0 and plays one remote stream at a time in the shared
 * room. play stops any stream it started before; playId names the current stream and displayMode
 * is the view mode applied to it and to each stream played later. startPreview must run before
 * play, because play renders into the view startPreview stored.
 */
package app.live.controller;

import android.view.TextureView;

import com.zego.zegoavkit2.ZegoStreamExtraPlayInfo;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback2;

import app.live.stream.LivePublisher;
import app.media.StreamConfig;
import effects.gl.StreamSession;

/**
 * Shows the local preview and plays a remote stream (a co-host) in the anchor's room. A start the
 * room refuses is reported as -1.
 */
public class PlayController {
    private final StreamSession session;
    private final ZegoLiveRoom room;
    private final IZegoLivePublisherCallback2 callback;
    private final LivePublisher.ErrorListener errorListener;
    private TextureView previewView;
    private String playId;
    private int displayMode = 1;

    public PlayController(StreamSession session, ZegoLiveRoom room, IZegoLivePublisherCallback2 callback,
                          LivePublisher.ErrorListener errorListener) {
        this.session = session;
        this.room = room;
        this.callback = callback;
        this.errorListener = errorListener;
    }

    public void startPreview(StreamConfig config, TextureView preview) {
        // Kept for play, which draws the remote stream into this same view.
        this.previewView = preview;
        room.setZegoLivePublisherCallback(callback);
        room.setPreviewView(preview, 0);
        room.startPreview(0);
    }

    public void play(String playId, String streamUrl, String roomId) {
        stop();
        // playId is kept even when the start is refused, so a later stop still asks the room to
        // stop that stream.
        this.playId = playId;
        ZegoStreamExtraPlayInfo info = new ZegoStreamExtraPlayInfo();
        // Without a stream URL no RTMP address is given and the room looks the stream up by its id
        // alone.
        if (streamUrl != null) {
            info.rtmpUrls = new String[]{streamUrl};
        }
        boolean started = room.startPlayingStream(playId, previewView, info);
        // The mode is applied on every play, so a mode set while nothing played still reaches the
        // next stream.
        room.setViewMode(displayMode, playId);
        if (!started && errorListener != null) {
            errorListener.onError(-1);
        }
    }

    public void stop() {
        if (playId != null) {
            room.stopPlayingStream(playId);
            playId = null;
        }
    }

    /**
     * Stored for streams played later and applied at once to a stream that is playing.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        if (playId != null) {
            room.setViewMode(displayMode, playId);
        }
    }
}
