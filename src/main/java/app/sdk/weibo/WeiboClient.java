package app.sdk.weibo;

/**
 * Holds the app's Weibo key and the token of the user who signed in with Weibo (AuthHelper stores
 * it there), for the Weibo API calls that share posts.
 */
public class WeiboClient {
    /** Weibo's open API; the system property "weibo.api_url" points it elsewhere. */
    public static final String API_URL = System.getProperty("weibo.api_url", "https://api.weibo.com/2/");
    private static final String APP_KEY = System.getProperty("weibo.app_key", "");
    private static WeiboClient instance;
    private WeiboToken token;

    private WeiboClient() {
    }

    public static synchronized WeiboClient getInstance() {
        if (instance == null) {
            instance = new WeiboClient();
        }
        return instance;
    }

    public static String getAppKey() {
        return APP_KEY;
    }

    public synchronized WeiboToken getToken() {
        return token;
    }

    public synchronized void setToken(WeiboToken token) {
        this.token = token;
    }
}
