/*
 * Builds and runs one GET with okhttp from settings held in fields. The setters fill the URL, the
 * timeouts and the cache and retry flags. client() derives a configured client from the shared
 * BASE on every call, and request() builds the GET. execute() runs it on the calling thread, while
 * enqueue() runs it on okhttp's dispatcher and hands the body to a StreamCallback. The fields are
 * read at the moment execute or enqueue is called, so the setters must come first.
 */
package com.alsania.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A one-shot GET of a file (an update package, a resource bundle) with okhttp. Timeouts are in
 * seconds.
 */
public class DownloadHttpClient {

    public static final String RETURN_TYPE_STREAM = "RETURN_TYPE_STREAM";
    public static final String RETURN_TYPE_STRING = "RETURN_TYPE_STRING";

    /**
     * Clients derived from this one with newBuilder share its connection pool and dispatcher.
     */
    private static final OkHttpClient BASE = new OkHttpClient();

    private String url;
    private int connectTimeout = 15;
    private int readTimeout = 15;
    private int writeTimeout = 15;
    private boolean useCache = true;
    private boolean retry = true;
    private String returnType = RETURN_TYPE_STREAM;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setConnectTimeout(int seconds) {
        this.connectTimeout = seconds;
    }

    public void setReadTimeout(int seconds) {
        this.readTimeout = seconds;
    }

    public void setWriteTimeout(int seconds) {
        this.writeTimeout = seconds;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    /** Whether a failed connection is tried again. */
    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public String getReturnType() {
        return returnType;
    }

    /**
     * A fresh client is built on each call, so the current timeout and retry fields always apply.
     */
    private OkHttpClient client() {
        return BASE.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .retryOnConnectionFailure(retry)
                .build();
    }

    private Request request() {
        // The builder throws on a null or malformed URL. execute turns that into null, and enqueue
        // turns it into onFailure.
        Request.Builder builder = new Request.Builder().url(url).get();
        if (!useCache) {
            // FORCE_NETWORK makes okhttp ignore any cached response and go to the server.
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        return builder.build();
    }

    /**
     * Runs the request on this thread. Returns the response (the caller closes it), or null when
     * the URL is bad or the request fails.
     */
    public Response execute() {
        try {
            // Any exception gives null, but a response with an error status is still returned as
            // is.
            return client().newCall(request()).execute();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Runs the request on okhttp's worker thread and hands the body to callback. */
    public void enqueue(final StreamCallback callback) {
        final Request request;
        try {
            // Building the request before enqueueing lets a bad URL reach callback.onFailure
            // instead of throwing out of enqueue.
            request = request();
        } catch (Exception e) {
            callback.onFailure(e);
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                try {
                    if (!response.isSuccessful() || body == null) {
                        // An error status such as 404, or a missing body, becomes an IOException
                        // that carries the code and the URL.
                        callback.onFailure(new IOException("HTTP " + response.code() + " from " + url));
                        return;
                    }
                    InputStream stream = body.byteStream();
                    callback.onStream(stream, body.contentLength());
                } finally {
                    // Closing in finally releases the connection on every path, so onStream has to
                    // finish reading the stream before it returns.
                    response.close();
                }
            }
        });
    }
}
