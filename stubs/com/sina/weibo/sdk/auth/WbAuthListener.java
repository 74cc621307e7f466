/*
 * Stand-in for the Weibo open SDK (com.sina.weibo.sdk), which is not served: how a Weibo sign-in
 * reports its end.
 */
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage message);
}
