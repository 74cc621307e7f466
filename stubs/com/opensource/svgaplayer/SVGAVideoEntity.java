/*
 * Stand-in for the SVGA player's (com.opensource.svgaplayer, not served) parsed movie: its view box,
 * frame rate, frame count and embedded images. Sprite key frames are not kept; the stand-in draws
 * the movie's first image as a still (see SVGADrawable).
 */
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public class SVGAVideoEntity {
    final float viewBoxWidth;
    final float viewBoxHeight;
    final int fps;
    final int frames;
    final Map<String, Bitmap> images = new LinkedHashMap<>();

    SVGAVideoEntity(float viewBoxWidth, float viewBoxHeight, int fps, int frames) {
        this.viewBoxWidth = viewBoxWidth;
        this.viewBoxHeight = viewBoxHeight;
        this.fps = fps > 0 ? fps : 20;
        this.frames = Math.max(frames, 1);
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }

    /** The first embedded image that decoded, or null. */
    Bitmap firstImage() {
        for (Bitmap bitmap : images.values()) {
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }
}
