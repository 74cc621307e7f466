package app.sdk.weibo;

/**
 * The Weibo access token that the signed-in user granted this app: uid, token and the time (ms)
 * it runs out.
 */
public class WeiboToken {
    private final String uid;
    private final String accessToken;
    private final long expiresTime;

    public WeiboToken(String uid, String accessToken, long expiresTime) {
        this.uid = uid;
        this.accessToken = accessToken;
        this.expiresTime = expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
