package com.alsania.net;

import com.alsania.ui.ShowSelfApp;

import app.net.BaseHttpRequest;

/**
 * Controls the requests in flight on the shared HTTP client of BaseHttpRequest.
 */
public class NetManager2 {

    private NetManager2() {
    }

    /** Cancels every request in flight on the shared client. */
    public static void cancelAll() {
        BaseHttpRequest.getClient(ShowSelfApp.getInstance()).cancelAllRequests(true);
    }

    /** Called when the screen that made the requests closes: nothing of it stays in flight. */
    public static void release() {
        cancelAll();
    }
}
