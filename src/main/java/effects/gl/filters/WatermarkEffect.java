/*
 * Copies a camera texture into an offscreen texture and draws overlay items such as a watermark
 * image, a time stamp and subtitles over it. updateLayout must be called before render, with a
 * current GL context and the camera in preview. It computes overlay positions for both
 * orientations from the screen height, then releases and rebuilds the program, output size, vertex
 * buffer and framebuffer. render picks each item's position from its type and the isLandscape
 * flag, has the item draw itself with the shared program's attribute locations, and returns the
 * output texture. The overlay list is shared with the caller through setOverlayItems.
 */
package effects.gl.filters;

import android.opengl.GLES20;
import android.util.Log;

import app.media.common.camera.CameraFrameData;
import app.media.common.camera.CameraManager;
import effects.gl.GlUtils;
import effects.gl.overlay.OverlayItem;
import effects.gl.overlay.TextLayer;
import util.ScreenUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.CopyOnWriteArrayList;

public class WatermarkEffect {
    private static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying   vec2 textureCoordinate;\nvoid main() {\n  gl_Position = position;\n  textureCoordinate = inputTextureCoordinate.xy;\n}\n";
    private static final String FRAGMENT_SHADER = "precision mediump float;\nuniform sampler2D uSampler;\nvarying vec2 textureCoordinate;\nvoid main() {\n  gl_FragColor = texture2D(uSampler, textureCoordinate);\n}\n";
    /**
     * Stays -1 until createFramebuffer sets it from the quad's float count times 4.
     */
    private int byteSize = -1;
    private FloatBuffer quadBuffer;
    private int positionLocation = -1;
    private int programId = -1;
    private int texCoordLocation = -1;
    private int samplerLocation = -1;
    private int outputWidth = -1;
    private int outputHeight = -1;
    private int vertexBufferId = -1;
    /**
     * Fixed texture coordinates (0,0), (1,0), (0,1), (1,1); initSize builds them only when camera
     * data exists, and createFramebuffer does nothing while this is null.
     */
    private FloatBuffer quadTexCoords = null;
    private int positionOffset = -1;
    private int texCoordOffset = -1;
    private int framebufferId = -1;
    private int outputTexture;
    /**
     * A copy-on-write list, so render iterates a snapshot, and changes made meanwhile from another
     * thread do not throw ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<OverlayItem> overlayItems = new CopyOnWriteArrayList<>();
    /**
     * Overlay positions for each orientation, filled by updateLayout; they stay 0 until it runs.
     */
    private int portraitWaterMarkY = 0;
    private int portraitWaterMarkX = 0;
    private int portraitWaterTimeY = 0;
    private int portraitWaterTimeX = 0;
    private int landscapeWaterMarkY = 0;
    private int landscapeWaterMarkX = 0;
    private int landscapeWaterTimeY = 0;
    private int landscapeWaterTimeX = 0;

    public WatermarkEffect() {
        this.quadBuffer = GlUtils.getVertexBuffer();
    }

    private void createFramebuffer() {
        // Outside preview, or before initSize has made texture coordinates, nothing is built and
        // vertexBufferId and framebufferId stay -1.
        if (CameraManager.getInstance().getState() != CameraManager.CameraState.PREVIEW || this.quadTexCoords == null) {
            return;
        }
        this.byteSize = this.quadBuffer.capacity() * 4;
        this.positionOffset = 0;
        this.texCoordOffset = this.byteSize;
        int[] buffers = new int[1];
        GLES20.glGenBuffers(1, buffers, 0);
        this.vertexBufferId = buffers[0];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBufferId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, this.byteSize * 4, null, GLES20.GL_STATIC_DRAW);
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, this.positionOffset, this.byteSize, this.quadBuffer);
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, this.texCoordOffset, this.byteSize, this.quadTexCoords);
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        this.framebufferId = framebuffers[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        this.outputTexture = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Storage only, at the output size that initSize set, which updateLayout runs just before.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.outputWidth, this.outputHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[0], 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GlUtils.checkGlError("[FaceBeauty-Fennen] gl programme created error");
    }

    private void initSize() {
        CameraFrameData cameraData;
        if (CameraManager.getInstance().getState() != CameraManager.CameraState.PREVIEW) {
            Log.d("DXD_DEBUG", "initSize() ===> not in Preview state");
        } else if ((cameraData = CameraManager.getInstance().getCameraData()) != null) {
            int width = cameraData.width;
            int height = cameraData.height;
            if (CameraManager.getInstance().isLandscape()) {
                this.outputWidth = Math.max(width, height);
                this.outputHeight = Math.min(width, height);
            } else {
                this.outputWidth = Math.min(width, height);
                this.outputHeight = Math.max(width, height);
            }
            // 32 bytes hold eight floats, four vertices of two each; native byte order lets GL
            // read the direct buffer's floats correctly.
            ByteBuffer texCoordBytes = ByteBuffer.allocateDirect(32);
            texCoordBytes.order(ByteOrder.nativeOrder());
            this.quadTexCoords = texCoordBytes.asFloatBuffer();
            this.quadTexCoords.put(new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f});
            // Rewinds to 0 so glBufferSubData reads from the first float.
            this.quadTexCoords.position(0);
        } else {
            Log.d("DXD_DEBUG", "initSize() ===> cameraData is null");
        }
    }

    private void initGl() {
        this.programId = GlUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        this.positionLocation = GLES20.glGetAttribLocation(this.programId, "position");
        this.texCoordLocation = GLES20.glGetAttribLocation(this.programId, "inputTextureCoordinate");
        this.samplerLocation = GLES20.glGetUniformLocation(this.programId, "uSampler");
        GlUtils.checkGlError("FaceBeautyFennenEffect Create GL programme failed");
    }

    /**
     * width and height are passed straight to each overlay's draw together with the output size;
     * this method does not use them itself. Outside preview or without camera data the input comes
     * back unchanged.
     */
    public int render(int width, int height, int inputTexture, boolean isLandscape) {
        if (CameraManager.getInstance().getState() != CameraManager.CameraState.PREVIEW) {
            return inputTexture;
        }
        if (CameraManager.getInstance().getCameraData() == null) {
            return inputTexture;
        }
        // Draws into the output texture at its own size, after clearing it to opaque black.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
        GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(this.programId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        GLES20.glUniform1i(this.samplerLocation, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBufferId);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 8, this.positionOffset);
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, this.texCoordOffset);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
        // Copies the camera image across the quad; overlays are then drawn over it in list order.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        CopyOnWriteArrayList<OverlayItem> items = this.overlayItems;
        // A null or empty list skips the overlay pass, and the output holds only the copied input.
        if (items != null && items.size() > 0) {
            for (OverlayItem overlayItem : this.overlayItems) {
                // The watermark image and the time use the fixed positions from updateLayout for
                // the current orientation. A subtitle follows its text layer, shifted right by
                // ScreenUtils.dp2px(15.0f) in landscape. Other types, and a subtitle without a
                // text layer, keep the position they already had.
                if (isLandscape) {
                    if (overlayItem.getType() == "waterMarkImg") {
                        overlayItem.setPosition(this.landscapeWaterMarkX, this.landscapeWaterMarkY);
                    } else if (overlayItem.getType() == "waterTime") {
                        overlayItem.setPosition(this.landscapeWaterTimeX, this.landscapeWaterTimeY);
                    } else if (overlayItem.getType() == "subtitle") {
                        TextLayer textLayer = overlayItem.textLayer;
                        if (textLayer != null) {
                            overlayItem.setPosition(textLayer.getX() + ScreenUtils.dp2px(15.0f), overlayItem.textLayer.getY());
                        }
                    }
                } else if (overlayItem.getType() == "waterMarkImg") {
                    overlayItem.setPosition(this.portraitWaterMarkX, this.portraitWaterMarkY);
                } else if (overlayItem.getType() == "waterTime") {
                    overlayItem.setPosition(this.portraitWaterTimeX, this.portraitWaterTimeY);
                } else if (overlayItem.getType() == "subtitle") {
                    TextLayer textLayer = overlayItem.textLayer;
                    if (textLayer != null) {
                        overlayItem.setPosition(textLayer.getX(), overlayItem.textLayer.getY());
                    }
                }
                // Each item gets the caller's width and height, the output size and this program's
                // attribute locations, and draws while this program and the framebuffer are still
                // bound.
                overlayItem.draw(width, height, this.outputWidth, this.outputHeight, this.positionLocation, this.texCoordLocation, overlayItem.getType());
            }
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The output texture is returned even when no overlay was drawn.
        return this.outputTexture;
    }

    public void updateLayout() {
        // Example: with a screen height of 2340 and dp2px(80.0f) returning 240, the watermark
        // image y is 2100. The time's y is 10 dp smaller, and in landscape both sit 15 dp further
        // right than in portrait.
        this.portraitWaterMarkY = ScreenUtils.getScreenHeight() - ScreenUtils.dp2px(80.0f);
        this.portraitWaterMarkX = ScreenUtils.dp2px(40.0f);
        this.portraitWaterTimeY = ScreenUtils.getScreenHeight() - ScreenUtils.dp2px(90.0f);
        this.portraitWaterTimeX = ScreenUtils.dp2px(55.0f);
        this.landscapeWaterMarkY = ScreenUtils.getScreenHeight() - ScreenUtils.dp2px(80.0f);
        this.landscapeWaterMarkX = ScreenUtils.dp2px(55.0f);
        this.landscapeWaterTimeY = ScreenUtils.getScreenHeight() - ScreenUtils.dp2px(90.0f);
        this.landscapeWaterTimeX = ScreenUtils.dp2px(70.0f);
        // All GL state is rebuilt on each call: release frees the old ids first, then program,
        // size and buffers follow in the order createFramebuffer needs.
        release();
        initGl();
        initSize();
        createFramebuffer();
    }

    /**
     * Ids go back to -1 only when set; updateLayout builds them again.
     */
    public void release() {
        int programId = this.programId;
        if (-1 != programId) {
            GLES20.glDeleteProgram(programId);
            this.programId = -1;
        }
        int outputTexture = this.outputTexture;
        if (-1 != outputTexture) {
            GLES20.glDeleteTextures(1, new int[]{outputTexture}, 0);
            this.outputTexture = -1;
        }
        int vertexBufferId = this.vertexBufferId;
        if (vertexBufferId != -1) {
            GLES20.glDeleteBuffers(1, new int[]{vertexBufferId}, 0);
            this.vertexBufferId = -1;
        }
        int framebufferId = this.framebufferId;
        if (framebufferId != -1) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
            this.framebufferId = -1;
        }
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it show up in
     * the next render; null turns the overlay pass off.
     */
    public void setOverlayItems(CopyOnWriteArrayList<OverlayItem> overlayItems) {
        this.overlayItems = overlayItems;
    }
}
