/*
 * Drives an in-app account switch. initAccount registers a callback with the
 * SJAccountSwitchManager singleton. Its two login methods store the target credentials in fields,
 * tear down the chat receivers and, 50 ms later, queue a RequestTask2 on the hosting BaseActivity
 * with mHandler as the reply target. Tag 1000 carries account and password, and tag 1003 carries a
 * token. Replies come back through mHandler into refresh. On failure refresh logs out, drops the
 * last saved account and opens the login list; on success it stores the credentials and runs
 * haveDone. The isSwitching flag drops any new switch request until a reply is handled.
 */
package com.alsania.accountswitch;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alsania.accountswitch.bean.UserAccountInfo;
import com.alsania.accountswitch.utils.SJAccountUtils;
import com.alsania.domain.UserInfo;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.show.utils.SobotChatHelper;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.juvenile.helper.JuvenileModeChecker;
import com.alsania.ui.juvenile.activity.JuvenileHallActivity;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.ServiceUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.XmppManager;
import com.sobot.chat.ZCSobotApi;

import app.event.MessageEvent;
import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;
import org.greenrobot.eventbus.EventBus;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One switch runs at a time. The credential fields written when a request starts are read back in
 * refresh and haveDone, so they keep that switch's values until its reply is handled.
 */
public class AccountSwitchModel {
    private BaseActivity mBaseActivity;
    /**
     * Forwards each reply message as refresh(what, obj, arg1). The no-argument Handler binds to
     * the Looper of the thread that creates the model, so replies are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (mHandler == null) return;
            int tag = msg.what;
            refresh(tag, msg.obj, msg.arg1);
        }
    };
    /**
     * Set when loginCommon or loginWithEngine starts a switch, and reset when a 1000 or 1003 reply
     * with a non-null map reaches refresh. While it is true, both login methods ignore their
     * calls.
     */
    private boolean isSwitching;
    /**
     * Account of the pending switch. For the one-key type it is replaced on success by the account
     * LoginPrefs holds for that type.
     */
    private String mAccount;
    private String mAccessToken;
    private String mExpireTime;
    /**
     * Used only for the common login type: it is saved on a 1000 success and copied into the
     * account-list entry in haveDone.
     */
    private String mPassword;
    /**
     * Decides whether refresh re-reads the account and which credential pair haveDone stores in
     * the saved entry.
     */
    private int mLoginType;

    public AccountSwitchModel(BaseActivity baseActivity) {
        this.mBaseActivity = baseActivity;
    }

    /**
     * Expects vals[0] to be the Integer request tag and vals[1] the reply map; the third value
     * (arg1) is not read. A null map returns before isSwitching is reset. Tag 1003 finishes a
     * token switch, tag 1000 an account-and-password switch, and any other tag is ignored.
     */
    public void refresh(Object... vals) {
        int tag = (Integer) vals[0];
        HashMap<String, Object> data = (HashMap<String, Object>) vals[1];
        if (data == null) return;
        String msg = (String) data.get(NetKeys.KEY_MSG);
        switch (tag) {
            case 1003:
                isSwitching = false;
                int code = (Integer) data.get(NetKeys.KEY_CODE);
                // Every non-success code sends the failure event first. The silent code then skips
                // only the toast, and both paths clean up through toLoginListPage.
                if (code != NetKeys.CODE_SUCCESS) {
                    {
                        // 切换失败埋点
                        EventTracker tracker = EventTracker.getInstance();
                        EventBuilder builder = EventBuilder.create();
                        builder.setPage("SwitchAccount");
                        builder.setModule("Account");
                        builder.setElement("Failed");
                        builder.setAction(EventAction.Click);
                        tracker.track(builder.build());
                    }
                    if (code == NetKeys.CODE_SILENT) {
                        // 静默失败 不提示 直接跳转列表页
                        toLoginListPage(code, msg);
                        return;
                    }
                    // 账号切换失败，提示后手动登录
                    Utils.showToast(msg);
                    toLoginListPage(code, msg);
                    return;
                }
                // Success path: the type is stored first. For the one-key type, mAccount is then
                // overwritten from LoginPrefs, so the stored account is what gets saved here and
                // in haveDone, not the one passed to loginWithEngine.
                LoginPrefs.getInstance().setLoginType(mLoginType);
                if (mLoginType == SJAccountUtils.ONE_KEY_LOGIN_TYPE_ALI) {
                    // 设置标识 并取回本地记录的账号
                    LoginPrefs.getInstance().setFastLogin(true);
                    mAccount = (String) LoginPrefs.getInstance().getLoginCredentials(mLoginType).get("account");
                }
                LoginPrefs.getInstance().saveThirdPartyAccount(mLoginType, mAccount, mAccessToken, mExpireTime);
                {
                    // 切换成功 跳转首页埋点
                    EventTracker tracker = EventTracker.getInstance();
                    EventBuilder builder = EventBuilder.create();
                    builder.setPage("SwitchAccount");
                    builder.setModule("Account");
                    builder.setElement("Success");
                    builder.setAction(EventAction.Click);
                    // fromUid is the uid last passed to saveLoginAccount, which at this point is
                    // still the account saved before this switch, because haveDone has not yet
                    // run. toUid comes from the login info now stored.
                    builder.addParam("fromUid", SJAccountSwitchManager.getInstance().getFromUid());
                    builder.addParam("toUid", AppPreferences.getLoginInfo(mBaseActivity).getUserId());
                    tracker.track(builder.build());
                }
                // 初始化智齿SDK
                UserInfo userInfo = AppPreferences.getCurrentLoginInfo();
                // The chat helper is set up again for the new user's show id, matching the
                // unregisterSobotReceiver call made when the switch began.
                SobotChatHelper.getInstance().init(mBaseActivity, userInfo.getShowId());
                haveDone();
                return;
            // Same flow as 1003, but it stores account and password instead of a token and does
            // not re-read the account.
            case 1000:
                isSwitching = false;
                code = (Integer) data.get(NetKeys.KEY_CODE);
                if (code != NetKeys.CODE_SUCCESS) {
                    {
                        // 切换失败埋点
                        EventTracker tracker = EventTracker.getInstance();
                        EventBuilder builder = EventBuilder.create();
                        builder.setPage("SwitchAccount");
                        builder.setModule("Account");
                        builder.setElement("Failed");
                        builder.setAction(EventAction.Click);
                        tracker.track(builder.build());
                    }
                    if (code == NetKeys.CODE_SILENT) {
                        // 静默失败 不提示 直接跳转列表页
                        toLoginListPage(code, msg);
                        return;
                    }
                    // 账号切换失败 提示后手动登录
                    Utils.showToast(msg);
                    toLoginListPage(code, msg);
                    return;
                }
                LoginPrefs.getInstance().setLoginType(mLoginType);
                LoginPrefs.getInstance().saveAccountPassword(mLoginType, mAccount, mPassword);
                {
                    // 切换成功 跳转首页埋点
                    EventTracker tracker = EventTracker.getInstance();
                    EventBuilder builder = EventBuilder.create();
                    builder.setPage("SwitchAccount");
                    builder.setModule("Account");
                    builder.setElement("Success");
                    builder.setAction(EventAction.Click);
                    builder.addParam("fromUid", SJAccountSwitchManager.getInstance().getFromUid());
                    builder.addParam("toUid", AppPreferences.getLoginInfo(mBaseActivity).getUserId());
                    tracker.track(builder.build());
                }
                // 初始化智齿SDK
                userInfo = AppPreferences.getCurrentLoginInfo();
                SobotChatHelper.getInstance().init(mBaseActivity, userInfo.getShowId());
                haveDone();
                return;
            default:
                break;
        }
    }

    /**
     * Registering replaces any callback already set on the singleton, so the model that called
     * initAccount most recently receives every later switch request.
     */
    public void initAccount() {
        SJAccountSwitchManager.getInstance().setIAccountCallBack(new IAccountCallBack() {
            @Override
            public void loginCommon(final String account, final String password, final int type) {
                // A call made while a switch is pending is dropped completely, including its
                // credentials.
                if (!isSwitching) {
                    isSwitching = true;
                    unregisterSobotReceiver();
                    mAccount = account;
                    mPassword = password;
                    mLoginType = type;
                    // The fields are set at once and the request follows 50 ms later on a Handler
                    // of the calling thread. The fields therefore already hold this switch's
                    // values when the reply arrives.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HashMap<Object, Object> data = new HashMap<Object, Object>();
                            data.put("account", account);
                            data.put("password", password);
                            data.put("roomid", 0);
                            RequestTask2 task2 = new RequestTask2(1000, data);
                            mBaseActivity.addTask(task2, mBaseActivity, mHandler);
                        }
                    },50);
                }
            }

            @Override
            public void loginWithEngine(final String account, final String accesstoken, final String expiretime, final int loginType) {
                if (!isSwitching) {
                    isSwitching = true;
                    unregisterSobotReceiver();
                    mAccount = account;
                    mAccessToken = accesstoken;
                    mExpireTime = expiretime;
                    mLoginType = loginType;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HashMap<Object, Object> data = new HashMap<Object, Object>();
                            data.put("roomid", 0);
                            data.put("type", loginType);
                            data.put("account", account);
                            data.put("accesstoken", accesstoken);
                            // A null expiry is sent as the string "0". Any other value must be a
                            // decimal long, or Long.parseLong throws inside the posted runnable.
                            data.put("expiretime", expiretime == null ? "0" : Long.parseLong(expiretime));
                            RequestTask2 task2 = new RequestTask2(1003, data);
                            mBaseActivity.addTask(task2, mBaseActivity, mHandler);
                        }
                    },50);
                }
            }

            @Override
            public void logoutAccount() {
                SJAccountUtils.logoutAccount();
            }

            @Override
            public void addAccount(Activity activity) {
                {
                    // 点击添加账号 埋点
                    EventTracker tracker = EventTracker.getInstance();
                    EventBuilder builder = EventBuilder.create();
                    builder.setPage("SwitchAccount");
                    builder.setModule("AddNewAccount");
                    builder.setElement("Add");
                    builder.setAction(EventAction.Click);
                    tracker.track(builder.build());
                }
                // After the add-account event, the login list opens from the activity passed in,
                // not from mBaseActivity, with extra type=1.
                BaseActivity.finishAddAccount();
                Intent intent = new Intent(activity, LoginListActivity.class);
                intent.putExtra("type", 1);
                activity.startActivity(intent);
            }

            @Override
            public void onDestroy(boolean fromSetting) {
                {
                    // 关闭页面 埋点
                    EventTracker tracker = EventTracker.getInstance();
                    EventBuilder builder = EventBuilder.create();
                    // fromSetting chooses which close event is reported: Me/Setting/View, or
                    // Room/TreasureBox/Cancel.
                    if (fromSetting) {
                        builder.setPage("Me");
                        builder.setModule("Setting");
                        builder.setElement("SwitchAccount");
                        builder.setAction(EventAction.View);
                    } else {
                        builder.setPage("Room");
                        builder.setModule("TreasureBox");
                        builder.setElement("SwitchAccount");
                        builder.setAction(EventAction.Cancel);
                    }
                    tracker.track(builder.build());
                }
            }
        });
    }

    /**
     * 登录流程走完
     */
    private void haveDone() {

        //判断是否是白名单用户
        checkIsWhiteUser(mBaseActivity);

        // 控制游客登录入口显示标识
        int enable = ResourceConfig.getConstantInt("login.visitor.enable");
        // The visitor entry is enabled only when the config constant equals 1.
        LoginPrefs.getInstance().setVisitorEnabled(enable == 1);
        final UserInfo loginInfo = AppPreferences.getCurrentLoginInfo();
        // For a visitor, or when the XMPP context is already bound, this only stops a running
        // ShowselfService, and nothing is added to the saved account list.
        if (LoginPrefs.isVisitorLogin() || XmppManager.getInstance().getContextBound()) {
            // 游客登录或者XMPP连接已建立
            if (ServiceUtils.isServiceRunning(ShowselfService.class)) {
                Intent i = new Intent(mBaseActivity.getApplicationContext(), ShowselfService.class);
                mBaseActivity.stopService(i);
            }
        } else {
            // xmpp连接还未建立，登录成功后再次建立连接
            new Thread() {
                public void run() {
                    XmppManager xmppManager = XmppManager.getInstance();
                    if (xmppManager != null)
                        xmppManager.login(loginInfo.getUserId());
                }
            }.start();

            // The saved entry combines the stored profile with the switch fields. The common type
            // keeps the password, and every other type keeps the token and expiry.
            UserAccountInfo accountInfo = new UserAccountInfo(loginInfo.getAvatar(), loginInfo.getNickname(),
                    ResourceConfig.getUserGradeHighlightImage(loginInfo.getRichGrade()), loginInfo.getShowId(),
                    loginInfo.getUserId(), mLoginType, mAccount);
            if (mLoginType == SJAccountUtils.COMMON_LOGIN_TYPE) {
                accountInfo.setPassword(mPassword);
            } else {
                accountInfo.setAccesstoken(mAccessToken);
                accountInfo.setExpiretime(mExpireTime);
            }
            // An entry with uid 0 is not saved, so in that case fromUid keeps its earlier value.
            if (accountInfo.getUid() != 0)
                SJAccountSwitchManager.saveLoginAccount(accountInfo);
        }
        // The juvenile redirect needs both the global juvenile mode and the user's juvenileMode
        // equal to 1; it then finishes mBaseActivity.
        if (JuvenileModeChecker.isJuvenileMode() && AppPreferences.getLoginInfo(mBaseActivity).getJuvenileMode() == 1) {
            //未成年人模式 直接跳转未成年首页
            Intent intent = new Intent(mBaseActivity, JuvenileHallActivity.class);
            mBaseActivity.startActivity(intent);
            mBaseActivity.finish();
        }
    }

    /**
     * Failure cleanup: logs out, removes the saved entry whose uid equals fromUid, and opens the
     * login list with the stored room id and the error code and message.
     */
    private void toLoginListPage(int errCode, String errMsg) {
        SJAccountUtils.logoutAccount();
        SJAccountSwitchManager.deleteLoginAccount(SJAccountSwitchManager.getInstance().getFromUid());
        Intent intent = new Intent();
        intent.setClass(mBaseActivity, LoginListActivity.class);
        intent.putExtra("roomid", SJAccountSwitchManager.getInstance().getRoomId());
        intent.putExtra("errorCode", errCode);
        intent.putExtra("errorMsg", errMsg);
        mBaseActivity.startActivity(intent);
    }

    /**
     * 注销智齿接收消息
     */
    private void unregisterSobotReceiver() {
        // 智齿SDK initsdk注销
        ZCSobotApi.outCurrentUserZCLibInfo(mBaseActivity);
        // Unread 注销
        SobotChatHelper.getInstance().unregisterUnreadReceiver();
    }

    //判断是否是白名单用户
    private void checkIsWhiteUser(Activity activity) {
        RequestParams requestParams = new RequestParams();
        String resolvedUrl = BaseHttpRequest.resolveUrl("v2/homepage/isGovernmentWhiteUser", 1);
        BaseHttpRequest request = new BaseHttpRequest(resolvedUrl, requestParams, new RequestOptions(RequestOptions.TYPE_JSON), activity);
        // The request runs asynchronously, so haveDone goes on before the answer arrives.
        request.postAsync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                UserInfo userInfo = AppPreferences.getCurrentLoginInfo();
                // On a success code, data.success sets the white-user flag (optBoolean gives false
                // when it is missing), the login info is saved and a CHANGE_ACCOUNT event is
                // posted. A missing data object throws JSONException, which is only printed, and
                // any other code changes nothing.
                JSONObject object = (JSONObject) result;
                if (object.optInt(NetKeys.KEY_CODE) == NetKeys.CODE_SUCCESS) {
                    try {
                        boolean isWhite = object.getJSONObject("data").optBoolean("success");
                        userInfo.setWhiteUser(isWhite);
                        AppPreferences.saveLoginInfo(ShowSelfApp.getInstance(), userInfo);
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.MessageAction.CHANGE_ACCOUNT));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
