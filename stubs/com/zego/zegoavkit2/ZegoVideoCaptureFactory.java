/*
 * Stand-in for the Zego live-streaming SDK (com.zego), which is not served. Live streaming is an
 * engine that is not rebuilt: the factory of external capture devices the app subclasses.
 */
package com.zego.zegoavkit2;

public abstract class ZegoVideoCaptureFactory {

    public abstract ZegoVideoCaptureDevice create(String deviceId);

    public abstract void destroy(ZegoVideoCaptureDevice device);
}
