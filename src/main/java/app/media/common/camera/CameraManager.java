/*
 * Owns the single open android.hardware.Camera behind a process-wide singleton, together with the
 * camera list whose first entry is the one opened. The expected order is configure, open,
 * startPreview with a SurfaceTexture, then startPreviewCallback once a callback is set. release
 * ends the session, and open calls release first, so reopening closes the previous camera before
 * taking the new one. state records which of these steps was reached last.
 */
package app.media.common.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import app.media.common.camera.error.CameraConfigException;
import app.media.common.camera.error.CameraPreviewException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The one camera in use. The first entry of the camera list is the active camera; CameraHelper
 * fills the list.
 */
public class CameraManager {

    public enum CameraState {
        INIT, OPENED, PREVIEW
    }

    private static final CameraManager INSTANCE = new CameraManager();

    private final List<CameraFrameData> cameraDataList = new ArrayList<>();
    private Camera camera;
    /**
     * INIT before open or after release, OPENED after a successful open, PREVIEW after
     * startPreview.
     */
    private CameraState state = CameraState.INIT;
    /**
     * Requested size and rate as given to configure; they stay zero until configure is called, and
     * open reads them.
     */
    private int width;
    private int height;
    private int frameRate;
    private Camera.PreviewCallback previewCallback;

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    public CameraState getState() {
        return state;
    }

    public Camera getCamera() {
        return camera;
    }

    public List<CameraFrameData> getCameraDataList() {
        return cameraDataList;
    }

    public CameraFrameData getCameraData() {
        return cameraDataList.isEmpty() ? null : cameraDataList.get(0);
    }

    /**
     * Based on the configured request, not on the preview size the camera settled on.
     */
    public boolean isLandscape() {
        return width > height;
    }

    public void configure(int width, int height, int frameRate) throws CameraConfigException {
        if (width <= 0 || height <= 0 || frameRate <= 0) {
            throw new CameraConfigException("bad camera config " + width + "x" + height + "@" + frameRate);
        }
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    /**
     * Opens the active camera (closing any open one) and applies the configured size and frame
     * rate, choosing the supported preview size closest to it.
     */
    public synchronized void open() throws CameraPreviewException {
        release();
        CameraFrameData data = getCameraData();
        if (data == null) {
            throw new CameraPreviewException("no camera");
        }
        try {
            camera = Camera.open(data.cameraId);
            Camera.Parameters parameters = camera.getParameters();
            // The camera delivers landscape frames; a portrait request asks for the swapped size.
            int wantWidth = Math.max(width, height);
            int wantHeight = Math.min(width, height);
            // Picks the size with the smallest summed width and height difference; for a 720x1280
            // request the wanted size is 1280x720, and among 640x480, 1280x720 and 1920x1080 the
            // middle one scores 0. On a tie the earlier size is kept.
            Camera.Size best = null;
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                if (best == null || Math.abs(size.width - wantWidth) + Math.abs(size.height - wantHeight)
                        < Math.abs(best.width - wantWidth) + Math.abs(best.height - wantHeight)) {
                    best = size;
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
                // The chosen size is written back into the camera entry, so readers of
                // CameraFrameData see the real frame dimensions.
                data.width = best.width;
                data.height = best.height;
            }
            int[] range = null;
            for (int[] r : parameters.getSupportedPreviewFpsRange()) {
                // Android frame-rate ranges are in thousandths of a frame per second, so 30
                // becomes 30000; of the ranges containing it, the one with the lowest maximum
                // wins, for example [15000,30000] over [7000,60000].
                if (r[0] <= frameRate * 1000 && r[1] >= frameRate * 1000 && (range == null || r[1] < range[1])) {
                    range = r;
                }
            }
            if (range != null) {
                parameters.setPreviewFpsRange(range[0], range[1]);
            }
            camera.setParameters(parameters);
            state = CameraState.OPENED;
        } catch (RuntimeException e) {
            // Camera.open and setParameters report failure with RuntimeException; release closes a
            // camera opened before the failure and resets the state to INIT.
            release();
            throw new CameraPreviewException("camera " + data.cameraId + " can't be opened", e);
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        this.previewCallback = callback;
    }

    public void addCallbackBuffer(byte[] buffer) {
        if (camera != null) {
            camera.addCallbackBuffer(buffer);
        }
    }

    public synchronized void startPreview(SurfaceTexture surfaceTexture) throws IOException {
        if (camera == null) {
            // Called before a successful open, this throws; IOException from setPreviewTexture
            // also reaches the caller.
            throw new IOException("camera not open");
        }
        camera.setPreviewTexture(surfaceTexture);
        camera.startPreview();
        state = CameraState.PREVIEW;
    }

    public void startPreviewCallback() {
        if (camera != null) {
            // In buffer mode frames are delivered only into arrays given through
            // addCallbackBuffer, so buffers need to be queued for frames to arrive.
            camera.setPreviewCallbackWithBuffer(previewCallback);
        }
    }

    public synchronized void release() {
        if (camera != null) {
            // The callback is detached first, so it is not left on the camera being released.
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        state = CameraState.INIT;
    }
}
