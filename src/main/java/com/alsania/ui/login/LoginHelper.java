/*
 * Drives the login screen's network work: asking the server for an SMS verify code, logging in
 * with a mobile number and code, and logging in with a Weixin authorization code. Each public
 * entry point shows a progress dialog, posts form parameters to a server script and handles the
 * reply in a ResponseCallback. The shared requesting flag lets only one of these three requests
 * run at a time, and each callback clears it first. A successful verify-code request starts
 * countdownHandler, which ticks once a second and reports the remaining seconds to
 * CountdownListener. A successful Weixin login stores its tokens and calls LoginSuccessListener.
 */
package com.alsania.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alsania.domain.WeixinLoginHandler;
import com.alsania.domain.AppSettings;
import com.alsania.domain.UserInfo;
import com.alsania.net.NetKeys;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.utils.AppInitializer;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.LogUtil;
import com.talritix.ui.R;

import app.net.RequestParams;
import app.net.RequestOptions;
import app.net.BaseHttpRequest;
import app.net.ResponseCallback;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class LoginHelper {

    /**
     * Used for progress dialogs, message dialogs and availability checks. After a mobile login it
     * is also used to start LoadingActivity and is then finished.
     */
    private Activity activity;
    private CountdownListener countdownListener;
    /**
     * True from the moment any of the three requests is sent until its callback runs. While it is
     * set, sendVerifyCode returns false and the two login methods do nothing.
     */
    private boolean requesting;
    /**
     * Seconds left in the verify-code countdown. It is set to 60 on a successful send and lowered
     * by one on each countdownHandler tick.
     */
    private int countdown;
    /**
     * Fixed for each LoginHelper instance, so the token sent with a mobile login is the same one
     * later folded into the saved password.
     */
    private int loginToken;

    public LoginHelper(Activity activity, CountdownListener countdownListener) {
        this.activity = activity;
        this.countdownListener = countdownListener;
        // Math.random() lies in [0, 1), so the product lies in [0, 9000) and the cast truncates it
        // to a whole number. Adding 1000 gives a four-digit value from 1000 to 9999; for example
        // 0.4213 gives 3791 + 1000 = 4791.
        loginToken = (int) (Math.random() * 9000 + 1000);
    }

    /**
     * Reads the status and message from the map WeixinLoginHandler produced. On success it
     * persists the Weixin session and records the user. A dialog status with text shows a dialog.
     * Anything else, including a dialog status with an empty message, falls back to a toast.
     */
    private void handleLoginResult(Activity activity, HashMap<Object, Object> data, LoginSuccessListener loginSuccessListener) {
        int statusCode = (int) data.get(NetKeys.KEY_STATUS);
        String message = (String) data.get(NetKeys.KEY_MESSAGE);
        if (statusCode == NetKeys.STATUS_SUCCESS) {
            saveLoginInfo(data);
            UserInfo userInfo = AppPreferences.getCurrentLoginInfo();
            LoginPrefs loginPrefs = LoginPrefs.getInstance();
            // The user info is read after saveLoginInfo has run. The history check keeps the same
            // user id from being added twice under the same AppSettings value.
            if (!loginPrefs.hasHistoryUser(userInfo.getUserId() + "", AppSettings.getInstance().getValue())) {
                loginPrefs.addHistoryUser(userInfo.getUserId() + "", AppSettings.getInstance().getValue());
            }
            if (loginSuccessListener != null) {
                loginSuccessListener.onSuccess();
            }
        } else if (statusCode == NetKeys.STATUS_DIALOG && !TextUtils.isEmpty(message)) {
            Utils.showMessageDialog(message, this.activity);
        } else {
            Utils.showToastMessage(message);
        }
    }

    /**
     * Type 5 matches the "type" sent by loginWithWeixin, and fast login is switched on. The union
     * id and refresh token are kept as a third-party account, and they are kept again with the
     * open id and access token as the Weixin login info.
     */
    private void saveLoginInfo(HashMap<Object, Object> data) {
        LoginPrefs loginPrefs = LoginPrefs.getInstance();
        loginPrefs.setLoginType(5);
        loginPrefs.setFastLogin(true);
        loginPrefs.saveThirdPartyAccount(5, (String) data.get("union_id"), (String) data.get("refresh_token"), "");
        loginPrefs.saveWxLoginInfo((String) data.get("open_id"), (String) data.get("access_token"), (String) data.get("refresh_token"), (String) data.get("union_id"));
    }

    /**
     * Returns true only when a request was actually sent. An empty number shows a prompt and
     * returns false. A request already in flight, from this method or either login method, also
     * returns false with no feedback.
     */
    public boolean sendVerifyCode(String mobile, int countryCode) {
        if (TextUtils.isEmpty(mobile)) {
            Utils.showToastRes(activity, R.string.register_get_pin_num_note);
            return false;
        }

        if (!requesting) {
            EventTracker eventTracker = EventTracker.getInstance();
            EventBuilder event = EventBuilder.create();
            event.setModule("Login");
            event.setPage("MobileLoginPage");
            event.setElement("VerifyCodeButton");
            event.setAction(EventAction.Click);
            eventTracker.track(event.build());
            // Set before the request is built, so a second tap while the dialog is up is refused.
            requesting = true;
            Utils.showProgressDialog(activity, Utils.getResString(R.string.getpining), false, false);
            RequestParams requestParams = new RequestParams();
            requestParams.putInt("type", 3);
            requestParams.putString("mobile", mobile);
            requestParams.putInt("country", countryCode);
            String url = BaseHttpRequest.resolveUrl("serv_getcode.php", 0);
            RequestOptions requestOptions = new RequestOptions(RequestOptions.TYPE_JSON);
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest(url, requestParams, requestOptions, activity);
            baseHttpRequest.postSync(new ResponseCallback() {
                @Override
                public void onRequestFinish(BaseHttpRequest baseHttpRequest, Object response) {
                    // Cleared before the availability check, so a reply that arrives after the
                    // activity is gone still lets later requests through on this instance.
                    requesting = false;
                    Utils.dismissProgressDialog(activity);
                    // When Utils.isActivityAvailable reports false, the reply is dropped: no toast
                    // is shown and no countdown starts.
                    if (!Utils.isActivityAvailable(activity)) return;

                    JSONObject jsonObject = (JSONObject) response;
                    if (jsonObject != null) {
                        int statusCode = jsonObject.optInt("statuscode");
                        String message = jsonObject.optString("message");
                        if (statusCode == NetKeys.CODE_SUCCESS) {
                            // With countdown at 60, the first tick (sent with no delay) lowers it
                            // to 59. Each later tick follows one second after, so the listener
                            // hears 59, 58 and so on down to 0, and the chain stops there.
                            countdownHandler.sendEmptyMessage(1);
                            countdown = 60;
                        }
                        // The server message is shown whether or not the code was sent, so success
                        // and failure both surface as a toast.
                        Utils.showToastMessage(message);
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the mobile number, this instance's loginToken and the verify code. Unlike
     * sendVerifyCode it returns nothing, so a call made while another request is in flight is
     * silently ignored. toRoomId is handed on to LoadingActivity after a successful login.
     */
    public void loginWithMobile(String mobile, String verifyCode, int toRoomId) {
        if (TextUtils.isEmpty(mobile)) {
            Utils.showToastRes(this.activity, R.string.register_get_pin_num_note);
            return;
        }

        if (!requesting) {
            EventTracker eventTracker = EventTracker.getInstance();
            EventBuilder event = EventBuilder.create();
            event.setModule("Login");
            event.setPage("MobileLoginPage");
            event.setElement("LoginButton");
            event.setAction(EventAction.Click);
            eventTracker.track(event.build());
            requesting = true;
            Utils.showProgressDialog(activity, null, false, false);
            RequestParams requestParams = new RequestParams();
            requestParams.putString("account", mobile);
            requestParams.putInt("token", loginToken);
            requestParams.putString("pass", verifyCode);
            String url = BaseHttpRequest.resolveUrl("serv_loginmobile.php", 0);
            RequestOptions requestOptions = new RequestOptions(RequestOptions.TYPE_JSON);
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest(url, requestParams, requestOptions, activity);
            baseHttpRequest.postSync(new ResponseCallback() {
                @Override
                public void onRequestFinish(BaseHttpRequest baseHttpRequest, Object response) {
                    requesting = false;
                    Utils.dismissProgressDialog(activity);
                    if (!Utils.isActivityAvailable(activity)) return;

                    JSONObject jsonObject = (JSONObject) response;
                    // A null reply returns here after the dialog is already dismissed and
                    // requesting is already cleared.
                    if (jsonObject == null) return;
                    int statusCode = jsonObject.optInt("statuscode");
                    String message = jsonObject.optString("message");
                    if (statusCode == NetKeys.CODE_SUCCESS) {
                        // Stores login type 0, common sub-type 3 and fast login off, then saves
                        // the account. Its password is "mb" followed by the token and the code;
                        // for example, token 4791 and code 123456 give "mb4791123456".
                        LoginPrefs loginPrefs = LoginPrefs.getInstance();
                        loginPrefs.setLoginType(0);
                        LoginPrefs.setCommonLoginSubType(3);
                        loginPrefs.setFastLogin(false);
                        loginPrefs.saveAccountPassword(0, mobile, "mb" + loginToken + verifyCode);
                        LogUtil.logTagged("roomid", getClass().getSimpleName() + "  roomid is " + toRoomId);
                        // LoadingActivity gets the room id as the "roomid" extra. This activity is
                        // finished so it leaves the back stack, and initAfterLogin runs last,
                        // after the guest flag is cleared.
                        Intent intent = new Intent(activity, LoadingActivity.class);
                        intent.putExtra("roomid", toRoomId);
                        activity.startActivity(intent);
                        ShowSelfApp.setGuest(false);
                        activity.finish();

                        AppInitializer.initAfterLogin();
                    } else if (statusCode == NetKeys.STATUS_DIALOG && !StringUtils.isEmpty(message)) {
                        Utils.showMessageDialog(message, activity);
                    } else {
                        Utils.showToastMessage(message);
                    }
                }
            });
        }
    }

    /**
     * code is sent as the "code" parameter. WeixinLoginHandler turns the response into the HashMap
     * that handleLoginResult reads.
     */
    public void loginWithWeixin(Activity activity, String code, LoginSuccessListener loginSuccessListener) {
        // Does nothing while another request is in flight. The progress dialog uses the helper's
        // own activity, while the activity parameter goes to WeixinLoginHandler and
        // handleLoginResult.
        if (!requesting) {
            requesting = true;
            Utils.showProgressDialog(this.activity, null, false, false);
            RequestParams params = new RequestParams();
            params.putString("code", code);
            params.putInt("type", 5);
            params.putString("account", "1111");

            String url = BaseHttpRequest.resolveUrl("serv_loginweixin.php", 0);
            WeixinLoginHandler parser = new WeixinLoginHandler(activity);
            new BaseHttpRequest(url, params, parser, activity).postSync(new ResponseCallback() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object response) {
                    requesting = false;
                    Utils.dismissDialog();
                    handleLoginResult(activity,(HashMap<Object, Object>) response, loginSuccessListener);
                }
            });
        }
    }

    /**
     * Handler() binds to the looper of the thread that builds this LoginHelper, so ticks run
     * there. Each message 1 lowers countdown, reports it, and schedules the next tick one second
     * later while countdown stays above 0. Once the activity is unavailable the chain stops,
     * because no further message is sent.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (countdownHandler == null)
                return;
            if (!Utils.isActivityAvailable(activity))
                return;
            if (msg.what == 1) {
                countdown--;
                if (countdownListener != null) {
                    countdownListener.onTick(countdown);
                }
                if (countdown > 0) {
                    sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };

    /**
     * Receives the seconds left after each tick; the last call passes 0.
     */
    public interface CountdownListener {
        void onTick(int countdown);
    }

    /**
     * Called after handleLoginResult has saved a successful Weixin login.
     */
    public interface LoginSuccessListener {
        void onSuccess();
    }
}
