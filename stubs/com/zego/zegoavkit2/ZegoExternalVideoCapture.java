/*
 * Stand-in for the Zego live-streaming SDK (com.zego), which is not served. Live streaming is an
 * engine that is not rebuilt: the registered capture factories are kept per channel; no engine asks them for a device.
 */
package com.zego.zegoavkit2;

public final class ZegoExternalVideoCapture {
    private static final ZegoVideoCaptureFactory[] FACTORIES = new ZegoVideoCaptureFactory[2];

    private ZegoExternalVideoCapture() {
    }

    public static void setVideoCaptureFactory(ZegoVideoCaptureFactory factory, int channelIndex) {
        if (channelIndex >= 0 && channelIndex < FACTORIES.length) {
            FACTORIES[channelIndex] = factory;
        }
    }
}
