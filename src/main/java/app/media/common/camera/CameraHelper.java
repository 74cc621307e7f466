/*
 * Builds the shared camera list once and turns a tap on a preview view into focus and metering
 * areas. initialize checks the camera permission, then fills the list owned by the CameraManager
 * singleton, so CameraManager.open later opens whichever entry ends up first. applySettings works
 * on a Camera that is already open and pushes new parameters to it.
 */
package app.media.common.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;

import app.media.common.camera.error.CameraInitException;
import app.media.common.camera.error.CameraStartException;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the device's cameras (front first) and applies tap-to-focus settings.
 */
public class CameraHelper {

    public static void initialize(Context context) throws CameraInitException, CameraStartException {
        if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            throw new CameraStartException("camera permission not granted");
        }
        // The list is shared with CameraManager; if it already has entries the device was scanned
        // before, so a second call changes nothing.
        List<CameraFrameData> list = CameraManager.getInstance().getCameraDataList();
        if (!list.isEmpty()) {
            return;
        }
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            throw new CameraInitException("no camera on this device");
        }
        for (int i = 0; i < count; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            CameraFrameData data = new CameraFrameData(i, info.facing, info.orientation);
            // Each front camera is inserted at the head, so with one back and one front camera the
            // list becomes [front, back] and the front one is the active camera.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                list.add(0, data);
            } else {
                list.add(data);
            }
        }
    }

    /**
     * Focuses and meters on the point (x, y) of a view of width x height. The point is turned into
     * the camera's -1000..1000 area space, following the display orientation and mirroring the
     * front camera.
     */
    public static void applySettings(Camera camera, float x, float y, int width, int height,
                                     int previewWidth, int previewHeight, int orientation, int facing) {
        if (camera == null || width <= 0 || height <= 0) {
            return;
        }
        // Turns the tap into a 0..1 fraction of the view; the front preview is mirrored, so its x
        // is flipped.
        float nx = x / width;
        float ny = y / height;
        if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            nx = 1f - nx;
        }
        float cx;
        float cy;
        // The double modulo maps any angle, including negative ones like -90, into 0..359 before
        // matching; angles other than 90, 180 and 270 are treated as 0.
        switch ((orientation % 360 + 360) % 360) {
            case 90:
                cx = ny;
                cy = 1f - nx;
                break;
            case 180:
                cx = 1f - nx;
                cy = 1f - ny;
                break;
            case 270:
                cx = 1f - ny;
                cy = nx;
                break;
            default:
                cx = nx;
                cy = ny;
                break;
        }
        // Maps 0..1 onto -1000..1000; with orientation 90 and a back camera, a tap at the view's
        // top-left gives cx 0 and cy 1, so the center is (-1000, 1000).
        int centerX = (int) (cx * 2000 - 1000);
        int centerY = (int) (cy * 2000 - 1000);
        int half = 100;
        // A square 200 units wide around the center, clamped to the area space; the corner tap
        // above gives (-1000, 900, -900, 1000).
        Rect rect = new Rect(clamp(centerX - half), clamp(centerY - half), clamp(centerX + half), clamp(centerY + half));
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Area> areas = new ArrayList<>();
        areas.add(new Camera.Area(rect, 1000));
        // Focus areas and auto focus are set only when the camera reports support for them, and
        // metering areas likewise, so cameras without them still get the other settings.
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(areas);
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(areas);
        }
        camera.setParameters(parameters);
        // autoFocus runs after setParameters so the new focus area is already in effect; no
        // callback is passed.
        if (parameters.getMaxNumFocusAreas() > 0) {
            camera.autoFocus(null);
        }
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }
}
