package app.core.statistics;

import android.util.Log;

import com.alsania.net.NetManager;
import com.alsania.ui.ShowSelfApp;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends analytics events to the app's backend, one POST each on a background thread, in the
 * order they were sent. The body has the form of the app's other JSON requests:
 * {"data": {common parameters..., event fields...}}. An event that can't be delivered is dropped.
 */
public class EventSender {
    /** The backend path that takes the events. */
    public static final String EVENT_PATH = "v2/statistics/event";
    private static final String TAG = "EventSender";
    private static final int TIMEOUT_MS = 15000;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void send(final JSONObject event) {
        if (event == null) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                post(event);
            }
        });
    }

    private static void post(JSONObject event) {
        HttpURLConnection connection = null;
        try {
            JSONObject data = new JSONObject();
            NetManager.getInstance().addCommonParams(data, true, true, true, ShowSelfApp.getAppContext());
            for (java.util.Iterator<String> keys = event.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, event.get(key));
            }
            byte[] body = new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8);

            connection = (HttpURLConnection) new URL(NetManager.getInstance().buildUrl(EVENT_PATH)).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                while (in.read() != -1) {
                    // drains the answer so the connection can be reused
                }
                in.close();
            }
            if (code != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "event not taken: HTTP " + code);
            }
        } catch (Exception e) {
            Log.w(TAG, "event not sent: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
