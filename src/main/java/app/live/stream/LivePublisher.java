/*
 * Drives one shared room in one of three modes (plain publishing 0, playback of a remote stream 1,
 * and publishStream 2), handing the real work to three controllers built on that room. Each start
 * method stores the publish ID and URL it is given, calls applyConfig to optionally stop the
 * current mode, push audio and video settings and route camera frames, and then starts the
 * matching controller. currentMode, streamUrl, publishId and config are shared by all these paths,
 * so a URL change or an encoder error can restart the current mode with the stored values. Live
 * events count disconnects and schedule network checks, and both report through ErrorListener.
 */
package app.live.stream;

import android.os.Handler;
import android.util.Log;
import android.view.TextureView;

import com.zego.zegoavkit2.ZegoExternalVideoCapture;
import com.zego.zegoavkit2.videorender.VideoRenderType;
import com.zego.zegoavkit2.videorender.ZegoExternalVideoRender;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback2;
import com.zego.zegoliveroom.constants.ZegoAvConfig;

import org.greenrobot.eventbus.EventBus;

import core.AppContext;
import app.event.LayoutEvent;
import app.media.StreamConfig;
import app.live.room.LiveRoomHolder;
import app.live.controller.LiveControlController;
import app.live.controller.LivePublishController;
import app.live.controller.PlayController;
import com.alsania.net.NetworkUtils;
import org.apache.commons.lang.StringUtils;
import effects.gl.StreamSession;
import app.capture.texture.CaptureDeviceFactory;

import java.util.HashMap;

/**
 * 推流器
 */
public class LivePublisher {
    private final LiveControlController controlController;
    private final LivePublishController publishController;
    private final PlayController playController;
    private final CaptureDeviceFactory frontCapture, backCapture;
    private final ZegoLiveRoom room;
    private final StreamSession session;
    private StreamConfig config;
    /**
     * -1 until the first applyConfig; after that 0, 1 or 2, matching the applyConfig style last
     * used.
     */
    private int currentMode = -1;
    private String streamUrl;
    /**
     * Shared by publishing and playback: startPlayback stores its playId here too, so a later
     * restart with a null ID reuses whichever ID was set last.
     */
    private String publishId;
    private final ErrorListener errorListener;
    private final Handler mainHandler = new Handler();
    private final NetworkCheckTask networkCheckTask = new NetworkCheckTask();
    /**
     * Starts true so disconnect events are ignored until a start method or setStreamUrl runs; set
     * true again once -108 is reported.
     */
    private boolean isStopped = true;
    private int disconnectCount = 0;


    public interface ErrorListener {
        void onError(int errorCode);
    }

    /**
     * 直播事件回调：断线计数与网络检测
     */
    public class LiveEventHandler implements IZegoLiveEventCallback {
        @Override
        public void onLiveEvent(int eventType, HashMap<String, String> param) {
            switch (eventType) {
                case 6:
                    // Each event 6 queues another check 5 seconds later; one event 4 removes every
                    // pending check.
                    mainHandler.postDelayed(networkCheckTask, 5000);
                    break;
                case 4:
                    disconnectCount = 0;
                    mainHandler.removeCallbacks(networkCheckTask);
                    break;
                case 3:
                    if (!isStopped) {
                        disconnectCount++;
                        // The sixth event 3 while running reports -108 and stops further counting
                        // until something restarts the stream.
                        if (disconnectCount > 5) {
                            errorListener.onError(-108);
                            isStopped = true;
                            disconnectCount = 0;
                        }
                    }
                    break;
            }

        }
    }


    private class PublisherCallbackHandler implements IZegoLivePublisherCallback2 {

        @Override
        public void onCaptureVideoSizeChangedTo(int width, int height, int channelIndex) {

        }

        @Override
        public void onCaptureVideoFirstFrame(int channelIndex) {

        }

        @Override
        public void onSendLocalVideoFirstFrame(int channelIndex) {

        }

        @Override
        public void onSendLocalAudioFirstFrame(int channelIndex) {

        }

        @Override
        public void onPreviewVideoFirstFrame(int channelIndex) {

        }

        @Override
        public void onVideoEncoderChanged(int fromCodecID, int toCodecID, int channelIndex) {

        }

        @Override
        public void onVideoEncoderError(int code, int codecID, int channelIndex) {
            // On an encoder error, channel 0 is switched to codec ID 0 and the current mode is
            // restarted with the same URL.
            room.setVideoCodecId(0, 0);
            switchStream(streamUrl);
        }
    }


    public LivePublisher(StreamSession session, ErrorListener errorListener) {
        this.session = session;
        this.errorListener = errorListener;
        frontCapture = new CaptureDeviceFactory();
        // One capture factory per channel: front frames always feed channel 0, and back frames
        // feed channel 1 only in mode 2.
        ZegoExternalVideoCapture.setVideoCaptureFactory(frontCapture, 0);
        backCapture = new CaptureDeviceFactory();
        ZegoExternalVideoCapture.setVideoCaptureFactory(backCapture, 1);
        room = LiveRoomHolder.get().getRoom();
        room.enableMic(true);
        room.setZegoLiveEventCallback(new LiveEventHandler());
        PublisherCallbackHandler callbackHandler = new PublisherCallbackHandler();
        // The publish and play controllers share one callback handler, so an encoder error from
        // either one restarts the current mode.
        publishController = new LivePublishController(session, room, callbackHandler, errorListener);
        playController = new PlayController(session, room, callbackHandler, errorListener);
        controlController = new LiveControlController(session, room, errorListener);
    }

    /**
     * Pause
     */
    public void pause() {
        room.pauseModule(12);
    }

    /**
     * Resume
     */
    public void resume() {
        room.resumeModule(12);
    }

    /**
     * @param style  0：startPublish；1：startPlayback；2：publishStream
     * @param isPlay 是否先停止当前模式
     */
    private void applyConfig(int style, boolean isPlay) {
        // When isPlay is true the current mode is stopped first; for modes 1 and 2 that stop calls
        // startPublish, which re-enters applyConfig with style 0 and sets currentMode to 0 before
        // this call continues.
        if (currentMode == 0 && isPlay) {
            stopPublishing();
        } else if (currentMode == 1 && isPlay) {
            stopPlayback(false);
        } else if (currentMode == 2 && isPlay) {
            resumeFullScreen(false);
        }
        // config comes from startPreview, which must run before any start method.
        room.setAudioBitrate(config.getAudioBitrate());
        room.setAudioChannelCount(config.getAudioChannelCount());
        room.setVideoKeyFrameInterval(config.getKeyFrameInterval());
        int preset, bitrate;
        // The style picks the channel 0 preset and bitrate: for example, style 2 uses the
        // secondary pair, and style 0 or any other value uses the default pair.
        switch (style) {
            case 1:
                preset = config.getPrimaryPreset();
                bitrate = config.getPrimaryBitrate();
                break;
            case 2:
                preset = config.getSecondaryPreset();
                bitrate = config.getSecondaryBitrate();
                break;
            default:
                preset = config.getDefaultPreset();
                bitrate = config.getDefaultBitrate();
                break;
        }
        ZegoAvConfig mainConfig = new ZegoAvConfig(preset);
        mainConfig.setVideoBitrate(bitrate);
        mainConfig.setVideoFPS(config.getVideoFps());
        room.setAVConfig(mainConfig, 0);
        // 辅通道始终使用主配置
        ZegoAvConfig auxConfig = new ZegoAvConfig(config.getPrimaryPreset());
        auxConfig.setVideoFPS(config.getVideoFps());
        auxConfig.setVideoBitrate(config.getPrimaryBitrate());
        room.setAVConfig(auxConfig, 1);
        // The listener is replaced on every call and reads currentMode as each frame arrives, so
        // back frames flow only while mode 2 is current.
        session.setSessionListener(new StreamSession.SessionListener() {
            @Override
            public void onFrontFrame(int frame) {
                if (frontCapture != null) {
                    frontCapture.deliverFrame(frame);
                }
            }

            @Override
            public void onBackFrame(int frame) {
                if (currentMode == 2 && backCapture != null) {
                    backCapture.deliverFrame(frame);
                }
            }
        });
        // Set last, so the stop branch above acts on the previous mode.
        currentMode = style;
    }

    /**
     * @param streamUrl 推流地址
     */
    public void setStreamUrl(String streamUrl) {
        // Marks the stream as running even when the URL is unchanged; a null streamUrl throws
        // here.
        isStopped = false;
        if (!streamUrl.equals(this.streamUrl)) {
            this.switchStream(streamUrl);
        } else {
            Log.d("DXD_DEBUG", "Same stream URL, won't change anything");
        }
    }

    /**
     * @param streamUrl 推流地址
     */
    private void switchStream(String streamUrl) {
        this.streamUrl = streamUrl;
        // While the mode is -1, nothing restarts and the URL is only stored for the next start.
        if (currentMode == 0) {
            stopPublishing();
            startPublish(null, streamUrl, false);
        } else if (currentMode == 1) {
            stopPlayback(true);
            startPlayback(null, null, streamUrl, false);
        } else if (currentMode == 2) {
            // Mode 2 restarts in two steps: resumeFullScreen(false) starts plain publishing, then
            // publishStream switches back to style 2 with the stored IDs.
            resumeFullScreen(false);
            publishStream(null, null, null, false);
        }
    }

    /**
     * @param isPlay 为 true 时只停止，不切回全屏推流
     */
    public void resumeFullScreen(boolean isPlay) {
        // The control controller is resumed in both cases; only when isPlay is false does the
        // layout return to full screen and plain publishing start.
        controlController.resume();
        if (!isPlay) {
            EventBus.getDefault().post(new LayoutEvent(LayoutEvent.LayoutEventType.CHANGE_LAYOUT_TO_FULL_SCREEN));
            startPublish(publishId, streamUrl, false);
        }
    }


    /**
     * 启动推流
     */
    public void startPublish(String publishId, String streamUrl, boolean isLogin) {
        // An empty publishId keeps the stored one, but streamUrl is always overwritten, even with
        // null.
        if (!StringUtils.isEmpty(publishId)) {
            this.publishId = publishId;
        }
        isStopped = false;
        this.streamUrl = streamUrl;
        applyConfig(0, isLogin);
        publishController.startPublish(this.publishId, this.streamUrl);
    }

    public void stopPublishing() {
        publishController.stopPublish();
    }

    /**
     * 启动远端视频流
     */
    public void startPlayback(String playId, String roomId, String streamUrl, boolean isPlay) {
        isStopped = false;
        // The play ID is kept in publishId, and the room ID is passed on without being stored.
        if (!StringUtils.isEmpty(playId)) this.publishId = playId;
        if (!StringUtils.isEmpty(streamUrl)) this.streamUrl = streamUrl;
        applyConfig(1, isPlay);
        playController.play(this.publishId, this.streamUrl, roomId);
    }

    public void stopPlayback(boolean clean) {
        playController.stop();
        // Unless clean is true, stopping playback falls back to publishing on the stored URL.
        if (!clean) startPublish(null, streamUrl, false);
    }

    public void setDisplayMode(int displayMode) {
        playController.setDisplayMode(displayMode);
    }


    public void publishStream(String publishId, String roomId, String streamUrl, boolean isPip) {
        isStopped = false;
        if (!StringUtils.isEmpty(publishId)) {
            this.publishId = publishId;
        }
        if (!StringUtils.isEmpty(streamUrl)) {
            this.streamUrl = streamUrl;
        }
        applyConfig(2, isPip);
        controlController.publish(this.publishId, this.streamUrl, roomId);
    }

    public void startPreview(StreamConfig config, TextureView preview) {
        this.config = config;
        playController.startPreview(config, preview);
    }

    public void enableMic(boolean enable) {
        room.enableMic(enable);
    }

    public void release() {
        // Mode 2 and the initial -1 both go to resumeFullScreen(true), which only resumes the
        // control controller and does not republish.
        if (currentMode == 0) {
            stopPublishing();
        } else if (currentMode == 1) {
            stopPlayback(true);
        } else {
            resumeFullScreen(true);
        }
        ZegoExternalVideoRender.setVideoRenderType(VideoRenderType.VIDEO_RENDER_TYPE_NONE);
        mainHandler.removeCallbacks(networkCheckTask);
        // Runs last, after streams are stopped and the pending network check is cancelled.
        LiveRoomHolder.get().release();
    }


    private class NetworkCheckTask implements Runnable {
        @Override
        public void run() {
            // Checks availability when the task runs, 5 seconds after an event 6; an available
            // network reports nothing.
            if (!NetworkUtils.isNetworkAvailable(AppContext.get().getContext())) {
                errorListener.onError(-107);
            }
        }
    }
}
