/*
 * Drives the shared CameraManager singleton through configuration, opening, buffer setup and
 * preview start, and reports the outcome to a CameraListener on the main thread. setCameraConfig
 * must run before startPreview, which otherwise returns without doing anything. Preview frames
 * arrive in three reusable byte buffers, and the preview callback hands each one back to the
 * camera after its frame. restartPreview switches cameras by reordering CameraManager's data list
 * and reopening, and falls back to the original order on failure. The onError codes are 1 for
 * configuration, 2 for a start failure during initialization, 3 for initialization and 4 for
 * preview.
 */
package app.beauty;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;

import app.media.common.camera.CameraFrameData;
import app.media.common.camera.CameraHelper;
import app.media.common.camera.CameraListener;
import app.media.common.camera.CameraManager;
import app.media.common.camera.error.CameraConfigException;
import app.media.common.camera.error.CameraInitException;
import app.media.common.camera.error.CameraPreviewException;
import app.media.common.camera.error.CameraStartException;
import app.media.common.config.CameraConfig;
import app.media.common.util.CameraUtils;
import app.media.common.handler.MainThreadHandler;

import java.util.List;

public class CameraController {

    /**
     * Only returns the filled buffer to the camera's queue, which keeps the three buffers queued
     * at start cycling; the frame bytes are not read here.
     */
    private final Camera.PreviewCallback previewCallback = (data, camera) -> {
        CameraManager.getInstance().getCamera().addCallbackBuffer(data);
    };

    private final MainThreadHandler handler = new MainThreadHandler(Looper.getMainLooper());
    private CameraListener listener;

    private CameraConfig cameraConfig;
    /**
     * Preview size rounded by CameraUtils.alignSize; only applyCameraSettings uses it, while
     * CameraManager.configure gets the unrounded config values.
     */
    private int previewWidth;
    private int previewHeight;

    private boolean started;
    private byte[][] previewBuffers;

    /**
     * Skips posting when no listener is set, and checks again inside the posted task because
     * setListener(null) may run before the task does.
     */
    private void notifyError(final int code) {
        if (listener == null) {
            return;
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onError(code);
            }
        });
    }

    /**
     * Looks up which way the current camera faces so CameraHelper gets it along with the aligned
     * preview size from setCameraConfig. Any exception is printed and ignored, so callers get no
     * failure signal.
     */
    public void applyCameraSettings(float x, float y, int width, int height, int orientation) {
        try {
            CameraFrameData frameData = CameraManager.getInstance().getCameraData();
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(frameData.cameraId, info);
            CameraHelper.applySettings(CameraManager.getInstance().getCamera(), x, y, width, height,
                    previewWidth, previewHeight, orientation, info.facing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void setListener(CameraListener listener) {
        this.listener = listener;
    }

    public void setCameraConfig(CameraConfig config) {
        this.cameraConfig = config;
        this.previewWidth = CameraUtils.alignSize(this.cameraConfig.width);
        this.previewHeight = CameraUtils.alignSize(this.cameraConfig.height);
    }

    public void startPreview(Context context, SurfaceTexture surfaceTexture) {
        if (this.cameraConfig == null) {
            return;
        }

        try {
            CameraHelper.initialize(context);
        } catch (CameraInitException e) {
            notifyError(3);
            e.printStackTrace();
            return;
        } catch (CameraStartException e) {
            notifyError(2);
            e.printStackTrace();
            return;
        }

        // Does nothing when the camera is already previewing, so repeated calls neither
        // reconfigure nor fire onPreviewStarted again.
        if (CameraManager.getInstance().getState() != CameraManager.CameraState.PREVIEW) {
            try {
                CameraManager.getInstance().configure(cameraConfig.width, cameraConfig.height, cameraConfig.frameRate);
                CameraManager.getInstance().open();
                CameraManager.getInstance().setPreviewCallback(previewCallback);

                if (previewBuffers == null) {
                    // Bytes for a YUV 4:2:0 frame at 12 bits per pixel: 1280×720 gives
                    // 1280*720*3/2 = 1,382,400 bytes.
                    int size = CameraManager.getInstance().getCameraData().width *
                            CameraManager.getInstance().getCameraData().height * 3 / 2;
                    previewBuffers = new byte[3][size];
                }
                for (int i = 0; i < 3; ++i) {
                    CameraManager.getInstance().addCallbackBuffer(previewBuffers[i]);
                }

                // A startPreview failure is logged and reported as a preview error. The callback
                // is not started and started is left as it was.
                try {
                    CameraManager.getInstance().startPreview(surfaceTexture);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyError(4);
                    return;
                }
                CameraManager.getInstance().startPreviewCallback();

                if (listener != null) {
                    handler.post(() -> {
                        if (listener != null) {
                            listener.onPreviewStarted();
                        }
                    });
                }

                started = true;
            } catch (CameraPreviewException e) {
                e.printStackTrace();
                notifyError(4);
            } catch (CameraConfigException e) {
                e.printStackTrace();
                notifyError(1);
            }
        }
    }


    /**
     * Only acts while the camera is previewing and CameraManager lists at least two cameras, and
     * otherwise returns silently. Unlike startPreview it does not call configure and reports no
     * errors to the listener.
     */
    public void restartPreview(SurfaceTexture surfaceTexture) {
        if (CameraManager.getInstance().getState() != CameraManager.CameraState.PREVIEW) {
            return;
        }

        List<CameraFrameData> dataList = CameraManager.getInstance().getCameraDataList();
        if (dataList.size() < 2) {
            return;
        }
        try {
            // Move the second camera entry to the front
            dataList.add(0, dataList.remove(1));
            CameraManager.getInstance().open();
            CameraManager.getInstance().setPreviewCallback(previewCallback);

            if (previewBuffers == null) {
                int size = CameraManager.getInstance().getCameraData().width *
                        CameraManager.getInstance().getCameraData().height * 3 / 2;
                previewBuffers = new byte[3][size];
            }
            for (int i = 0; i < 3; ++i) {
                CameraManager.getInstance().addCallbackBuffer(previewBuffers[i]);
            }

            // A preview start failure here is only printed; the preview callback is still started
            // and started is still set.
            try {
                CameraManager.getInstance().startPreview(surfaceTexture);
            } catch (Exception e) {
                e.printStackTrace();
            }
            CameraManager.getInstance().startPreviewCallback();

            started = true;
        } catch (Exception e) {
            // Repeating the same move restores the order: [A,B,C] became [B,A,C] above and becomes
            // [A,B,C] again here, so the fallback reopens the original first camera.
            dataList.add(0, dataList.remove(1));
            try {
                CameraManager.getInstance().open();
                CameraManager.getInstance().setPreviewCallback(previewCallback);

                if (previewBuffers == null) {
                    int size = CameraManager.getInstance().getCameraData().width *
                            CameraManager.getInstance().getCameraData().height * 3 / 2;
                    previewBuffers = new byte[3][size];
                }
                for (int i = 0; i < 3; ++i) {
                    CameraManager.getInstance().addCallbackBuffer(previewBuffers[i]);
                }

                CameraManager.getInstance().startPreview(surfaceTexture);
                CameraManager.getInstance().startPreviewCallback();
            } catch (Exception f) {
                f.printStackTrace();
                e.printStackTrace();
            }
        }
    }


}
