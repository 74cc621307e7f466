package app.media.common.gl;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Trace points of the GL capture path: each logs its tag with the time and any pending GL error.
 */
public class GlDebug {
    private static final String TAG = "GlDebug";

    public static void trace(String tag) {
        if (!Log.isLoggable(TAG, Log.VERBOSE)) {
            return;
        }
        int error = GLES20.glGetError();
        Log.v(TAG, tag + " t=" + System.nanoTime() / 1000 + "us"
                + (error != GLES20.GL_NO_ERROR ? " glError=0x" + Integer.toHexString(error) : ""));
    }
}
