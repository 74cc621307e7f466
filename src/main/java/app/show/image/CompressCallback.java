package app.show.image;

import java.io.File;

/**
 * Receives the compressed copy of an image (Utils.compressImage), on the main thread.
 */
public interface CompressCallback {
    void onCompressed(File file);
}
