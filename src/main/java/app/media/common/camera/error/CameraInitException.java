/*
 * Checked error for camera discovery failures, such as a device reporting no cameras.
 */
package app.media.common.camera.error;

public class CameraInitException extends Exception {

    public CameraInitException(String message) {
        super(message);
    }

    public CameraInitException(String message, Throwable cause) {
        super(message, cause);
    }
}
