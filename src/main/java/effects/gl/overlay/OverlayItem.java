/*
 * Draws one overlay bitmap over a video frame on the GL thread. The item keeps a texture of its
 * layer's bitmap and uploads again only when the layer returns a different Bitmap object. draw
 * maps the item's pixel position in the view into clip space and draws a blended quad with the
 * caller's program and attribute locations. The position starts at the layer's own x and y and can
 * be moved with setPosition. The type string is only stored and returned.
 */
package effects.gl.overlay;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A typed overlay of the stream (e.g. "waterMarkImg", "waterTime", "subtitle") drawn over each
 * frame: its layer's bitmap as a textured quad at the item's position.
 */
public class OverlayItem {
    public TextLayer textLayer;
    private final String type;
    private int x;
    private int y;
    /**
     * Stays 0 until the first draw generates a texture; later uploads reuse the same texture name.
     */
    private int textureId;
    /**
     * The bitmap last uploaded, compared by reference. New pixels drawn into the same Bitmap
     * object are therefore not uploaded again.
     */
    private Bitmap uploaded;

    /**
     * The item starts at its layer's position.
     */
    public OverlayItem(String type, TextLayer layer) {
        this.type = type;
        this.textLayer = layer;
        if (layer != null) {
            this.x = layer.getX();
            this.y = layer.getY();
        }
    }

    public String getType() {
        return type;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Draws into the bound framebuffer with the caller's program: the layer (sized in view
     * pixels, viewWidth x viewHeight) lands at the item's position scaled to the output size.
     * Runs on the GL thread.
     */
    public void draw(int viewWidth, int viewHeight, int outputWidth, int outputHeight,
                     int positionLocation, int texCoordLocation, String type) {
        // Positive view sizes are required because both are divisors in the clip-space mapping
        // below.
        if (textLayer == null || textLayer.getBitmap() == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        Bitmap bitmap = textLayer.getBitmap();
        // Uploads on the first draw, or when the layer now returns another Bitmap.
        if (textureId == 0 || uploaded != bitmap) {
            if (textureId == 0) {
                int[] ids = new int[1];
                GLES20.glGenTextures(1, ids, 0);
                textureId = ids[0];
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            uploaded = bitmap;
        }
        // Example: view 1080x1920, x=540, y=0, bitmap 270x96. left = 2*540/1080-1 = 0, right =
        // 2*810/1080-1 = 0.5, top = 1, bottom = 1-2*96/1920 = 0.9. y is flipped because view rows
        // grow downward while clip-space y grows upward.
        float left = 2f * x / viewWidth - 1f;
        float right = 2f * (x + bitmap.getWidth()) / viewWidth - 1f;
        float top = 1f - 2f * y / viewHeight;
        float bottom = 1f - 2f * (y + bitmap.getHeight()) / viewHeight;
        float[] positions = {left, bottom, right, bottom, left, top, right, top};
        // The bottom vertices take t=1 because the bitmap's top row is uploaded at t=0.
        float[] texCoords = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
        // The viewport covers the output size while positions were computed in view pixels, so the
        // overlay keeps its relative place and scales with the output.
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glEnable(GLES20.GL_BLEND);
        // ONE with ONE_MINUS_SRC_ALPHA blends premultiplied colour, which is how
        // GLUtils.texImage2D uploads Android bitmaps.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // With no array buffer bound, the pointer arguments below are read as client-side buffers
        // and not as offsets into a VBO.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glEnableVertexAttribArray(positionLocation);
        // The stride of 8 bytes is two floats per vertex.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, toBuffer(positions));
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, toBuffer(texCoords));
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Blending is turned off again so the caller's later draws are not blended.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    private static FloatBuffer toBuffer(float[] data) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }
}
