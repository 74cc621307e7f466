/*
 * Stand-in for Tencent VAP's (com.tencent.qgame.animplayer, not served) animation config: the
 * "info" of a VAP file's vapc box (output size, frame count, frame rate).
 */
package com.tencent.qgame.animplayer;

public class AnimConfig {
    private final int width;
    private final int height;
    private final int totalFrames;
    private final int fps;

    public AnimConfig(int width, int height, int totalFrames, int fps) {
        this.width = width;
        this.height = height;
        this.totalFrames = totalFrames;
        this.fps = fps;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTotalFrames() {
        return totalFrames;
    }

    public int getFps() {
        return fps;
    }
}
