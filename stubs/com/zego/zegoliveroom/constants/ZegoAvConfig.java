/*
 * Stand-in for the Zego live-streaming SDK (com.zego), which is not served. Live streaming is an
 * engine that is not rebuilt: the audio/video settings of one channel.
 */
package com.zego.zegoliveroom.constants;

public class ZegoAvConfig {
    private int videoBitrate;
    private int videoFPS;
    private final int preset;

    public ZegoAvConfig(int preset) {
        this.preset = preset;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public void setVideoFPS(int videoFPS) {
        this.videoFPS = videoFPS;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getVideoFPS() {
        return videoFPS;
    }
}
