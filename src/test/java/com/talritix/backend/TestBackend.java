package com.talritix.backend;

import app.net.BaseHttpRequest;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ConnectionShutdownException;
import org.apache.http.protocol.HttpContext;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the backend replacement in-process once, on a free port, seeded from
 * stubs/backend/data.json, and points the app's setting (the system property talritix.backend) at
 * it; the API server setting (talritix.backend.api) and Weibo's API (weibo.api_url, its weibo/2/)
 * name the same server. It also lets the app's one shared client retry a request that loopj's race
 * cut before it was sent (see CutRequestRetry).
 */
public final class TestBackend {

    private static BackendServer server;
    private static int port;

    private TestBackend() {
    }

    public static synchronized BackendServer start() throws Exception {
        if (server == null) {
            server = new BackendServer(new File("stubs/backend/data.json"));
            port = server.start(0);
        }
        // NetManager.PROPERTY_BACKEND and PROPERTY_BACKEND_API
        System.setProperty("talritix.backend", baseUrl());
        System.setProperty("talritix.backend.api", apiUrl());
        // app.sdk.weibo.WeiboClient.API_URL
        System.setProperty("weibo.api_url", baseUrl() + "weibo/2/");
        DefaultHttpClient http = (DefaultHttpClient) BaseHttpRequest
                .getClient(RuntimeEnvironment.getApplication()).getHttpClient();
        if (!(http.getHttpRequestRetryHandler() instanceof CutRequestRetry)) {
            http.setHttpRequestRetryHandler(new CutRequestRetry(http.getHttpRequestRetryHandler()));
        }
        return server;
    }

    /**
     * loopj 1.4.8 runs every request of a client in one shared HttpContext (android-async-http 918):
     * a request's interceptors can read the connection another thread's request has just released,
     * and httpclient ends the request with "Connection has been shut down" before it is sent, which
     * loopj's own retry list never retries. This retries such a cut request (as loopj retries, up to
     * five times) and leaves every other failure to loopj's handler, so a test fails only when the
     * app's request itself does.
     */
    private static final class CutRequestRetry implements HttpRequestRetryHandler {

        private final HttpRequestRetryHandler loopj;

        CutRequestRetry(HttpRequestRetryHandler loopj) {
            this.loopj = loopj;
        }

        @Override
        public boolean retryRequest(IOException e, int executionCount, HttpContext context) {
            if (e.getCause() instanceof ConnectionShutdownException && executionCount <= 5) {
                System.err.println("loopj cut a request before it was sent (android-async-http 918): retry "
                        + executionCount);
                return true;
            }
            return loopj.retryRequest(e, executionCount, context);
        }
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public static String apiUrl() {
        return baseUrl();
    }
}
