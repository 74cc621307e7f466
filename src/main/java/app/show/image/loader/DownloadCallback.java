/*
 * Reports an ImageDownloader save: start first, then success or failure.
 */
package app.show.image.loader;

public interface DownloadCallback {
    void onStart();

    void onSuccess();

    void onFailure();
}
