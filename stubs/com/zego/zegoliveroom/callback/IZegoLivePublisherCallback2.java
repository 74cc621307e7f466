/*
 * Stand-in for the Zego live-streaming SDK (com.zego), which is not served. Live streaming is an
 * engine that is not rebuilt: publisher callback.
 */
package com.zego.zegoliveroom.callback;

public interface IZegoLivePublisherCallback2 {
    void onCaptureVideoSizeChangedTo(int width, int height, int channelIndex);

    void onCaptureVideoFirstFrame(int channelIndex);

    void onSendLocalVideoFirstFrame(int channelIndex);

    void onSendLocalAudioFirstFrame(int channelIndex);

    void onPreviewVideoFirstFrame(int channelIndex);

    void onVideoEncoderChanged(int fromCodecID, int toCodecID, int channelIndex);

    void onVideoEncoderError(int code, int codecID, int channelIndex);
}
