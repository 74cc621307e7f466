/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk). The served SDK only talks to a WeChat
 * app, and there is none here, so this stands in for WeChat itself: it reports WeChat installed,
 * at an API level that the pay screens accept, and answers each request
 * as WeChat does once its user has acted there: it starts the app's entry activity
 * (<app package>.wxapi.WXEntryActivity) with the answer in the extras, which handleIntent there
 * turns back into onResp.
 * - A sign-in (SendAuth) answers as for a user who signs in, with the code of the system property
 *   "weixin.code", which the backend replacement (serv_loginweixin.php) takes as naming the WeChat
 *   account; without it, as for a user who backs out (ERR_USER_CANCEL).
 * - A well-formed share (SendMessageToWX) answers as sent (ERR_OK).
 * - A payment (PayReq) answers as for a user who leaves the cashier (ERR_USER_CANCEL): no order is
 *   ever paid.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandIn(context);
    }

    private static final class StandIn implements IWXAPI {
        /** The API level this WeChat reports: above the 0x21020001 that the pay screens need. */
        private static final int SUPPORTED_API = 0x21030000;
        private static final String WECHAT = "com.tencent.mm";
        // The extras of an answer.
        private static final String FROM = "wechat.from";
        private static final String TYPE = "wechat.type";
        private static final String ERR_CODE = "wechat.errCode";
        private static final String AUTH_CODE = "wechat.code";
        private static final String AUTH_STATE = "wechat.state";
        private static final String PREPAY_ID = "wechat.prepayId";
        private static final String EXT_DATA = "wechat.extData";

        private Context context;

        StandIn(Context context) {
            this.context = context == null ? null : context.getApplicationContext();
        }

        @Override
        public boolean registerApp(String appId) {
            return context != null;
        }

        @Override
        public boolean isWXAppInstalled() {
            return context != null;
        }

        @Override
        public int getWXAppSupportAPI() {
            return context == null ? 0 : SUPPORTED_API;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (context == null || req == null) {
                return false;
            }
            final Intent answer = new Intent().putExtra(FROM, WECHAT).putExtra(TYPE, req.getType())
                    .putExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
            if (req instanceof SendAuth.Req) {
                String code = System.getProperty("weixin.code");
                if (code == null || code.isEmpty()) {
                    answer.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                }
                answer.putExtra(AUTH_CODE, code).putExtra(AUTH_STATE, ((SendAuth.Req) req).state);
            } else if (req instanceof SendMessageToWX.Req) {
                SendMessageToWX.Req share = (SendMessageToWX.Req) req;
                if (share.message == null || share.message.mediaObject == null || !share.message.mediaObject.checkArgs()) {
                    return false;
                }
            } else if (req instanceof PayReq) {
                PayReq pay = (PayReq) req;
                for (String field : new String[] {pay.appId, pay.partnerId, pay.prepayId, pay.nonceStr, pay.timeStamp,
                        pay.packageValue, pay.sign}) {
                    if (field == null || field.isEmpty()) {
                        return false;
                    }
                }
                answer.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL).putExtra(PREPAY_ID, pay.prepayId)
                        .putExtra(EXT_DATA, pay.extData);
            } else {
                return false;
            }
            final Context app = context;
            answer.setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    app.startActivity(answer);
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !WECHAT.equals(intent.getStringExtra(FROM))) {
                return false;
            }
            BaseResp resp;
            switch (intent.getIntExtra(TYPE, 0)) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(AUTH_CODE);
                    auth.state = intent.getStringExtra(AUTH_STATE);
                    resp = auth;
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    resp = new SendMessageToWX.Resp();
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    PayResp pay = new PayResp();
                    pay.prepayId = intent.getStringExtra(PREPAY_ID);
                    pay.extData = intent.getStringExtra(EXT_DATA);
                    resp = pay;
                    break;
                default:
                    return false;
            }
            resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            handler.onResp(resp);
            return true;
        }

        @Override
        public void detach() {
            context = null;
        }
    }
}
