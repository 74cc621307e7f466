/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk, see openapi/WXAPIFactory): the answer
 * of a mini program that WeChat launched (the app launches none; its entry activity reads extMsg).
 */
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXLaunchMiniProgram {
    public static class Resp extends BaseResp {
        public String extMsg;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM;
        }
    }
}
