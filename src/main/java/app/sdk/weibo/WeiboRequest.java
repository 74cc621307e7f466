/*
 * Performs one Weibo HTTP call off the calling thread. request checks the shared client's token,
 * adds it to the parameters and starts a thread that runs send and reports the outcome to the
 * listener. send builds either a GET query or a form POST, reads the body, and turns HTTP error
 * statuses, or bodies carrying error_code, into a WeiboException.
 */
package app.sdk.weibo;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One call of the Weibo open API with the client's token, answered through a Listener: the
 * response body on success, or a WeiboException with Weibo's error_code.
 */
public class WeiboRequest {
    public interface Listener {
        void onComplete(String response);

        void onError(WeiboException exception);
    }

    private final WeiboClient client;

    public WeiboRequest(WeiboClient client) {
        this.client = client;
    }

    /**
     * Sends the call on a background thread. Without a token (or with an empty one) it throws at
     * once, before anything is sent.
     */
    public void request(Context context, final String url, final WeiboParams params, final String method,
                        final Listener listener) throws WeiboException {
        WeiboToken token = client.getToken();
        // A missing token is thrown to the caller directly, with code 21301, rather than being
        // reported through the listener.
        if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
            throw new WeiboException("not authorized", 21301);
        }
        // The caller's params object is changed; reusing it replaces the same access_token entry.
        params.add("access_token", token.getAccessToken());
        // Each call starts a new thread, and onComplete and onError run on that thread, not on the
        // caller's.
        new Thread() {
            @Override
            public void run() {
                try {
                    listener.onComplete(send(url, params, method));
                } catch (WeiboException e) {
                    listener.onError(e);
                }
            }
        }.start();
    }

    private static String send(String url, WeiboParams params, String method) throws WeiboException {
        HttpURLConnection conn = null;
        try {
            boolean post = "POST".equalsIgnoreCase(method);
            // For GET the encoded fields extend an existing query with & or start one with ?.
            String target = post ? url : url + (url.contains("?") ? "&" : "?") + params.encode();
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(params.encode().getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            // Error statuses carry their body in the error stream, which may be null; that case
            // gives an empty body.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = in == null ? "" : read(in);
            // Weibo errors can come with a success status, so the body is also checked for
            // error_code; a 400 body {"error":"x","error_code":20019} becomes a WeiboException
            // with message x and code 20019.
            if (status >= 400 || body.contains("\"error_code\"")) {
                int code = status;
                String message = body;
                try {
                    JSONObject json = new JSONObject(body);
                    code = json.optInt("error_code", status);
                    message = json.optString("error", body);
                } catch (Exception ignored) {
                    // not JSON: keep the HTTP status
                }
                throw new WeiboException(message, code);
            }
            return body;
        } catch (IOException e) {
            // Network failures, including a malformed URL, become code -1 through the cause
            // constructor.
            throw new WeiboException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
