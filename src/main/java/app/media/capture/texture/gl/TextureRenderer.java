/*
 * Draws a GL_TEXTURE_2D as a quad filling a chosen viewport, through a small shader program that
 * maps each texture coordinate by a 4x4 texture matrix. The constructor compiles and links the
 * program and looks up its attribute and uniform locations; drawTexture binds, draws and unbinds
 * per call, and release deletes the program. A program that failed to build is held as 0, which
 * makes drawTexture do nothing.
 */
package app.media.capture.texture.gl;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws a 2D texture, transformed by a texture matrix, into a viewport of the bound framebuffer.
 * Must be built, used and released on the thread whose GL context is current.
 */
public class TextureRenderer {
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
                    + "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform sampler2D sTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                    + "}\n";
    /**
     * Four corners in triangle-strip order, bottom-left, bottom-right, top-left, top-right, cover
     * the whole viewport in two triangles; TEX_COORDS maps the same corners to the texture's (0,0)
     * to (1,1).
     */
    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    /**
     * The 4x4 identity matrix in column-major order, used when no texture matrix is given.
     */
    private static final float[] IDENTITY = {1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};

    private final FloatBuffer positionBuffer = GlUtils.toFloatBuffer(POSITIONS);
    private final FloatBuffer texCoordBuffer = GlUtils.toFloatBuffer(TEX_COORDS);
    /**
     * 0 means no usable program: either the build failed or release has run.
     */
    private int program;
    private final int positionLocation;
    private final int texCoordLocation;
    private final int texMatrixLocation;
    private final int samplerLocation;

    public TextureRenderer() {
        program = createProgram();
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
        texMatrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrix");
        samplerLocation = GLES20.glGetUniformLocation(program, "sTexture");
        GlUtils.checkGlError("TextureRenderer");
    }

    /**
     * Draws textureId (a GL_TEXTURE_2D of texWidth x texHeight) into the viewport (x, y, width,
     * height). A null matrix means the identity.
     */
    public void drawTexture(int textureId, float[] texMatrix, int texWidth, int texHeight,
                            int x, int y, int width, int height) {
        // Drawing after release, or with a program that failed to build, is silently skipped.
        if (program == 0) {
            return;
        }
        GLES20.glViewport(x, y, width, height);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Sampler unit 0 matches GL_TEXTURE0 activated above; without it the shader would not read
        // from that unit.
        GLES20.glUniform1i(samplerLocation, 0);
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix != null ? texMatrix : IDENTITY, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        // Two floats a vertex, so the stride is 2 x 4 bytes = 8.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, positionBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Attributes, texture and program are unbound again so later GL code on this context does
        // not inherit this draw's state.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GlUtils.checkGlError("drawTexture");
    }

    /**
     * Needs the same GL context current; program is zeroed so a second release or a later draw
     * does nothing.
     */
    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    private static int createProgram() {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // The shaders can be deleted once linked: a shader attached to a program is only freed
        // when the program is deleted.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        // A link failure deletes the program and returns 0, which callers take as no program.
        if (status[0] != GLES20.GL_TRUE) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A compile failure returns 0, which makes createProgram give up before creating a
        // program.
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
