/*
 * Acts as an external capture device for the Zego SDK that takes frames as OpenGL texture IDs,
 * copies each into a texture it owns through a framebuffer, and passes the copy with a timestamp
 * to the SDK client. allocateAndStart starts a dedicated handler thread and waits for the renderer
 * to be created there. startCapture and stopCapture flip the running flag on that thread, and
 * stopAndDeAllocate releases the GL objects there, quits the thread and destroys the client.
 * drawFrame runs on the caller's thread, so its GL calls use whatever context is current there,
 * and the lock guards the flags and GL objects shared between the two threads.
 */
package app.capture.texture;

import android.annotation.TargetApi;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.View;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

import app.media.capture.texture.gl.GlUtils;
import app.media.capture.texture.gl.TextureRenderer;
import app.media.common.gl.GlDebug;

import java.util.concurrent.CountDownLatch;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class TextureCaptureDevice extends ZegoVideoCaptureDevice {

    private HandlerThread renderThread;
    private Handler renderHandler;

    /**
     * ready is true from renderer creation until release; running is set by startCapture and
     * cleared by stopCapture, and drawFrame needs both.
     */
    private boolean ready;
    private boolean running;
    private final Object lock = new Object();
    private int width;
    private int height;

    private int textureId;
    private int framebufferId;
    private TextureRenderer renderer;
    /**
     * Identity matrix, so the source texture is drawn without flipping or scaling.
     */
    private float[] textureMatrix = new float[] {
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f,
    };

    private Client client;

    @Override
    protected void allocateAndStart(Client client) {
        this.client = client;

        startRenderThread();
    }

    @Override
    protected int enableTorch(boolean b) {
        return 0;
    }

    @Override
    protected int setCaptureRotation(int i) {
        return 0;
    }

    @Override
    protected int setFrameRate(int i) {
        return 0;
    }

    @Override
    protected int setFrontCam(int i) {
        return 0;
    }

    @Override
    protected int setPowerlineFreq(int i) {
        return 0;
    }

    /**
     * The stored size is used to allocate the owned texture on the first drawn frame and as the
     * draw area; while textureId is nonzero the texture is not reallocated.
     */
    @Override
    protected int setResolution(int width, int height) {
        this.width = width;
        this.height = height;
        return 0;
    }

    @Override
    protected int setView(View view) {
        return 0;
    }

    @Override
    protected int setViewMode(int i) {
        return 0;
    }

    @Override
    protected int setViewRotation(int i) {
        return 0;
    }

    /**
     * Posted rather than set directly, so frames that arrive before the render thread runs this
     * task are still dropped; needs allocateAndStart to have created renderHandler.
     */
    @Override
    protected int startCapture() {
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    running = true;
                }
            }
        });
        return 0;
    }

    @Override
    protected int startPreview() {
        return 0;
    }

    /**
     * stopRenderThread blocks until GL resources are released on the render thread, so the client
     * is destroyed only after that.
     */
    @Override
    protected void stopAndDeAllocate() {
        stopRenderThread();
        client.destroy();
        client = null;
    }

    @Override
    protected int stopCapture() {
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    running = false;
                }
            }
        });
        return 0;
    }

    @Override
    protected int stopPreview() {
        return 0;
    }

    @Override
    protected int supportBufferType() {
        return 8;
    }

    @Override
    protected int takeSnapshot() {
        return 0;
    }

    /**
     * Blocks the caller until the renderer exists and ready is set; an interrupt is only printed,
     * so the method can then return while ready is still false.
     */
    public final int startRenderThread() {
        renderThread = new HandlerThread("VideoCaptureForImgTexFrame" + hashCode());
        renderThread.start();
        renderHandler = new Handler(renderThread.getLooper());
        final CountDownLatch latch = new CountDownLatch(1);
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    renderer = new TextureRenderer();
                    ready = true;
                }
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public final int stopRenderThread() {
        final CountDownLatch latch = new CountDownLatch(1);
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    ready = false;
                    releaseResources();
                }
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        renderHandler = null;
        // quitSafely, available from API 18, lets messages already due run before the looper
        // stops, while quit on older versions drops them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            renderThread.quitSafely();
        } else {
            renderThread.quit();
        }
        renderThread = null;
        return 0;
    }

    /**
     * Runs on the render thread under the lock; zeroing the IDs lets drawFrame create fresh
     * objects if capture starts again.
     */
    private void releaseResources() {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{ textureId }, 0);
            textureId = 0;
        }
        if (framebufferId != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{ framebufferId }, 0);
            framebufferId = 0;
        }
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
    }

    public void drawFrame(final int textureId) {
        synchronized (lock) {
            if (!ready || !running) {
                return;
            }

            GlDebug.trace("onFrameAvailable_draw_S");
            // On the first frame this allocates empty RGBA storage of width×height and attaches it
            // to a new framebuffer, which createFramebuffer leaves bound, so only later frames
            // need the explicit bind.
            if (this.textureId == 0) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                this.textureId = GlUtils.createTexture(GLES20.GL_TEXTURE_2D);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                this.framebufferId = GlUtils.createFramebuffer(this.textureId);
            } else {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
            }
            GlDebug.trace("mClientTextureId_draw_S");
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            renderer.drawTexture(textureId, textureMatrix, width, height, 0, 0, width, height);
            // Rebinds the default framebuffer so the caller's later drawing is not redirected into
            // the copy.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GlDebug.trace("drawRgb_draw_S");
            final long timestamp = SystemClock.elapsedRealtime();
            client.onTextureCaptured(this.textureId, width, height, timestamp);
            GlDebug.trace("onTextureCaptured_draw_S");
        }
    }

}
