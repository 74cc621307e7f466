/*
 * Downloads a JSON object over HTTP on a background thread, adds the caller's extras plus animId
 * and resourcePath, and passes it to the listener on the main thread. execute starts the thread
 * and fetch does the work: connect, check the status, read the body and build the JSON. The shared
 * MAIN handler then carries the result back. resourceDir is worked out once, when the class loads,
 * and every request uses it. A failure anywhere in fetch gives null, and execute drops it.
 */
package com.alsania.utils;

import android.os.Handler;
import android.os.Looper;

import com.alsania.ui.ShowSelfApp;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Fetches the JSON description of a room animation. The answer gets the caller's values (room
 * id, duration, ...) and "animId" added, and "resourcePath", the folder under resourceDir where
 * the animation's files belong, then goes to the listener on the main thread. A failed request
 * or a body that is not a JSON object is logged and not reported.
 */
public class ShowRequest {

    /**
     * Called only when a request succeeds, always on the main thread.
     */
    public interface ResultListener {
        void onResult(JSONObject result);
    }

    /** Folder of downloaded room animation resources. */
    public static final String resourceDir = defaultDir();

    /**
     * Tied to the main looper so that listener callbacks can touch views.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final ResultListener listener;
    private final String animId;
    /**
     * May be null; its entries are copied first, so the later animId and resourcePath keys replace
     * any extras with the same names.
     */
    private final Map<String, Object> extras;

    public ShowRequest(String url, ResultListener listener, String animId, Map<String, Object> extras) {
        this.url = url;
        this.listener = listener;
        this.animId = animId;
        this.extras = extras;
    }

    /**
     * Gives the "showres" folder under the app's internal files folder, with a trailing separator.
     * If reaching that folder throws, it falls back to "showres" under the JVM temp folder.
     */
    private static String defaultDir() {
        try {
            return new File(ShowSelfApp.getInstance().getApplicationContext().getFilesDir(), "showres").getAbsolutePath()
                    + File.separator;
        } catch (RuntimeException e) {
            return System.getProperty("java.io.tmpdir") + File.separator + "showres" + File.separator;
        }
    }

    /**
     * Each call starts a new thread, and a started request cannot be cancelled.
     */
    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = fetch();
                // A failed fetch or a missing listener means nothing is posted.
                if (result != null && listener != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(result);
                        }
                    });
                }
            }
        }, "show-request").start();
    }

    private JSONObject fetch() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // A connect or read that takes longer than 15 seconds throws, and the catch below
            // handles it.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Integer division accepts only 2xx codes: 204/100 = 2 passes, while 304/100 = 3 is
            // rejected.
            if (conn.getResponseCode() / 100 != 2) {
                LogUtil.warn("ShowRequest", "HTTP " + conn.getResponseCode() + " for " + url);
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            // A body that is not a JSON object throws JSONException, which is caught below.
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            if (extras != null) {
                for (Map.Entry<String, Object> e : extras.entrySet()) {
                    json.put(e.getKey(), e.getValue());
                }
            }
            json.put("animId", animId);
            // An animId of "42" gives resourceDir + "42"; a null animId gives resourceDir alone.
            json.put("resourcePath", resourceDir + (animId == null ? "" : animId));
            return json;
        } catch (Exception e) {
            LogUtil.error("ShowRequest", "request failed: " + url, e);
            return null;
        } finally {
            // Runs on every path, so the connection is released after success and after failure.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
