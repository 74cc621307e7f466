package com.talritix.backend;

import java.io.File;

/**
 * Starts the backend replacement in-process once, on a free port, seeded from
 * stubs/backend/data.json, and points the app's setting (the system property talritix.backend) at
 * it; the API server setting (talritix.backend.api) and Weibo's API (weibo.api_url, its weibo/2/)
 * name the same server.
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
        return server;
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public static String apiUrl() {
        return baseUrl();
    }
}
