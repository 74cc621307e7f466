/*
 * Plays one remote stream at a time from a shared room through a single process-wide instance, and
 * reports results to one PlayerListener through onStateChanged, where 0 means playing and -1 is
 * used for every failure this class detects itself. play() reinstalls the three room callbacks,
 * starts the stream (optionally after logging out and back into a numbered room) and arms a
 * 3-second timeout. After that, a 0 state update, a run of live events, an update for the current
 * stream or the timeout decides the result. isIdle, isPlaying, retryCount and streamId are shared
 * by the callbacks, play, stop and the timeout; while isIdle is true, live event 1 and non-zero
 * state updates are not reported.
 */
package app.live.stream;

import android.os.Handler;
import android.view.View;

import com.zego.zegoavkit2.ZegoStreamExtraPlayInfo;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoPlayStats;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import app.live.room.LiveRoomHolder;
import org.apache.commons.lang.StringUtils;

import java.util.HashMap;

/**
 * 拉流器
 */
public class LivePlayer {
    /**
     * Created lazily by getInstance; volatile so the double-checked null test sees a fully built
     * instance.
     */
    private static volatile LivePlayer sInstance;
    private ZegoLiveRoom room;
    private View playView;
    private ZegoStreamExtraPlayInfo playInfo;
    private String streamId;
    private PlayerListener listener;
    /**
     * True when no play attempt is in progress: initially, and after any failure is reported. play
     * sets it false.
     */
    private boolean isIdle = true;
    /**
     * Counts consecutive live events of type 1 during a play attempt; reset by event 2, by a 0
     * state update or by a reported failure.
     */
    private int retryCount = 0;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that first
     * calls getInstance, and the timeout runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Set by a 0 state update and cleared by play or by a non-zero update; the timeout reports
     * failure only while it is false.
     */
    private boolean isPlaying = false;

    private LivePlayer(String appKey) {
        // The app key serves as both the user ID and the user name.
        ZegoLiveRoom.setUser(appKey,appKey);
        this.room = LiveRoomHolder.get().getRoom();
    }

    private class LiveEventHandler implements IZegoLiveEventCallback {

        @Override
        public void onLiveEvent(int eventType, HashMap<String, String> param) {
            // 事件 1 连续超过 5 次视为播放失败，事件 2 清零计数
            switch (eventType) {
                case 2:
                    retryCount = 0;
                    break;
                case 1:
                    if (isIdle) {
                        return;
                    }
                    // With the limit of 5, the sixth consecutive event 1 reports -1, clears the
                    // count and marks the player idle, so later events are ignored until the next
                    // play.
                    retryCount++;
                    if (retryCount > 5) {
                        listener.onStateChanged(-1);
                        retryCount = 0;
                        isIdle = true;
                    }
                    break;
            }
        }
    }

    private class PlayerCallbackHandler implements IZegoLivePlayerCallback2 {

        @Override
        public void onPlayStateUpdate(int stateCode, String streamId) {
            // 0 is success: the stream ID reported here becomes the one that stop() and stream
            // updates refer to, and isPlaying disarms the pending timeout.
            if (stateCode == 0) {
                LivePlayer.this.streamId = streamId;
                retryCount = 0;
                listener.onStateChanged(stateCode);
                isPlaying = true;
            } else {
                // A non-zero code clears the stream ID, so stop() will not stop it again; the code
                // reaches the listener only during an active attempt.
                LivePlayer.this.streamId = null;
                if (!isIdle) {
                    listener.onStateChanged(stateCode);
                }
                isPlaying = false;
            }
        }

        @Override
        public void onPlayQualityUpdate(String streamId, ZegoPlayStreamQuality quality) {
        }

        @Override
        public void onPlayStatsUpdate(ZegoPlayStats stats) {
        }

        @Override
        public void onInviteJoinLiveRequest(int seq, final String fromUserID, final String fromUserName, final String roomID) {

        }

        @Override
        public void onRecvEndJoinLiveCommand(String fromUserID, String fromUserName, String roomID) {

        }

        @Override
        public void onVideoSizeChangedTo(String streamId, int w, int h) {
        }

        @Override
        public void onVideoDecoderError(int i, int i1, String s) {

        }

        @Override
        public void onRecvRemoteVideoFirstFrame(String s) {

        }

        @Override
        public void onRenderRemoteVideoFirstFrame(String streamID) {
            // Forwarded with no null check, so a listener must be set before play.
            listener.onRenderRemoteVideoFirstFrame(streamID);
        }

        @Override
        public void onRecvRemoteAudioFirstFrame(String streamID) {
            listener.onAudioFirstFrame(streamID);
        }

        @Override
        public void onRemoteCameraStatusUpdate(String s, int i, int i1) {

        }

        @Override
        public void onRemoteMicStatusUpdate(String s, int i, int i1) {

        }

        @Override
        public void onRemoteSpeakerStatusUpdate(String s, int i, int i1) {

        }
    }

    private class RoomCallbackHandler implements IZegoRoomCallback {

        @Override
        public void onDisconnect(int errorCode, String roomID) {
        }

        @Override
        public void onReconnect(int errorCode, String roomID) {
        }

        @Override
        public void onTempBroken(int errorCode, String roomID) {

        }

        @Override
        public void onStreamUpdated(int type, final ZegoStreamInfo[] streamInfos, String roomID) {
            // Matches on the current stream ID, so nothing matches while streamId is null. Each
            // matching entry with type 2002 reports -1 and ends the attempt, whatever isIdle was.
            for (ZegoStreamInfo info : streamInfos) {
                if (info.streamID.equals(streamId)) {
                    if (type == 2002) {
                        listener.onStateChanged(-1);
                        isIdle = true;
                    }
                }
            }
        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

        }

        @Override
        public void onRecvCustomCommand(String s, String s1, String s2, String s3) {

        }

        @Override
        public void onKickOut(int i, String s, String s1) {

        }

        @Override
        public void onTokenWillExpired(String s, int i) {

        }

        @Override
        public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String s) {

        }

        @Override
        public void onNetworkQuality(String s, int i, int i1) {

        }
    }

    public interface PlayerListener {

        void onAudioFirstFrame(String streamId);

        void onStateChanged(int stateCode);

        void onRenderRemoteVideoFirstFrame(String streamId);
    }

    /**
     * appKey only matters on the first call; later calls return the existing instance whatever key
     * they pass. The second null check inside the lock stops two threads from both constructing
     * one.
     */
    public static LivePlayer getInstance(String appKey) {
        if (sInstance == null) {
            synchronized (LivePlayer.class) {
                if (sInstance == null) {
                    sInstance = new LivePlayer(appKey);
                }
            }
        }
        return sInstance;
    }

    public void setPlayView(View playView) {
        this.playView = playView;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Each call installs new handler objects, replacing the ones set before on the room; nothing
     * happens if the room is null.
     */
    public void registerCallbacks() {
        if (room != null) {
            room.setZegoLivePlayerCallback(new PlayerCallbackHandler());
            room.setZegoRoomCallback(new RoomCallbackHandler());
            room.setZegoLiveEventCallback(new LiveEventHandler());
        }

    }

    /**
     * Start play stream.
     *
     * @param mNo   用于拼接流 ID 与房间 ID 的编号
     * @param url   rtmp拉流地址
     * @param isRej 是否重新登录
     */
    public void play(final int mNo, String url, boolean isRej) {
        // Registering on every play puts back callbacks that release() cleared.
        registerCallbacks();
        // A timeout left over from an earlier start must not judge this one.
        handler.removeCallbacksAndMessages(null);
        isIdle = false;
        isPlaying = false;
        // The previous stream is stopped before its ID is overwritten.
        if (!StringUtils.isEmpty(streamId)) {
            room.stopPlayingStream(streamId);
        }
        // For example, mNo 7 gives stream ID liveanchor_7 and, on re-login, room ID liveroom_7.
        streamId = "liveanchor_" + mNo;
        playInfo = new ZegoStreamExtraPlayInfo();
        playInfo.rtmpUrls = new String[]{url};
        boolean success;
        if (isRej) {
            room.logoutRoom();
            // Login uses role 2 and starts the stream in its completion callback, whatever state
            // code the login returns, so the timeout is armed only after login finishes.
            room.loginRoom("liveroom_"+mNo, 2, new IZegoLoginCompletionCallback() {
                @Override
                public void onLoginCompletion(int stateCode, ZegoStreamInfo[] zegoStreamInfos) {
                    boolean success = room.startPlayingStream(streamId, playView, playInfo);
                    room.setViewMode(1, streamId);
                    if (!success) {
                        listener.onStateChanged(-1);
                        isIdle = true;
                    } else {
                        // The timeout starts only once the room has accepted the start call.
                        scheduleTimeout();
                    }
                }
            });
        }else{
            success = room.startPlayingStream(streamId, playView, playInfo);
            room.setViewMode(1, streamId);
            if (!success) {
                listener.onStateChanged(-1);
                isIdle = true;
            } else {
                scheduleTimeout();
            }
        }
    }

    public void pause() {
        // Pauses module 12 of the room without touching streamId, isIdle or the timeout.
        room.pauseModule(12);
    }

    public void stop() {
        stopPlayback(false);
    }

    /**
     * Cancels the timeout and stops the current stream if there is one; logs out only when isRej
     * is true. isIdle is left as it is.
     */
    public void stopPlayback(boolean isRej) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (room != null && !StringUtils.isEmpty(streamId)) {
            room.stopPlayingStream(streamId);
            if (isRej) {
                room.logoutRoom();
            }
        }
        playInfo = null;
        streamId = null;
    }

    /**
     * Also detaches all three callbacks after logging out; a later play reinstalls them through
     * registerCallbacks.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        room.stopPlayingStream(streamId);
        room.logoutRoom();
        room.setZegoLivePlayerCallback(null);
        room.setZegoRoomCallback(null);
        room.setZegoLiveEventCallback(null);
        playInfo = null;
    }

    /**
     * If no 0 state update arrives within 3000 ms, this reports -1 and marks the player idle;
     * after a success the task still runs but does nothing.
     */
    private void scheduleTimeout() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isPlaying) {
                    listener.onStateChanged(-1);
                    isIdle = true;
                }
            }
        }, 3000);
    }
}
