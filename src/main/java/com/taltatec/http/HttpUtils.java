package com.taltatec.http;

import com.alsania.net.http.DownloadHttpClient;

import java.io.InputStream;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Plain GET requests.
 */
public class HttpUtils {

    private HttpUtils() {
    }

    /**
     * Emits the body of url as text and completes, on the io scheduler; an error status or a
     * failed request is an error. timeoutMillis bounds connecting and reading.
     */
    public static Observable<String> requestString(final String url, final int timeoutMillis) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                DownloadHttpClient client = newClient(url, Math.max(1, (timeoutMillis + 999) / 1000));
                client.setReturnType(DownloadHttpClient.RETURN_TYPE_STRING);
                Response response = client.execute();
                if (response == null) {
                    emitter.onError(new java.io.IOException("no response from " + url));
                    return;
                }
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        emitter.onError(new java.io.IOException("HTTP " + response.code() + " from " + url));
                        return;
                    }
                    emitter.onNext(body.string());
                    emitter.onComplete();
                } finally {
                    response.close();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The body of url as a stream (the caller closes it), or null when the request fails or the
     * server answers an error status. timeoutSeconds bounds connecting and reading.
     */
    public static InputStream openStream(String url, int timeoutSeconds) {
        Response response = newClient(url, timeoutSeconds).execute();
        if (response == null) {
            return null;
        }
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            response.close();
            return null;
        }
        return body.byteStream();
    }

    private static DownloadHttpClient newClient(String url, int timeoutSeconds) {
        DownloadHttpClient client = new DownloadHttpClient();
        client.setUseCache(false);
        client.setConnectTimeout(timeoutSeconds);
        client.setReadTimeout(timeoutSeconds);
        client.setWriteTimeout(timeoutSeconds);
        client.setUrl(url);
        return client;
    }
}
