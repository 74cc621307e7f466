/*
 * Stand-in for the Zego live-streaming SDK (com.zego), which is not served. Live streaming is an
 * engine that is not rebuilt: rooms log in and out (the log-in completes on the main thread with
 * no streams), the settings are kept, and publishing is "not available" (the start call returns
 * false). A play starts as the SDK reports a started play, on the main thread through the player
 * callback: play state 0, the first audio and video frames received, the video size (that of the
 * view it plays into) and the first video frame rendered; no frame is decoded or drawn.
 */
package com.zego.zegoliveroom;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zego.zegoavkit2.ZegoStreamExtraPlayInfo;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback2;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashSet;
import java.util.Set;

public class ZegoLiveRoom {
    private static String userId;
    private static String userName;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IZegoLivePlayerCallback2 playerCallback;
    private IZegoLivePublisherCallback2 publisherCallback;
    private IZegoRoomCallback roomCallback;
    private IZegoLiveEventCallback liveEventCallback;
    private String roomId;
    private final Set<String> playing = new HashSet<>();
    private boolean micEnabled;
    private final ZegoAvConfig[] avConfigs = new ZegoAvConfig[2];
    private int audioBitrate;
    private int audioChannelCount;
    private int keyFrameInterval;

    public static boolean setUser(String id, String name) {
        userId = id;
        userName = name;
        return true;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback2 callback) {
        playerCallback = callback;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback2 callback) {
        publisherCallback = callback;
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
    }

    public void setZegoLiveEventCallback(IZegoLiveEventCallback callback) {
        liveEventCallback = callback;
    }

    public boolean loginRoom(String roomID, int role, final IZegoLoginCompletionCallback callback) {
        this.roomId = roomID;
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLoginCompletion(0, new ZegoStreamInfo[0]);
                }
            });
        }
        return true;
    }

    public boolean logoutRoom() {
        roomId = null;
        playing.clear();
        return true;
    }

    public boolean startPlayingStream(final String streamID, final View view, ZegoStreamExtraPlayInfo info) {
        playing.add(streamID);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // a play stopped (or a callback dropped) before the report hears nothing
                if (playing.contains(streamID) && playerCallback != null) {
                    playerCallback.onPlayStateUpdate(0, streamID);
                    playerCallback.onRecvRemoteAudioFirstFrame(streamID);
                    playerCallback.onRecvRemoteVideoFirstFrame(streamID);
                    playerCallback.onVideoSizeChangedTo(streamID, view != null ? view.getWidth() : 0,
                            view != null ? view.getHeight() : 0);
                    playerCallback.onRenderRemoteVideoFirstFrame(streamID);
                }
            }
        });
        return true;
    }

    public boolean stopPlayingStream(String streamID) {
        playing.remove(streamID);
        return true;
    }

    public boolean startPublishing(String streamID, String title, int flag, int channelIndex) {
        return false;
    }

    public boolean stopPublishing(int channelIndex) {
        return true;
    }

    public boolean setPreviewView(View view, int channelIndex) {
        return true;
    }

    public boolean startPreview(int channelIndex) {
        return false;
    }

    public boolean setViewMode(int mode, String streamID) {
        return true;
    }

    public void pauseModule(int moduleType) {
    }

    public void resumeModule(int moduleType) {
    }

    public boolean enableMic(boolean enable) {
        micEnabled = enable;
        return true;
    }

    public boolean setVideoCodecId(int codecId, int channelIndex) {
        return true;
    }

    public boolean setAudioBitrate(int bitrate) {
        audioBitrate = bitrate;
        return true;
    }

    public void setAudioChannelCount(int count) {
        audioChannelCount = count;
    }

    public void setVideoKeyFrameInterval(int interval) {
        keyFrameInterval = interval;
    }

    public boolean setAVConfig(ZegoAvConfig config, int channelIndex) {
        if (channelIndex < 0 || channelIndex >= avConfigs.length) {
            return false;
        }
        avConfigs[channelIndex] = config;
        return true;
    }

    public void unInitSDK() {
        playerCallback = null;
        publisherCallback = null;
        roomCallback = null;
        liveEventCallback = null;
        roomId = null;
    }
}
