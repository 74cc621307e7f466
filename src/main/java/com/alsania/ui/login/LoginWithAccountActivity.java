/*
 * Password login screen that also starts Weibo, QQ and WeChat login and links to phone login,
 * registration and password recovery. A password login validates the fields and queues request
 * 1000, and the answer arrives in refresh, which stores the account and opens LoadingActivity.
 * Third-party login goes through AuthHelper, whose callbacks post to authHandler. handleAuthResult
 * then either saves the platform token directly or, for WeChat, exchanges the code with the server
 * and handles the reply in handleLoginResponse. Each successful path opens LoadingActivity with
 * the room id and finishes.
 */
package com.alsania.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.alsania.domain.AppSettings;
import com.alsania.domain.UserInfo;
import com.alsania.domain.WeixinLoginHandler;
import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.ui.RegisterActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.auth.AuthCallback;
import com.alsania.ui.auth.AuthHelper;
import com.alsania.ui.auth.model.AuthRequest;
import com.alsania.utils.AppInitializer;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.HashMap;

public class LoginWithAccountActivity extends BaseActivity {
    private ScrollView scrollRoot;
    private RelativeLayout scrollContent;

    /**
     * Single listener for the clickable views wired in init, dispatching on the view id. The phone
     * icon and phone text share one branch. Each of the three social icons logs a Login click
     * event carrying its platform type before starting authorization.
     */
    private class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
                case R.id.btn_loginact_login:
                    login();
                    break;
                case R.id.iv_login_list_phone_icon:
                case R.id.tv_phone_login: {
                    intent = new Intent(getApplicationContext(), PhoneRegActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.tv_loginlist_register: {
                    intent = new Intent(getApplicationContext(), RegisterActivity.class);
                    // Passes on the room id this screen was opened with.
                    intent.putExtra("roomid", roomId);
                    startActivity(intent);
                    break;
                }
                case R.id.tv_loginlist_forget_password: {
                    intent = new Intent();
                    intent.setClass(LoginWithAccountActivity.this, FindPassGetIdentifyActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.iv_login_list_sina_icon:
                    EventTracker sinaTracker = EventTracker.getInstance();
                    EventBuilder sinaBuilder = EventBuilder.create();
                    sinaBuilder.category("Login");
                    sinaBuilder.page("LoginPage");
                    sinaBuilder.element("LoginButton");
                    sinaBuilder.action(EventAction.Click);
                    sinaBuilder.put("type", "Weibo");
                    sinaTracker.track(sinaBuilder.build());
                    startThirdPartyAuth(AuthHelper.TYPE_WEIBO);
                    break;
                case R.id.iv_login_list_qq_icon:
                    EventTracker qqTracker = EventTracker.getInstance();
                    EventBuilder qqBuilder = EventBuilder.create();
                    qqBuilder.category("Login");
                    qqBuilder.page("LoginPage");
                    qqBuilder.element("LoginButton");
                    qqBuilder.action(EventAction.Click);
                    qqBuilder.put("type", "QQ");
                    qqTracker.track(qqBuilder.build());
                    startThirdPartyAuth(AuthHelper.TYPE_QQ);
                    break;
                case R.id.iv_login_list_wx_icon:
                    EventTracker wxTracker = EventTracker.getInstance();
                    EventBuilder wxBuilder = EventBuilder.create();
                    wxBuilder.category("Login");
                    wxBuilder.page("LoginPage");
                    wxBuilder.element("LoginButton");
                    wxBuilder.action(EventAction.Click);
                    wxBuilder.put("type", "Wechat");
                    wxTracker.track(wxBuilder.build());
                    startThirdPartyAuth(AuthHelper.TYPE_WEIXIN);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Room id from the launching intent, 0 when absent. It is sent with the login request and
     * forwarded to registration and LoadingActivity.
     */
    private int roomId;
    private EditText accountInput;
    private EditText passwordInput;
    /**
     * Trimmed values from the last login() attempt, kept so refresh can save them once request
     * 1000 succeeds.
     */
    private String account;
    private String password;
    private ClickHandler clickListener = new ClickHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_login_with_account);
        StatusBarUtils.setTransparentStatusBar(this, null);
        StatusBarUtils.setStatusBarColor(this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor, true);
        roomId = getIntent().getIntExtra("roomid", 0);
        // accountStore must be set before init, which reads the saved credentials from it.
        accountStore = LoginPrefs.getInstance();
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void refresh(Object... params) {
        // Unregisters from MessageDispatcher before anything else. The id is the 1000 given to
        // RequestTask2 in login(). A null result map, or any other id, does nothing more.
        MessageDispatcher.unregisterActivity(this);
        int id = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<Object, Object> hashMap = (HashMap<Object, Object>) params[1];
        if (hashMap == null) {
            return;
        }
        switch (id) {
            case 1000: {
                int statusCode = (Integer) hashMap.get(NetKeys.KEY_CODE);
                String message = (String) hashMap.get(NetKeys.KEY_MESSAGE);
                // On success it saves login type 0, clears fast login and stores the account and
                // password under slot 0. It adds the account to the history list only if it isn't
                // already there, then moves on to LoadingActivity.
                if (statusCode == NetKeys.CODE_SUCCESS) {
                    accountStore.setLoginType(0);
                    LoginPrefs.setCommonLoginSubType(0);
                    accountStore.setFastLogin(false);
                    accountStore.saveAccountPassword(0, account, password);
                    if (!accountStore.hasHistoryUser(account, AppSettings.getInstance().getHistoryKey())) {
                        accountStore.addHistoryUser(account, AppSettings.getInstance().getHistoryKey());
                    }
                    openLoadingActivity();
                    finish();
                } else {
                    Utils.dismissProgress(LoginWithAccountActivity.this);
                    // An alert code with a non-empty message shows a dialog; any other failure
                    // shows the message as a toast.
                    if (statusCode == NetKeys.CODE_ALERT && !TextUtils.isEmpty(message)) {
                        Utils.showMessageDialog(message, this);
                    } else {
                        Utils.showToast(message);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void finish() {
        // Clearing the flag here covers every way this screen closes, including the finish after a
        // successful login.
        ShowSelfApp.setLoginPageShowing(false);
        super.finish();
    }

    @Override
    public void init() {
        // Logs a page-view event for PasswordLoginPage before the views are wired.
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.category("Login");
        builder.page("PasswordLoginPage");
        builder.element("Page");
        builder.action(EventAction.View);
        tracker.track(builder.build());

        TextView titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(R.string.login);
        Button back = (Button) findViewById(R.id.btn_nav_left);
        back.setOnClickListener(clickListener);
        findViewById(R.id.iv_login_list_sina_icon).setOnClickListener(clickListener);
        findViewById(R.id.iv_login_list_qq_icon).setOnClickListener(clickListener);
        findViewById(R.id.iv_login_list_wx_icon).setOnClickListener(clickListener);
        findViewById(R.id.tv_phone_login).setOnClickListener(clickListener);
        TextView regist = (TextView) findViewById(R.id.tv_loginlist_register);
        regist.setOnClickListener(clickListener);
        TextView forgetPassword = (TextView) findViewById(R.id.tv_loginlist_forget_password);
        forgetPassword.setOnClickListener(clickListener);
        findViewById(R.id.iv_login_list_phone_icon).setOnClickListener(clickListener);
        accountInput = (EditText) findViewById(R.id.et_loginact_account);
        passwordInput = (EditText) findViewById(R.id.et_loginact_pass);
        // Prefills the fields from the credentials saved in slot 0, the same slot refresh writes
        // after a password login.
        HashMap<Object, Object> loginInfo = accountStore.getLoginCredentials(0);
        String act = (String) loginInfo.get("account");
        String pass = (String) loginInfo.get("password");
        if (act != null || !"".equals(act)) {
            accountInput.setText(act);
        }
        if (pass != null || !"".equals(pass)) {
            passwordInput.setText(pass);
        }
        Button login = (Button) findViewById(R.id.btn_loginact_login);
        login.setOnClickListener(clickListener);
        scrollRoot = (ScrollView) findViewById(R.id.sv_login_list_root);
        scrollContent = (RelativeLayout) findViewById(R.id.rl_login_list_scroll_content);
        // Tapping the blank scroll content clears focus from both fields, moves focus to the
        // scroll view and hides the keyboard.
        scrollContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (passwordInput.hasFocus())
                    passwordInput.clearFocus();
                if (accountInput.hasFocus())
                    accountInput.clearFocus();
                scrollRoot.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        showLastLoginType();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the current AuthHelper first, so a third-party sign-in that returns
        // through an activity result can complete. A null helper means no authorization was
        // started.
        if (authHelper != null)
            authHelper.onActivityResult(requestCode, resultCode, data);
        // For any OK result whose data carries a Uri, the resolved file path is shown as a toast.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null) {
                Utils.showToast(AppInitializer.getPathFromUri(uri, this));
            }
        }
    }

    public void login() {
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.category("Login");
        builder.page("PasswordLoginPage");
        builder.element("LoginButton");
        builder.action(EventAction.Click);
        tracker.track(builder.build());

        // Checks run in this order: network, non-empty account, non-empty password, then password
        // format. Each failure shows a toast and stops, and a bad format also clears the password
        // field.
        boolean net = Utils.isNetworkAvailable(getApplicationContext());
        if (!net) {
            String tip = getResources().getString(R.string.no_connectivity_internet);
            Utils.showToast(tip);
            return;
        }
        account = accountInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        if (account == null || account.equals("")) {
            Utils.showToastRes(R.string.input_login_username);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Utils.showToastRes(R.string.input_pwd);
            return;
        }
        if (!Utils.isValidPassword(password)) {
            Utils.showToastRes(R.string.error_pwd);
            passwordInput.setText("");
            return;
        }
        // The progress indicator stays up until refresh handles the reply. refresh dismisses it on
        // failure, and on success this screen finishes.
        Utils.showProgress(this);
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("roomid", roomId);
        params.put("account", account);
        params.put("password", password);
        this.addTask(new RequestTask2(1000, params), this);
    }

    private void openLoadingActivity() {
        Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
        intent.putExtra("roomid", roomId);
        startActivity(intent);
    }


    /**
     * Hides the tag first so it stays hidden whenever no icon applies. A ConstraintLayout parent
     * is required because layoutLastLoginType rebuilds the tag's constraints on that parent.
     */
    private void showLastLoginType() {
        View tagView = findViewById(R.id.view_last_login_type);
        tagView.setVisibility(View.GONE);

        if (!(tagView.getParent() instanceof ConstraintLayout)) {
            return;
        }

        int loginType = AppPreferences.getLastLoginType();
        int iconId;
        // Maps the stored type to an icon: 0 gives the phone icon only when the common sub type is
        // 3, 1 gives Weibo, 2 gives QQ and 5 gives WeChat. Any other value leaves the tag hidden.
        switch (loginType) {
            case 0:
                if (LoginPrefs.getCommonLoginSubType() != 3) {
                    return;
                }
                iconId = R.id.iv_login_list_phone_icon;
                break;
            case 1:
                iconId = R.id.iv_login_list_sina_icon;
                break;
            case 2:
                iconId = R.id.iv_login_list_qq_icon;
                break;
            case 5:
                iconId = R.id.iv_login_list_wx_icon;
                break;
            default:
                return;
        }
        layoutLastLoginType(tagView, iconId, false);
    }

    private void layoutLastLoginType(View tagView, int iconId, boolean isCenter) {
        // Clones the parent's constraints and clears the tag's own, so no earlier placement
        // survives. It then gives the tag a fixed 48 by 19 dp size.
        ConstraintSet set = new ConstraintSet();

        ConstraintLayout parent = (ConstraintLayout) tagView.getParent();
        set.clone(parent);
        set.clear(tagView.getId());

        int tagSize = DensityUtils.dp2px(48.0f);
        set.constrainWidth(tagView.getId(), tagSize);
        set.constrainHeight(tagView.getId(), DensityUtils.dp2px(19.0f));
        // Centered mode places the tag at 0.67 of the parent width. Otherwise its left edge sits
        // 16 dp right of the icon's left edge.
        if (isCenter) {
            set.centerHorizontally(tagView.getId(), ConstraintSet.PARENT_ID);
            set.setHorizontalBias(tagView.getId(), 0.67f);
        } else {
            int offsetX = DensityUtils.dp2px(16.0f);
            set.connect(tagView.getId(), ConstraintSet.LEFT, iconId, ConstraintSet.LEFT, offsetX);
        }

        int offsetTop = DensityUtils.dp2px(3.0f);
        // The tag's bottom is tied to the icon's top with a 3 dp margin, placing it just above the
        // icon. It is made visible only after the constraints are applied.
        set.connect(tagView.getId(), ConstraintSet.BOTTOM, iconId, ConstraintSet.TOP, offsetTop);

        set.applyTo(parent);
        tagView.setVisibility(View.VISIBLE);
    }

    // what: 4 = auth success, 2 = cancelled, 3 = failed
    private Handler authHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only code 4 carries an AuthRequest in obj and continues to handleAuthResult; the
            // other codes only show a toast.
            switch (msg.what) {
                case 4:
                    Toast
                            .makeText(getApplicationContext(), R.string.author_success, Toast.LENGTH_SHORT)
                            .show();
                    AuthRequest authRequest = (AuthRequest) msg.obj;
                    handleAuthResult(authRequest);
                    break;
                case 2:
                    Toast
                            .makeText(getApplicationContext(), R.string.author_cancel, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 3:
                    Toast
                            .makeText(getApplicationContext(), R.string.author_fail, Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }

    };
    /**
     * Replaced by each startThirdPartyAuth call; onActivityResult forwards to whichever helper is
     * current.
     */
    private AuthHelper authHelper;

    /**
     * Sends the WeChat authorization code with type 5 to the WeChat login endpoint. The reply map
     * goes to handleLoginResponse.
     */
    private void requestWechatLogin(String code) {
        RequestParams params = new RequestParams();
        params.putString("code", code);
        params.putInt("type", 5);
        params.putString("account", "1111");
        String url = BaseHttpRequest.resolveUrl("serv_loginweixin.php", 0);
        WeixinLoginHandler handler = new WeixinLoginHandler(this);
        BaseHttpRequest request = new BaseHttpRequest(url, params, handler, this);
        request.postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest sender, Object result) {
                @SuppressWarnings("unchecked")
                HashMap<Object, Object> hashMap = (HashMap<Object, Object>) result;
                handleLoginResponse(hashMap);
            }
        });
    }

    /**
     * The callbacks don't act directly; they post messages to authHandler. Toasts and the
     * follow-up login therefore run on the thread that created the handler, which is the thread
     * constructing the activity.
     */
    private void startThirdPartyAuth(int loginType) {
        authHelper = new AuthHelper(loginType, this);
        authHelper.setAuthCallback(new AuthCallback() {

            @Override
            public void onSuccess(AuthRequest authRequest) {
                Message msg = new Message();
                msg.what = 4;
                msg.obj = authRequest;
                authHandler.sendMessage(msg);
            }

            @Override
            public void onError(String error) {
                authHandler.sendEmptyMessage(3);
            }

            @Override
            public void onCancel() {
                authHandler.sendEmptyMessage(2);
            }
        });
        authHelper.startAuth();
    }

    /**
     * Set in onCreate before init. It supplies the saved credentials and receives the login type
     * and accounts written after a successful login.
     */
    private LoginPrefs accountStore;

    private void handleLoginResponse(HashMap<Object, Object> hashMap) {
        // On success the WeChat tokens are saved first. Then the user id from the stored login
        // info is added to the history list if absent, before moving to LoadingActivity.
        int statusCode = (Integer) hashMap.get(NetKeys.KEY_CODE);
        String message = (String) hashMap.get(NetKeys.KEY_MESSAGE);
        if (statusCode == NetKeys.CODE_SUCCESS) {
            saveLoginInfo(hashMap);
            UserInfo userInfo = AppPreferences.getLoginInfo(this);
            LoginPrefs loginPrefs = LoginPrefs.getInstance();
            if (!loginPrefs.hasHistoryUser("" + userInfo.getUserId(), AppSettings.getInstance().getHistoryKey())) {
                loginPrefs.addHistoryUser("" + userInfo.getUserId(), AppSettings.getInstance().getHistoryKey());
            }
            openLoadingActivity();
            finish();
        } else {
            if (statusCode == NetKeys.CODE_ALERT && !TextUtils.isEmpty(message)) {
                Utils.showMessageDialog(message, this);
            } else {
                Utils.showToast(message);
            }
        }
    }

    /**
     * Platform 5 needs a server exchange of its code, so it branches off to requestWechatLogin
     * first. Platform 1 uses the open id with type 1, and platform 2 keeps the default type 2 and
     * uses the uid. Any other platform sets type -1. Type -1, a missing open id or a missing
     * access token returns without saving anything, leaving this screen open.
     */
    private void handleAuthResult(AuthRequest authRequest) {
        if (authRequest.getPlatform() == 5) {
            String code = authRequest.getCode();
            requestWechatLogin(code);
            return;
        }
        int type = 2;
        String openId;
        String accessToken = null;
        if (authRequest.getPlatform() == 1) {
            type = 1;
            openId = authRequest.getOpenId();
        } else if (authRequest.getPlatform() == 2) {
            openId = authRequest.getUid();
        } else {
            openId = null;
            type = -1;
        }
        accessToken = authRequest.getAccessToken();
        long expiresIn = authRequest.getExpiresIn();
        if (type == -1 || TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken)) {
            return;
        }
        accountStore.setLoginType(type);
        // The expiry is stored as a decimal string, so 7200 becomes "7200".
        accountStore.saveThirdPartyAccount(type, openId, accessToken, expiresIn + "");
        openLoadingActivity();
        finish();
    }

    /**
     * Records login type 5 and stores the union id with the refresh token as the third-party
     * account, with an empty expiry. It also saves all four WeChat values from the reply.
     */
    private void saveLoginInfo(HashMap<Object, Object> hashMap) {
        LoginPrefs store = LoginPrefs.getInstance();
        store.setLoginType(5);
        store.setFastLogin(false);
        store.saveThirdPartyAccount(5, (String) hashMap.get("union_id"), (String) hashMap.get("refresh_token"), "");
        store.saveWxLoginInfo((String) hashMap.get("open_id"),
                (String) hashMap.get("access_token"), (String) hashMap.get("refresh_token"), (String) hashMap.get("union_id"));
    }
}
