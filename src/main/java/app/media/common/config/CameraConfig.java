package app.media.common.config;

/**
 * The wanted preview size and frame rate.
 */
public class CameraConfig {
    public int width;
    public int height;
    public int frameRate;

    public CameraConfig(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }
}
