/*
 * Holds one downloadable item's name, type, state, path and a float progress. Intensity and
 * progress read and write the same field, so setIntensity and setProgress overwrite each other,
 * and getFilterName returns the same value as getName.
 */
package com.media.beauty.faceunity;

public class DownloadItem {
    private String name;
    private int type;
    private int state;
    private String path;
    private float progress;

    public DownloadItem(String name, int type, int state, String path, int drawableId, float progress) {
        this.name = name;
        this.type = type;
        this.state = state;
        this.path = path;
        this.progress = progress;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getFilterName() {
        return name;
    }

    public float getIntensity() {
        return progress;
    }

    public void setIntensity(float intensity) {
        this.progress = intensity;
    }

    public float getProgress() {
        return progress;
    }

    public int getType() {
        return type;
    }

    /**
     * State has no setter, so it keeps the value given to the constructor.
     */
    public int getState() {
        return state;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
