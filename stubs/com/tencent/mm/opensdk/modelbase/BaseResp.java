/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk, see openapi/WXAPIFactory): WeChat's
 * answer to a request, as the app's entry activity gets it.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;

    public abstract int getType();
}
