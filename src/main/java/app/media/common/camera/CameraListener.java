package app.media.common.camera;

/**
 * Camera preview events, delivered on the main thread. Error codes: 1 configure, 2 start,
 * 3 initialize, 4 preview.
 */
public interface CameraListener {
    void onPreviewStarted();

    void onError(int code);
}
