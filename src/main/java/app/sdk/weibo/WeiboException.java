package app.sdk.weibo;

/**
 * A failed Weibo API call. The status code is Weibo's error_code (e.g. 20019 repeated content,
 * 20016 posting too often), or -1 when the call did not reach the server.
 */
public class WeiboException extends Exception {
    private final int statusCode;

    public WeiboException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public WeiboException(Throwable cause) {
        super(cause);
        this.statusCode = -1;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
