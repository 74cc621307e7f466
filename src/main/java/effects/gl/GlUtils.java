/*
 * Builds the GL resources the effect renderers share: direct float buffers for a full-screen quad
 * and its texture coordinates, and a linked program from two shader sources. createProgram
 * compiles each stage through loadShader, deletes both shaders once linking has been tried, and
 * returns 0 on any failure after logging the info log, so callers can treat 0 as failure. Every
 * method issues GL calls and needs a thread with a current GL context.
 */
package effects.gl;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL helpers of the effect renderers: the full-screen quad, float buffers, programs and error
 * checks.
 */
public class GlUtils {
    private static final String TAG = "GlUtils";
    /**
     * Clip-space corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
     * TEX_COORDS gives the texture corner for the same index, so (-1,-1) maps to (0,0).
     */
    private static final float[] VERTICES = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    private static final float[] TEX_COORDS = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    /**
     * A new buffer with the four corners of the full-screen quad as a triangle strip.
     */
    public static FloatBuffer getVertexBuffer() {
        return createFloatBuffer(VERTICES);
    }

    /**
     * A new buffer with the texture coordinates matching getVertexBuffer.
     */
    public static FloatBuffer getTexCoordBuffer() {
        return createFloatBuffer(TEX_COORDS);
    }

    public static FloatBuffer createFloatBuffer(float[] data) {
        // Each float takes 4 bytes, so 8 floats give 32 bytes. The buffer is direct and in native
        // order because GL reads this memory from native code.
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data);
        // Rewinds after the put, so GL reads from the first element.
        buffer.position(0);
        return buffer;
    }

    public static void checkGlError(String op) {
        // Reads one pending error flag per call and only logs it in hex after op; it never throws.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Compiles and links the two shaders; 0 when either fails.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertex == 0) {
            return 0;
        }
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragment == 0) {
            GLES20.glDeleteShader(vertex);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // The shaders can be deleted right after linking because an attached shader is only
        // flagged for deletion until its program is deleted.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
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
        // A compile status of 0 means failure; the shader is deleted so a failed compile leaves
        // nothing behind.
        if (compiled[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
