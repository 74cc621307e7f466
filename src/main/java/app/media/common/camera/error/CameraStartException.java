/*
 * Checked error raised before any camera work begins when the camera permission is missing.
 */
package app.media.common.camera.error;

public class CameraStartException extends Exception {

    public CameraStartException(String message) {
        super(message);
    }

    public CameraStartException(String message, Throwable cause) {
        super(message, cause);
    }
}
