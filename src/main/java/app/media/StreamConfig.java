/*
 * Holds a live stream's encoder settings as fields with fixed initial values and read-only
 * getters, one preset and bitrate pair for each of the default, primary and secondary publishing
 * styles.
 */
package app.media;

/**
 * Encoder settings of a live stream: audio, key-frame interval, frame rate, and the preset and
 * bitrate of each publishing style (default, primary, secondary).
 */
public class StreamConfig {
    /**
     * Audio defaults to 48000 and a single channel.
     */
    private int audioBitrate = 48000;
    private int audioChannelCount = 1;
    private int keyFrameInterval = 2;
    private int videoFps = 15;
    private int defaultPreset = 3;
    /**
     * Default and primary styles share preset 3 at 1200000; the secondary style uses preset 2 at
     * half that bitrate, 600000.
     */
    private int defaultBitrate = 1200000;
    private int primaryPreset = 3;
    private int primaryBitrate = 1200000;
    private int secondaryPreset = 2;
    private int secondaryBitrate = 600000;

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getAudioChannelCount() {
        return audioChannelCount;
    }

    public int getKeyFrameInterval() {
        return keyFrameInterval;
    }

    public int getVideoFps() {
        return videoFps;
    }

    public int getDefaultPreset() {
        return defaultPreset;
    }

    public int getDefaultBitrate() {
        return defaultBitrate;
    }

    public int getPrimaryPreset() {
        return primaryPreset;
    }

    public int getPrimaryBitrate() {
        return primaryBitrate;
    }

    public int getSecondaryPreset() {
        return secondaryPreset;
    }

    public int getSecondaryBitrate() {
        return secondaryBitrate;
    }
}
