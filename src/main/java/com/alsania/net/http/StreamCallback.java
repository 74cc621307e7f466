package com.alsania.net.http;

import java.io.InputStream;

/**
 * Receives the body of a DownloadHttpClient.enqueue request, on the client's worker thread.
 */
public interface StreamCallback {

    /** The body as a stream of contentLength bytes (-1 when unknown); closed after this returns. */
    void onStream(InputStream stream, long contentLength);

    /** No body: the request failed or the server answered an error status. */
    void onFailure(Exception e);
}
