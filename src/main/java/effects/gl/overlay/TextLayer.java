package effects.gl.overlay;

import android.graphics.Bitmap;

/**
 * A bitmap (rendered text or a logo) placed at a point of the view, in pixels from the top left.
 */
public class TextLayer {
    private final Bitmap bitmap;
    private final int x;
    private final int y;

    public TextLayer(Bitmap bitmap, int x, int y) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
