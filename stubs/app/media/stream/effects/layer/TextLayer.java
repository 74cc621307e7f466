/*
 * Stand-in for a watermark layer of the maker's streaming engine (not served): a bitmap and its
 * offsets from the right and bottom edges.
 */
package app.media.stream.effects.layer;

import android.graphics.Bitmap;

public class TextLayer {
    private final Bitmap bitmap;
    private final int right;
    private final int bottom;

    public TextLayer(Bitmap bitmap, int right, int bottom) {
        this.bitmap = bitmap;
        this.right = right;
        this.bottom = bottom;
    }
}
