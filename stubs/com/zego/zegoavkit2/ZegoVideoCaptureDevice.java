/*
 * Stand-in for the Zego live-streaming SDK (com.zego), which is not served. Live streaming is an
 * engine that is not rebuilt: the external capture device the app subclasses; the engine that would drive it is absent.
 */
package com.zego.zegoavkit2;

import android.view.View;

public abstract class ZegoVideoCaptureDevice {

    public interface Client {
        void destroy();

        void onTextureCaptured(int textureId, int width, int height, double timestamp);
    }

    protected abstract void allocateAndStart(Client client);

    protected abstract void stopAndDeAllocate();

    protected abstract int startPreview();

    protected abstract int stopPreview();

    protected abstract int startCapture();

    protected abstract int stopCapture();

    protected abstract int supportBufferType();

    protected abstract int setResolution(int width, int height);

    protected abstract int setFrameRate(int framerate);

    protected abstract int setFrontCam(int bFront);

    protected abstract int setView(View view);

    protected abstract int setViewMode(int nMode);

    protected abstract int setViewRotation(int nRotation);

    protected abstract int setCaptureRotation(int nRotation);

    protected abstract int takeSnapshot();

    protected abstract int enableTorch(boolean bEnable);

    protected abstract int setPowerlineFreq(int freq);
}
