package app.common.file;

import java.io.File;

/**
 * Receives a file once it is ready (Utils.compressImage), on the main thread.
 */
public interface FileResultCallback {
    void onFileReady(File file);
}
