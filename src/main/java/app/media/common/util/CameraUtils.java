package app.media.common.util;

/**
 * Size helpers for camera frames.
 */
public class CameraUtils {

    /**
     * Rounds a size up to the next multiple of 16, as video encoders need; 720 stays 720 and 1080
     * becomes 1088.
     */
    public static int alignSize(int size) {
        return (size + 15) / 16 * 16;
    }
}
