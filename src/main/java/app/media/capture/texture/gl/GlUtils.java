/*
 * Small OpenGL ES 2.0 helpers for error checking, native float buffers, and creating textures and
 * texture-backed framebuffers; both create methods leave their new object bound.
 */
package app.media.capture.texture.gl;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlUtils {

    /**
     * glGetError returns one pending error per call, so this reports the oldest queued error,
     * possibly from an earlier operation, and throws rather than returning it.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": GLES20 error: " + error;
            throw new RuntimeException(msg);
        }
    }

    public static FloatBuffer toFloatBuffer(float[] data) {
        // Four bytes per float (Float.SIZE 32 / Byte.SIZE 8), so 8 floats give 32 bytes, in native
        // byte order as GL expects for direct buffers.
        ByteBuffer buffer = ByteBuffer.allocateDirect(data.length * Float.SIZE / Byte.SIZE);
        buffer.order(ByteOrder.nativeOrder());
        FloatBuffer fb = buffer.asFloatBuffer();
        fb.put(data);
        ((Buffer) fb).position(0);
        return fb;
    }

    /**
     * Returns -1 if the attachment is incomplete. In that case the framebuffer is deleted and the
     * default framebuffer is bound.
     */
    public static int createFramebuffer(int texture) {
        // On success the new framebuffer stays bound to GL_FRAMEBUFFER.
        int id = 0;
        int[] fid = new int[1];
        GLES20.glGenFramebuffers(1, fid, 0);
        id = fid[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, id);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture, 0);
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glDeleteFramebuffers(1, fid, 0);
            return -1;
        }
        checkGlError("generateFrameBuffer");
        return id;
    }

    public static int createTexture(int target) {
        int id = 0;
        int[] tx = new int[1];
        GLES20.glGenTextures(1, tx, 0);
        id = tx[0];
        GLES20.glBindTexture(target, id);
        // Linear filtering and edge clamping; the texture stays bound to target on the active
        // unit.
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("generateTexture");
        return id;
    }

}
