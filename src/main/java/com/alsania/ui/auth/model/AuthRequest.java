package com.alsania.ui.auth.model;

/**
 * What a third-party sign-in hands back. The platform codes are those the log-in screens read:
 * 1 QQ (openId, accessToken, expiresIn), 2 Weibo (uid, accessToken, expiresIn), 5 WeChat (code,
 * which the server exchanges), 8 operator one-key log-in (uid, accessToken).
 */
public class AuthRequest {
    private int platform;
    private String code;
    private String openId;
    private String uid;
    private String accessToken;
    private long expiresIn;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }
}
