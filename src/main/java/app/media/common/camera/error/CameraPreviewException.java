/*
 * Checked error for a camera that cannot be opened or set up, with an optional cause.
 */
package app.media.common.camera.error;

public class CameraPreviewException extends Exception {

    public CameraPreviewException(String message) {
        super(message);
    }

    public CameraPreviewException(String message, Throwable cause) {
        super(message, cause);
    }
}
