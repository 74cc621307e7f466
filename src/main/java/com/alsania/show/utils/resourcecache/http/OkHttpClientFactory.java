/*
 * Builds a single OkHttpClient on the first getClient call and returns that same instance
 * afterwards. Its timeouts are 15 s to connect, 60 s to read and 30 s to write.
 */
package com.alsania.show.utils.resourcecache.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient that resource downloads share (one connection pool and dispatcher).
 */
public class OkHttpClientFactory {

    private static OkHttpClient client;

    /**
     * Synchronized so that two threads making the first call together cannot each build a client.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
