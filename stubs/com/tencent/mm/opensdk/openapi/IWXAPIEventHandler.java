/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk, see WXAPIFactory): what
 * IWXAPI.handleIntent hands WeChat's request or answer to.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
