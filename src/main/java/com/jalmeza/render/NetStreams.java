/*
 * Network and file helpers: one opens the body of a GET response from an http(s) url as a stream,
 * the other copies any stream into a file. Both print and swallow errors instead of throwing. A
 * null stream or an incomplete file is their only sign of failure.
 */
package com.jalmeza.render;

import com.taltatec.util.StringUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NetStreams {
    /**
     * Copies in 1024-byte chunks until read returns -1. Both the file and the input stream are
     * closed in finally, even after an IOException, so the caller hands over ownership of
     * inputStream.
     */
    public static void saveStream(InputStream inputStream, File file) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read != -1) {
                    fileOutputStream.write(buffer, 0, read);
                } else {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call builds a new OkHttpClient whose connect, read and write timeouts all use
     * timeoutSeconds. It returns null for an empty url, a url not starting with "http", a failed
     * call or an unsuccessful status.
     */
    public static InputStream openUrlStream(String url, int timeoutSeconds) {
        try {
            ResponseBody body;

            if (StringUtils2.isEmpty(url)) {
                return null;
            }

            if (!url.startsWith("http") && !url.startsWith("https")) {
                return null;
            }

            OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
            httpBuilder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
            httpBuilder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);
            httpBuilder.writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
            OkHttpClient okHttpClient = httpBuilder.build();
            Request.Builder requesetBuilder = new Request.Builder();
            Request request = requesetBuilder.url(url).get().build();
            Call call = okHttpClient.newCall(request);
            Response okHttpResponse = null;
            try {
                okHttpResponse = call.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (okHttpResponse != null && okHttpResponse.isSuccessful() && (body = okHttpResponse.body()) != null) {
                // The response stays open on success; the caller owns the returned stream and must
                // close it to release the connection.
                return body.byteStream();
            }
            if (okHttpResponse != null) {
                // On an unsuccessful status the response is closed here, since no stream is handed
                // out.
                okHttpResponse.close();
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
