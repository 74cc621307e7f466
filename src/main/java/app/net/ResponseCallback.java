package app.net;

/** Network response callback. */
public interface ResponseCallback {

    /**
     * Receives the finished request and its parsed or error result.
     */
    void onRequestFinish(BaseHttpRequest request, Object result);
}
