package app.media.common.camera;

/**
 * One camera of the device: its id, facing and the preview size chosen for it.
 */
public class CameraFrameData {
    public final int cameraId;
    public final int facing;
    public final int orientation;
    public int width;
    public int height;

    public CameraFrameData(int cameraId, int facing, int orientation) {
        this.cameraId = cameraId;
        this.facing = facing;
        this.orientation = orientation;
    }
}
