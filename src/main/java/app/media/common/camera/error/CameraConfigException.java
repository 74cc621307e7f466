/*
 * Checked error thrown when a requested camera size or frame rate is not positive.
 */
package app.media.common.camera.error;

public class CameraConfigException extends Exception {

    public CameraConfigException(String message) {
        super(message);
    }

    public CameraConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
