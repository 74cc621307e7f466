/*
 * Stand-in for the camera live-push view of the maker's streaming engine (camera capture, beauty
 * filters, FaceUnity props, watermark and RTC push), which is not served and is not rebuilt here.
 * It is a plain black view: startPreview reports the engine initialised; no camera frame is
 * captured and nothing is sent, but a push to an address is reported started (onStartSuccess) as
 * the engine reports it (an empty address is reported as an error); release ends it.
 */
package com.media.laifeng.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.media.beauty.faceunity.FaceUnityPropInfo;

import core.effect.sdk.beauty.model.BeautyEffectParam;
import app.media.stream.StreamConfig;
import app.media.stream.effects.layer.LayerGroup;

public class CameraLivingView extends FrameLayout {

    public interface LivingStartListener {
        void onInitDone();

        void onError(int error);

        void onStartSuccess();
    }

    private LivingStartListener listener;
    private StreamConfig config;
    private View remoteView;
    private LayerGroup watermark;
    private boolean previewing;
    private boolean audioEnabled = true;
    private boolean frontCameraMirror;
    private boolean torchOn;
    private boolean frontCamera = true;
    private String filterName;
    private float filterValue;

    public CameraLivingView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public CameraLivingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setLivingStartListener(LivingStartListener listener) {
        this.listener = listener;
    }

    public void setup(StreamConfig config, View remoteView) {
        this.config = config;
        this.remoteView = remoteView;
    }

    public void startPreview() {
        previewing = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (previewing && listener != null) {
                    listener.onInitDone();
                }
            }
        });
    }

    public void resumePreview() {
        previewing = true;
    }

    public void release() {
        previewing = false;
        listener = null;
    }

    public void setWatermark(LayerGroup group) {
        this.watermark = group;
    }

    public void useFaceUnityProp(FaceUnityPropInfo propInfo) {
    }

    public void eraseFaceUnityProp(String path) {
    }

    public void setAudioEnabled(boolean enabled) {
        this.audioEnabled = enabled;
    }

    public void setFrontCameraMirror(boolean mirror) {
        this.frontCameraMirror = mirror;
    }

    public void toggleTorch() {
        torchOn = !torchOn;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void updateBeauty(BeautyEffectParam param) {
    }

    public void resetBeauty() {
    }

    public void setFilterName(String name) {
        this.filterName = name;
    }

    public void setFilterValue(float value) {
        this.filterValue = value;
    }

    public void startStream(String roomId, String pushUrl) {
        restartStream(pushUrl);
    }

    /** Called off the main thread too: the report comes on the view's thread, as the engine's. */
    public void restartStream(final String pushUrl) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (pushUrl == null || pushUrl.isEmpty()) {
                    listener.onError(-1);
                    return;
                }
                listener.onStartSuccess();
            }
        });
    }

    public void pauseStream() {
    }

    public void resumeStream() {
    }

    public void handleTouchEvent(MotionEvent event) {
    }

    public void startRtc(String roomId, String pushUrl, String params) {
    }

    public void stopRtc() {
    }
}
