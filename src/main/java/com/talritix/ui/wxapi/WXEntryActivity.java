/*
 * Receives WeChat Open SDK results. onCreate and onNewIntent pass the intent to
 * IWXAPI.handleIntent, which calls onResp. handleResponse then routes the response by error code
 * and type to the auth or share callback held by SocialLoginManager. The activity finishes after
 * every response. Callbacks that are null are skipped.
 */
package com.talritix.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alsania.ui.auth.AuthCallback;
import com.alsania.ui.social.SocialCallback;
import com.alsania.ui.social.SocialLoginManager;
import com.alsania.ui.auth.model.AuthRequest;
import com.alsania.utils.AppConfig;
import com.alsania.utils.LogUtil;
import com.alsania.utils.Utils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    /**
     * Login responses go to AuthCallback and share responses to SocialCallback. Any other error
     * code counts as a failure, and other response types reach no callback.
     */
    private void handleResponse(BaseResp resp) {
        SocialLoginManager loginManager = SocialLoginManager.getInstance(this);

        AuthCallback authCallback = loginManager.getAuthCallback();
        SocialCallback socialCallback = loginManager.getSocialCallback();

        switch (resp.errCode) {

            case BaseResp.ErrCode.ERR_OK:// 用户同意
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    // The authorisation code is wrapped in an AuthRequest with platform 5 and
                    // handed to the auth callback.
                    String code = ((SendAuth.Resp) resp).code;
                    AuthRequest authRequest = new AuthRequest();
                    authRequest.setPlatform(5);
                    authRequest.setCode(code);
                    if (authCallback != null) {
                        authCallback.onSuccess(authRequest);
                    }


                } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    if (socialCallback != null) {
                        socialCallback.onSuccess();
                    }
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//小程序
                    String extMsg = ((WXLaunchMiniProgram.Resp) resp).extMsg;
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户拒绝
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && authCallback != null) {
                    authCallback.onCancel();
                } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && socialCallback != null) {
                    socialCallback.onCancel();
                }
                break;

            default:// 授权失败/分享失败
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && authCallback != null) {
                    authCallback.onError("授权失败");
                } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && socialCallback != null) {
                    socialCallback.onError();
                }
                break;
        }
    }

    @Override
    public void finish() {
        // Paired with Utils.onActivityCreate in onCreate.
        Utils.onActivityFinish(this);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogUtil.info("wxentryactivity", "111111");
        // With no intent there is nothing to dispatch, so the activity closes at once.
        if (getIntent() == null) {
            finish();
            return;
        }
        Utils.onActivityCreate(this);
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.appId);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the stored intent so getIntent returns the newest one, then dispatches it like
        // onCreate does.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Requests that WeChat starts are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        handleResponse(resp);
        // Closes the activity once the response has been passed on, whatever the outcome.
        finish();
    }
}
