/*
 * Draws one 2D texture to the current framebuffer as a full-viewport quad, cropping its texture
 * coordinates so the camera frame fills the view at its own aspect ratio. The constructor compiles
 * the shader program, so it needs a current GL context on the calling thread, as do the other
 * methods. setViewSize recomputes the crop from the camera frame size and uploads positions and
 * texture coordinates into one vertex buffer. draw then samples the texture given to setTextureId
 * through that buffer. Each setViewSize call deletes the old buffer and builds a new one once crop
 * data exists.
 */
package effects.gl;

import android.opengl.GLES20;

import app.media.common.camera.CameraFrameData;
import app.media.common.camera.CameraManager;

import java.nio.FloatBuffer;

public class TextureRenderer {
    private static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying   vec2 textureCoordinate;\nvoid main() {\n  gl_Position = position;\n  textureCoordinate   = inputTextureCoordinate.xy;\n}\n";
    private static final String FRAGMENT_SHADER = "precision mediump float;\nuniform sampler2D uSampler;\nvarying vec2  textureCoordinate;\nvoid main() {\n  gl_FragColor = texture2D(uSampler, textureCoordinate);\n}\n";
    /**
     * Bytes in one attribute block: the quad's float count times 4 bytes per float. The vertex
     * buffer holds two such blocks, positions first, then texture coordinates.
     */
    private final int byteSize;
    private FloatBuffer positionBuffer;
    private int positionLocation;
    private final int positionOffset;
    private int program;
    private final FloatBuffer quadBuffer;
    private int samplerLocation;
    private FloatBuffer texCoordBuffer;
    private int texCoordLocation;
    private final int texCoordOffset;
    /**
     * Texture sampled by draw; it is 0 until setTextureId is called, and release does not delete
     * it.
     */
    private int textureId;
    /**
     * -1 means no vertex buffer exists, and draw skips while it is -1.
     */
    private int vertexBufferId;
    private int viewHeight;
    private int viewWidth;

    public TextureRenderer() {
        this.quadBuffer = GlUtils.getVertexBuffer();
        this.program = -1;
        this.positionLocation = -1;
        this.texCoordLocation = -1;
        this.samplerLocation = -1;
        this.viewWidth = -1;
        this.viewHeight = -1;
        this.vertexBufferId = -1;
        initGl();
        this.byteSize = this.quadBuffer.capacity() * 4;
        this.positionOffset = 0;
        // Texture coordinates start right after the position block, in the same buffer.
        this.texCoordOffset = this.byteSize;
    }

    private void initGl() {
        GlUtils.checkGlError("initGL_S");
        this.program = GlUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        this.positionLocation = GLES20.glGetAttribLocation(this.program, "position");
        this.texCoordLocation = GLES20.glGetAttribLocation(this.program, "inputTextureCoordinate");
        this.samplerLocation = GLES20.glGetUniformLocation(this.program, "uSampler");
        GlUtils.checkGlError("initGL_E");
    }

    /**
     * Reads positionBuffer and texCoordBuffer, so updateTexCoords must run first.
     */
    private void uploadBuffers() {
        // Both stay null while every updateTexCoords call so far found no camera data; then no
        // buffer is created and draw keeps returning early.
        if (this.positionBuffer == null || this.texCoordBuffer == null) {
            return;
        }
        // setViewSize deletes the old buffer first, so each successful resize generates a new
        // buffer name here.
        if (this.vertexBufferId == -1) {
            int[] buffers = new int[1];
            GLES20.glGenBuffers(1, buffers, 0);
            this.vertexBufferId = buffers[0];
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBufferId);
        // Allocates room for both blocks without data, then fills positions at offset 0 and
        // texture coordinates at offset byteSize.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, this.byteSize * 2, null, GLES20.GL_STATIC_DRAW);
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, this.positionOffset, this.byteSize, this.positionBuffer);
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, this.texCoordOffset, this.byteSize, this.texCoordBuffer);
        // Leaves GL_ARRAY_BUFFER unbound; draw binds this buffer again itself.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    // Crops the camera frame so that it fills the view without being stretched
    private void updateTexCoords() {
        // Without camera data, any earlier texture coordinates stay in place and positionBuffer is
        // left as it was.
        CameraFrameData cameraData = CameraManager.getInstance().getCameraData();
        if (cameraData == null) {
            return;
        }
        int width = cameraData.width;
        int height = cameraData.height;
        float frameExtentX;
        float frameExtentY;
        // The frame extent along view x and y: the larger side is along x in landscape, along y
        // in portrait.
        if (CameraManager.getInstance().isLandscape()) {
            frameExtentX = Math.max(width, height);
            frameExtentY = Math.min(width, height);
        } else {
            frameExtentX = Math.min(width, height);
            frameExtentY = Math.max(width, height);
        }
        int viewWidth = this.viewWidth;
        // widthScale is how much the frame must grow to match the view width; the branch below
        // keeps the larger of the two scales, so the frame covers the view and the overflow on the
        // other axis is cropped.
        float widthScale = viewWidth / frameExtentX;
        int viewHeight = this.viewHeight;
        // Example, wider view: frame 720x1280 in portrait, view 1440x1920. widthScale 2.0 beats
        // the height scale 1.5, so offset = (1920 / (1280 * 2)) / 2 = 0.375 and t runs from 0.125
        // to 0.875, trimming top and bottom.
        if (widthScale > viewHeight / frameExtentY) {
            float offset = (viewHeight / (frameExtentY * widthScale)) / 2.0f;
            float[] texCoords = new float[8];
            texCoords[0] = 0.0f;
            texCoords[1] = 0.5f + offset;
            texCoords[2] = 1.0f;
            // The first two vertices share the upper t bound and the last two the lower one, as in
            // the else branch, which gives t 1 to the first pair and 0 to the second.
            texCoords[3] = texCoords[1];
            texCoords[4] = 0.0f;
            texCoords[5] = 0.5f - offset;
            texCoords[6] = 1.0f;
            texCoords[7] = texCoords[5];
            this.texCoordBuffer = GlUtils.createFloatBuffer(texCoords);
        } else {
            // Example, taller view: frame 720x1280, view 1080x2340. The scales are 1.5 and about
            // 1.828, so inset = (1 - 1080 / (720 * 1.828)) / 2, about 0.09, and s runs from about
            // 0.09 to 0.91. Equal scales give inset 0 and the whole frame.
            float inset = (1.0f - (viewWidth / (frameExtentX * (viewHeight / frameExtentY)))) / 2.0f;
            this.texCoordBuffer = GlUtils.createFloatBuffer(new float[]{inset, 1.0f, 1.0f - inset, 1.0f, inset, 0.0f, 1.0f - inset, 0.0f});
        }
        // Positions are the unchanged full quad; only the texture coordinates carry the crop.
        this.positionBuffer = this.quadBuffer;
    }

    public void draw() {
        // Nothing is drawn before a positive view size is set and a vertex buffer has been
        // uploaded.
        if (this.viewWidth <= 0 || this.viewHeight <= 0 || this.vertexBufferId == -1) {
            return;
        }
        GlUtils.checkGlError("draw_S");
        GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(this.program);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBufferId);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        // Stride 8 bytes means two floats per vertex, and the last argument is a byte offset into
        // the bound vertex buffer, not a client-side pointer.
        GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 8, this.positionOffset);
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, this.texCoordOffset);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        // Sampler unit 0 matches GL_TEXTURE0, activated above.
        GLES20.glUniform1i(this.samplerLocation, 0);
        // Four vertices as a triangle strip form the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GlUtils.checkGlError("draw_E");
    }

    /**
     * Deletes the program and vertex buffer and resets their ids to -1, so draw returns early
     * afterwards because vertexBufferId is -1.
     */
    public void release() {
        int program = this.program;
        if (-1 != program) {
            GLES20.glDeleteProgram(program);
            this.program = -1;
        }
        if (this.vertexBufferId != -1) {
            int[] buffers = new int[1];
            buffers[0] = this.vertexBufferId;
            GLES20.glDeleteBuffers(1, buffers, 0);
            this.vertexBufferId = -1;
        }
    }

    /**
     * The size is stored before updateTexCoords reads it, and the old buffer is deleted so
     * uploadBuffers generates a new one.
     */
    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        if (this.vertexBufferId != -1) {
            GLES20.glDeleteBuffers(1, new int[]{this.vertexBufferId}, 0);
            this.vertexBufferId = -1;
        }
        updateTexCoords();
        uploadBuffers();
    }

    /**
     * Only stores the id; the texture is bound at draw time and stays owned by the caller.
     */
    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }
}
