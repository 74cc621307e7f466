/*
 * Composites a camera texture and up to two RGBA video frames into one offscreen texture sized to
 * the camera frame in its display orientation. init must run first, while the camera is in
 * preview. It builds the shader program, reads the output size, and creates one vertex buffer plus
 * a framebuffer with a colour texture. applyEffect draws the input texture into the left half of a
 * horizontal band, drawSecondFrame uploads and blends the second frame into the right half, and
 * drawFirstFrame blends the first frame across the whole band on top. The two frame methods rely
 * on the program, framebuffer, viewport and sampler that applyEffect has just set.
 */
package effects.gl.filters;

import android.opengl.GLES20;
import android.util.Log;

import com.zego.zegoavkit2.entities.VideoFrame;

import app.media.common.camera.CameraFrameData;
import app.media.common.camera.CameraManager;
import effects.gl.GlUtils;

import java.nio.FloatBuffer;

public class FaceBeautyEffect {
    private static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying   vec2 textureCoordinate;\nvoid main() {\n  gl_Position = position;\n  textureCoordinate = inputTextureCoordinate.xy;\n}\n";
    private static final String FRAGMENT_SHADER = "precision mediump float;\nuniform sampler2D uSampler;\nvarying vec2 textureCoordinate;\nvoid main() {\n  gl_FragColor = texture2D(uSampler, textureCoordinate);\n}\n";
    /**
     * Bytes in one attribute block, from the vertex quad's float count times 4; every offset below
     * is a multiple of it.
     */
    private final int byteSize;
    private final int firstFrameTexCoordOffset;
    private final int firstFrameVertexOffset;
    private int framebufferId;
    private int outputHeight;
    /**
     * Colour attachment of framebufferId and the result of applyEffect; it stays 0 until
     * createPreviewBuffers sets it.
     */
    private int outputTexture;
    private int outputWidth;
    private final int positionOffset;
    private int positionLocation;
    private final FloatBuffer quadBuffer;
    private int program;
    private int samplerLocation;
    private final int secondFrameTexCoordOffset;
    /**
     * Textures for the two video frames are created on first draw and then reused, with new pixels
     * uploaded on every call.
     */
    private int secondFrameTexture;
    private final int secondFrameVertexOffset;
    private int texCoordLocation;
    private final int texCoordOffset;
    private int vertexBufferId;
    private int firstFrameTexture = -1;

    public FaceBeautyEffect() {
        // These texture coordinates are written into all three texture-coordinate blocks, so every
        // quad samples its source the same way.
        this.quadBuffer = GlUtils.getTexCoordBuffer();
        this.framebufferId = -1;
        this.program = -1;
        this.positionLocation = -1;
        this.texCoordLocation = -1;
        this.samplerLocation = -1;
        this.outputWidth = -1;
        this.outputHeight = -1;
        this.vertexBufferId = -1;
        this.secondFrameTexture = -1;
        // The size comes from the vertex quad, not from quadBuffer, and is used for both kinds of
        // block.
        this.byteSize = GlUtils.getVertexBuffer().capacity() * 4;
        this.positionOffset = 0;
        this.texCoordOffset = this.byteSize;
        // Six back-to-back blocks in one buffer: left quad positions and texture coordinates at 0
        // and byteSize, right quad at 2 and 3 times byteSize, full-width quad at 4 and 5 times
        // byteSize.
        this.secondFrameVertexOffset = this.texCoordOffset * 2;
        this.secondFrameTexCoordOffset = this.texCoordOffset * 3;
        this.firstFrameVertexOffset = this.texCoordOffset * 4;
        this.firstFrameTexCoordOffset = this.texCoordOffset * 5;
    }

    private void createPreviewBuffers() {
        // Outside preview nothing is created, and init has to be called again once preview runs.
        if (CameraManager.getInstance().getState() != CameraManager.CameraState.PREVIEW) {
            return;
        }
        if (this.vertexBufferId == -1) {
            // All three quads share the y range -0.7833333 to 0.21666667, a band 1.0 high, which
            // is half the viewport; left spans x -1 to 0, right 0 to 1, full -1 to 1. In a
            // 1280-pixel-high output the band covers rows about 139 to 779 from the bottom.
            FloatBuffer leftQuad = GlUtils.createFloatBuffer(new float[]{-1.0f, -0.7833333f, 0.0f, -0.7833333f, -1.0f, 0.21666667f, 0.0f, 0.21666667f});
            FloatBuffer rightQuad = GlUtils.createFloatBuffer(new float[]{0.0f, -0.7833333f, 1.0f, -0.7833333f, 0.0f, 0.21666667f, 1.0f, 0.21666667f});
            FloatBuffer fullQuad = GlUtils.createFloatBuffer(new float[]{-1.0f, -0.7833333f, 1.0f, -0.7833333f, -1.0f, 0.21666667f, 1.0f, 0.21666667f});
            int[] buffers = new int[1];
            GLES20.glGenBuffers(1, buffers, 0);
            this.vertexBufferId = buffers[0];
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBufferId);
            // One allocation holds all six blocks, and each block is then written at its own
            // offset.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, this.byteSize * 6, null, GLES20.GL_STATIC_DRAW);
            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, this.positionOffset, this.byteSize, leftQuad);
            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, this.texCoordOffset, this.byteSize, this.quadBuffer);
            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, this.secondFrameVertexOffset, this.byteSize, rightQuad);
            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, this.secondFrameTexCoordOffset, this.byteSize, this.quadBuffer);
            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, this.firstFrameVertexOffset, this.byteSize, fullQuad);
            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, this.firstFrameTexCoordOffset, this.byteSize, this.quadBuffer);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
        // The colour texture takes outputWidth and outputHeight, so initSize must have run first;
        // it gets storage only, no pixel data.
        if (this.framebufferId == -1) {
            int[] framebuffers = new int[1];
            GLES20.glGenFramebuffers(1, framebuffers, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
            this.framebufferId = framebuffers[0];
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            // A non-mipmap minifying filter keeps the texture complete without mipmaps, and
            // clamp-to-edge keeps edge samples from wrapping.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.outputWidth, this.outputHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[0], 0);
            this.outputTexture = textures[0];
            // Restores the default framebuffer and texture binding for whatever draws next.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        GlUtils.checkGlError("[FaceBeauty-Fennen] gl programme created error");
    }

    /**
     * Output size follows the display orientation: a 1280x720 frame gives 1280x720 in landscape
     * and 720x1280 in portrait. Without preview or camera data the size is left as it was, and
     * only a debug line is logged.
     */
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
        } else {
            Log.d("DXD_DEBUG", "initSize() ===> cameraData is null");
        }
    }

    private void initGl() {
        this.program = GlUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        this.positionLocation = GLES20.glGetAttribLocation(this.program, "position");
        this.texCoordLocation = GLES20.glGetAttribLocation(this.program, "inputTextureCoordinate");
        this.samplerLocation = GLES20.glGetUniformLocation(this.program, "uSampler");
        GlUtils.checkGlError("FaceBeautyFennenEffect Create GL programme failed");
    }

    public void drawSecondFrame(VideoFrame videoFrame) {
        // A null frame or a missing first buffer skips the draw, and the right half of the band
        // keeps the cleared black.
        if (videoFrame != null && videoFrame.byteBuffers[0] != null) {
            // applyEffect unbound the array buffer after its own draw, so it is bound again here
            // before the right-quad pointers are set.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBufferId);
            GLES20.glEnableVertexAttribArray(this.positionLocation);
            GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 8, this.secondFrameVertexOffset);
            GLES20.glEnableVertexAttribArray(this.texCoordLocation);
            GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, this.secondFrameTexCoordOffset);
            if (this.secondFrameTexture == -1) {
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                this.secondFrameTexture = textures[0];
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.secondFrameTexture);
            // Pixels are read as 4-byte RGBA at the frame's own width and height, and the texture
            // storage is reallocated on every call. The texture goes to unit 0, which applyEffect
            // made active and which the sampler uniform reads.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, videoFrame.width, videoFrame.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, videoFrame.byteBuffers[0]);
            // Source-alpha blending lets transparent pixels of the frame show what is already in
            // the framebuffer; blending is switched off again right after the draw.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GlUtils.checkGlError("draw_E");
        }
    }

    public void drawFirstFrame(VideoFrame videoFrame) {
        // Same steps as drawSecondFrame but with the full-width quad; because it is drawn last, it
        // covers both halves in proportion to its alpha.
        if (videoFrame != null && videoFrame.byteBuffers[0] != null) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBufferId);
            GLES20.glEnableVertexAttribArray(this.positionLocation);
            GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 8, this.firstFrameVertexOffset);
            GLES20.glEnableVertexAttribArray(this.texCoordLocation);
            GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, this.firstFrameTexCoordOffset);
            if (this.firstFrameTexture == -1) {
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                this.firstFrameTexture = textures[0];
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.firstFrameTexture);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, videoFrame.width, videoFrame.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, videoFrame.byteBuffers[0]);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GlUtils.checkGlError("draw_E");
        }
    }

    /**
     * Order matters: initSize sets the size that createPreviewBuffers gives the colour texture.
     * Needs a current GL context and the camera in preview.
     */
    public void init() {
        initGl();
        initSize();
        createPreviewBuffers();
    }

    /**
     * Returns inputTexture untouched until init has built the program, output texture and vertex
     * buffer, and also outside preview or without camera data. Otherwise it renders into the
     * framebuffer and returns outputTexture. secondFrame and firstFrame may be null.
     */
    public int applyEffect(int inputTexture, VideoFrame secondFrame, VideoFrame firstFrame) {
        if (this.program != -1 && this.outputTexture != -1 && this.vertexBufferId != -1) {
            if (CameraManager.getInstance().getState() != CameraManager.CameraState.PREVIEW) {
                return inputTexture;
            }
            if (CameraManager.getInstance().getCameraData() == null) {
                return inputTexture;
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
            // The viewport matches the output size, so the quad coordinates map onto the whole
            // colour texture.
            GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            // Clearing to opaque black means any area no quad covers, such as above and below the
            // band, ends up black.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GLES20.glUseProgram(this.program);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
            // The sampler reads unit 0, made active just above, and both frame draws reuse this
            // setting.
            GLES20.glUniform1i(this.samplerLocation, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBufferId);
            GLES20.glEnableVertexAttribArray(this.positionLocation);
            GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 8, this.positionOffset);
            GLES20.glEnableVertexAttribArray(this.texCoordLocation);
            GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, this.texCoordOffset);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            // The second frame is drawn first and the first frame last, so the first frame is
            // blended on top.
            drawSecondFrame(secondFrame);
            drawFirstFrame(firstFrame);
            // Unbinds the frame texture left on unit 0 and restores the default framebuffer.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            inputTexture = this.outputTexture;
        }
        return inputTexture;
    }

    /**
     * Resets every id to -1, so applyEffect returns its input unchanged until init runs again.
     */
    public void release() {
        int program = this.program;
        if (-1 != program) {
            GLES20.glDeleteProgram(program);
            this.program = -1;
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
        if (this.framebufferId != -1) {
            GLES20.glDeleteFramebuffers(1, new int[]{this.framebufferId}, 0);
            this.framebufferId = -1;
        }
        if (this.secondFrameTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{this.secondFrameTexture}, 0);
            this.secondFrameTexture = -1;
        }
        if (this.firstFrameTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{this.firstFrameTexture}, 0);
            this.firstFrameTexture = -1;
        }
    }
}
