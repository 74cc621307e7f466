/*
 * Shows the login choice screen: account login, registration, phone, one-key and three social
 * sign-ins, plus an optional visitor entry. Every entry is gated by the agreement checkbox. Social
 * and one-key sign-ins run through an AuthHelper whose callbacks post messages to
 * AuthResultHandler, which calls handleAuthResult on the main thread. Wechat results are exchanged
 * with the server in loginWithWechatCode and onLoginResult; other platforms are stored directly.
 * Successful paths record the login type in LoginPrefs, open LoadingActivity and finish. The
 * static loginType (1 or other) decides the back arrow, visitor visibility, back-key behaviour and
 * the saved login source, and a "last login" badge is moved with ConstraintSet onto the previously
 * used option.
 */
package com.alsania.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.DataBindingUtil;

import com.teltezo.ui.binding.LayoutActivityLoginListBinding;
import com.alsania.domain.WeixinLoginHandler;
import com.alsania.domain.AppSettings;
import com.alsania.domain.UserInfo;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.ui.RegisterActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.auth.AuthHelper;
import com.alsania.ui.auth.AuthCallback;
import com.alsania.ui.auth.model.AuthRequest;
import com.alsania.manager.DialogManager;
import com.alsania.net.NetKeys;
import com.alsania.utils.Utils;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.AppInitializer;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.view.PopupDialog;
import com.talritix.ui.R;

import app.net.RequestParams;
import app.net.BaseHttpRequest;
import app.net.ResponseCallback;
import app.show.statistics.EventTracker;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventAction;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LoginListActivity extends BaseActivity {
    /**
     * Static, so the value from the latest onCreate or onNewIntent outlives this instance. Value 1
     * shows the back arrow, hides visitor login, makes Back finish only this page and tags the
     * source as from_add_account_list; any other value, including the default 0, gives the main
     * login page.
     */
    public static int loginType;//登录初始标志
    /**
     * Read once in onCreate and forwarded as the "roomid" extra to the account login, register and
     * loading pages; onNewIntent does not re-read it.
     */
    public static int roomId;
    private LayoutActivityLoginListBinding binding;

    @Override
    public void refresh(Object... params) {

    }

    /**
     * Created in onCreate on the main thread, so auth callbacks posted to it are handled there.
     */
    private AuthResultHandler handler;// 授权回调
    private AuthCallback authListener;
    /**
     * Replaced on every startAuth call and released in onDestroy; it also receives
     * onActivityResult so the auth flow can finish.
     */
    private AuthHelper authHelper;
    /**
     * One listener instance serves every clickable view and dispatches on the view id.
     */
    private ClickHandler clickListener = new ClickHandler();
    private LoginPrefs prefs;

    /**
     * Together with errorMsg, taken from the intent extras; a dialog is shown only when the code
     * equals NetKeys.CODE_USER_ERROR and the message is non-empty.
     */
    private int errorCode;
    private String errorMsg;

    @Override
    public void finish() {
        // Placed in finish so every exit path through finish clears the "login page showing" flag.
        ShowSelfApp.setLoginPageShowing(false);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before init, which wires all listeners through it.
        binding = (LayoutActivityLoginListBinding) DataBindingUtil.setContentView(this, R.layout.layout_activity_login_list);
        StatusBarUtils.setStatusBar(this, null);
        loginType = getIntent().getIntExtra("type", 0);
        roomId = getIntent().getIntExtra("roomid", 0);
        errorCode = getIntent().getIntExtra("errorCode", 0);
        errorMsg = getIntent().getStringExtra("errorMsg");
        prefs = LoginPrefs.getInstance();

        // The weak reference keeps pending handler messages from holding the activity itself.
        handler = new AuthResultHandler(new WeakReference<>(this));
        init();
    }

    @Override
    protected void onDestroy() {
        // Drops queued auth messages so none is handled after this activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Nulled after release so onActivityResult and startAuth see no stale helper.
        if (authHelper != null) {
            authHelper.release();
            authHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void init() {
        binding.tvYujiaAgreement.setOnClickListener(clickListener);
        binding.tvYujiaRule.setOnClickListener(clickListener);
        binding.ivLoginListOneKeyIcon.setOnClickListener(clickListener);
        binding.ivLoginListQqIcon.setOnClickListener(clickListener);
        binding.ivLoginListPhoneIcon.setOnClickListener(clickListener);
        binding.tvLoginLogin.setOnClickListener(clickListener);
        binding.tvLoginReg.setOnClickListener(clickListener);
        binding.ivLoginListSinaIcon.setOnClickListener(clickListener);
        binding.ivLoginListWxIcon.setOnClickListener(clickListener);
        binding.tvLoginVisitor.setOnClickListener(clickListener);
        // Only add-account mode (loginType 1) shows the back arrow and gives it a listener.
        if (loginType == 1) {
            binding.ivLoginListBack.setVisibility(View.VISIBLE);
            binding.ivLoginListBack.setOnClickListener(clickListener);
        } else {
            binding.ivLoginListBack.setVisibility(View.GONE);
        }
        // Visitor login is hidden in add-account mode, and otherwise shown only when LoginPrefs
        // reports it enabled.
        int state = View.GONE;
        if (loginType == 1) {
            state = View.GONE;
        } else {
            state = LoginPrefs.getInstance().isVisitorEnabled() ? View.VISIBLE : View.GONE;
        }
        binding.tvLoginVisitor.setVisibility(state);

        // The checkbox starts ticked only when AppPreferences.isFlagOff() is true; otherwise the
        // user must tick it or accept the dialog from isAgreementChecked.
        if (AppPreferences.isFlagOff()) {
            binding.agreementCheckBox.setChecked(true);
        } else {
            binding.agreementCheckBox.setChecked(false);
        }
        binding.agreementCheckBox.setOnClickListener(clickListener);
        // 显示错误信息
        if (errorCode == NetKeys.CODE_USER_ERROR && !TextUtils.isEmpty(errorMsg)) {
            // Stops room audio on the current activity before the error dialog; the cast requires
            // that activity to be a BaseActivity.
            if (ShowSelfApp.getInstance().getCurrentActivity() != null) {
                ((BaseActivity) ShowSelfApp.getInstance().getCurrentActivity()).stopRoomVoice();
            }
            DialogManager.showErrorDialog(this, errorMsg);
        }

        // Both steps repeat in onNewIntent so a reused page refreshes the prompt and the badge
        // too.
        showPromptDialogIfNeeded();
        updateLastLoginHighlight();
    }

    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clicks on the social and one-key icons and the visitor entry are tracked before the
            // agreement check, so blocked taps are still counted.
            switch (v.getId()) {
                case R.id.btn_nav_left:
                case R.id.iv_login_list_back:
                    finish();
                    break;
                case R.id.agreement_check_box:
                    // Persists the current checkbox state on every toggle.
                    AppPreferences.setLoginRuleChecked(binding.agreementCheckBox.isChecked());
                    break;
                case R.id.tv_login_login://点击登录
                    // If the agreement is not ticked, isAgreementChecked shows the dialog and the
                    // click is dropped; agreeing does not replay it.
                    if (isAgreementChecked()) {
                        saveLoginSource();
                        Intent loginIntent = new Intent(getApplicationContext(), LoginWithAccountActivity.class);
                        loginIntent.putExtra("roomid", roomId);
                        startActivity(loginIntent);
                    }
                    break;
                case R.id.tv_login_reg:
                    if (isAgreementChecked()) {
                        Intent goReg = new Intent(getApplicationContext(), RegisterActivity.class);
                        goReg.putExtra("roomid", roomId);
                        startActivity(goReg);
                    }
                    break;
                case R.id.tv_login_visitor:
                    // 游客登录
                    EventBuilder event = EventBuilder.create();
                    event.setModule("Login");
                    event.setPage("LoginPage");
                    event.setElement("LoginButton");
                    event.setAction(EventAction.Click);
                    event.addParam("type", "Visitor");
                    EventTracker.getInstance().track(event.build());
                    // Visitor login stores login type 4; enterLoadingPage also saves the login
                    // source before LoadingActivity starts.
                    if (isAgreementChecked()) {
                        prefs.setLoginType(4);
                        enterLoadingPage();
                        finish();
                    }
                    break;
                case R.id.iv_login_list_qq_icon:
                    // qq登录
                    EventBuilder qqEvent = EventBuilder.create();
                    qqEvent.setModule("Login");
                    qqEvent.setPage("LoginPage");
                    qqEvent.setElement("LoginButton");
                    qqEvent.setAction(EventAction.Click);
                    qqEvent.addParam("type", "QQ");
                    EventTracker.getInstance().track(qqEvent.build());
                    if (isAgreementChecked()) {
                        startAuth(AuthHelper.TYPE_QQ);
                    }
                    break;
                case R.id.iv_login_list_wx_icon:
                    // 微信登录
                    EventBuilder wxEvent = EventBuilder.create();
                    wxEvent.setModule("Login");
                    wxEvent.setPage("LoginPage");
                    wxEvent.setElement("LoginButton");
                    wxEvent.setAction(EventAction.Click);
                    wxEvent.addParam("type", "Wechat");
                    EventTracker.getInstance().track(wxEvent.build());
                    if (isAgreementChecked()) {
                        startAuth(AuthHelper.TYPE_WEIXIN);
                    }
                    break;
                case R.id.iv_login_list_one_key_icon:
                    EventBuilder oneKeyEvent = EventBuilder.create();
                    oneKeyEvent.setModule("Login");
                    oneKeyEvent.setPage("FastLoginPage");
                    oneKeyEvent.setElement("LoginButton");
                    oneKeyEvent.setAction(EventAction.Click);
                    EventTracker.getInstance().track(oneKeyEvent.build());
                    // The double-click guard comes after tracking, so a rapid second tap is
                    // counted but starts no second auth.
                    if (Utils.isFastDoubleClick()) {
                        return;
                    }
                    if (isAgreementChecked()) {
                        saveLoginSource();
                        startOneKeyAuth();
                    }
                    break;
                case R.id.iv_login_list_sina_icon:
                    // 微博登录
                    EventBuilder sinaEvent = EventBuilder.create();
                    sinaEvent.setModule("Login");
                    sinaEvent.setPage("LoginPage");
                    sinaEvent.setElement("LoginButton");
                    sinaEvent.setAction(EventAction.Click);
                    sinaEvent.addParam("type", "Weibo");
                    EventTracker.getInstance().track(sinaEvent.build());
                    if (isAgreementChecked()) {
                        startAuth(AuthHelper.TYPE_WEIBO);
                    }
                    break;
                // Unlike the account login path, no room id is forwarded to the phone registration
                // page.
                case R.id.iv_login_list_phone_icon:
                    if (isAgreementChecked()) {
                        saveLoginSource();
                        Intent phoneIntent = new Intent(getApplicationContext(), PhoneRegActivity.class);
                        startActivity(phoneIntent);
                    }
                    break;
                // Both links open HtmlDisplayActivity through openWebPage, the same pages the
                // agreement dialog links to.
                case R.id.tv_yujia_agreement:// 用户条约
                    openWebPage("https://pics.liveshow.example/mobile/agreement_yr/userAgreement.html");
                    break;
                case R.id.tv_yujia_rule:// 隐私政策
                    openWebPage("https://pics.liveshow.example/mobile/agreement_yr/privacyPolicy.html");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        // Re-evaluated on every resume, so a change in the one-key setting shows up after
        // returning to this page.
        binding.ivLoginListOneKeyIcon.setVisibility(Utils.isOneKeyLoginEnabled() ? View.VISIBLE : View.GONE);
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets getIntent and showPromptDialogIfNeeded read the new
        // extras.
        setIntent(intent);
        errorCode = getIntent().getIntExtra("errorCode", 0);
        errorMsg = getIntent().getStringExtra("errorMsg");
        // Only the type and error extras are re-read here; roomId keeps its onCreate value.
        loginType = getIntent().getIntExtra("type", 0);
        if (loginType == 1) {
            binding.ivLoginListBack.setVisibility(View.VISIBLE);
            binding.ivLoginListBack.setOnClickListener(clickListener);
            binding.tvLoginVisitor.setVisibility(View.GONE);
        } else {
            binding.ivLoginListBack.setVisibility(View.GONE);
            binding.tvLoginVisitor.setVisibility(LoginPrefs.getInstance().isVisitorEnabled() ? View.VISIBLE : View.GONE);
        }

        // 显示错误信息
        if (errorCode == NetKeys.CODE_USER_ERROR && !TextUtils.isEmpty(errorMsg)) {
            // Same error handling as in init, for a page brought back with new extras.
            if (ShowSelfApp.getInstance().getCurrentActivity() != null) {
                ((BaseActivity) ShowSelfApp.getInstance().getCurrentActivity()).stopRoomVoice();
            }
            DialogManager.showErrorDialog(this, errorMsg);
        }
        showPromptDialogIfNeeded();
        updateLastLoginHighlight();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the auth helper first, whatever the request code.
        if (authHelper != null) {
            authHelper.onActivityResult(requestCode, resultCode, data);
        }
        // Independently of auth, any RESULT_OK result carrying a data Uri is treated as a picked
        // image and resolved to a path for Utils.handlePickedImage.
        if (resultCode == RESULT_OK && data != null) {
            Uri originalUri = data.getData();
            if (originalUri != null) {
                String currentImagePath = AppInitializer.getPathFromUri(originalUri, this);
                Utils.handlePickedImage(this, currentImagePath);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In add-account mode Back closes only this page; otherwise BaseActivity.exit() is called.
        // The event is passed to super in both cases.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (loginType == 1) {
                    finish();
                } else {
                    BaseActivity.exit();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Turns auth callback codes into UI on the handler's thread: 4 = success with an AuthRequest
     * in obj, 2 = cancelled, 3 = failed.
     */
    private static class AuthResultHandler extends Handler {
        private WeakReference<LoginListActivity> activityRef;

        AuthResultHandler(WeakReference<LoginListActivity> reference) {
            activityRef = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    Utils.showToastRes(R.string.author_success);
                    AuthRequest authRequest = (AuthRequest) msg.obj;
                    // Only code 4 goes on to a login; 2 and 3 show only a toast.
                    activityRef.get().handleAuthResult(authRequest);
                    break;
                case 2:
                    Utils.showToastRes(R.string.author_cancel);
                    break;
                case 3:
                    Utils.showToastRes(R.string.author_fail);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns true only when the checkbox exists and is ticked; otherwise it shows the agreement
     * dialog and returns false, so the caller stops.
     */
    private boolean isAgreementChecked() {
        if (binding.agreementCheckBox != null && binding.agreementCheckBox.isChecked()) {
            return true;
        }
        showAgreementDialog();
        return false;
    }

    private void updateLastLoginHighlight() {
        View highlightView = findViewById(R.id.view_last_login_type);
        // Hidden first so a badge from an earlier call does not stay when the stored type has no
        // target.
        highlightView.setVisibility(View.GONE);
        // layoutLastLoginIndicator casts the parent to ConstraintLayout, so any other parent
        // leaves the badge hidden.
        if (!(highlightView.getParent() instanceof ConstraintLayout)) {
            return;
        }
        int lastLoginType = AppPreferences.getLastLoginType();
        int targetId = 0;
        // This numbering is the stored last-login type, not the startAuth argument. For example, 1
        // marks the Weibo icon here while startAuth with 1 (AuthHelper.TYPE_QQ) is QQ.
        switch (lastLoginType) {
            case 0:
                // For type 0 the sub-type picks the target: 0 is the account login button, 3 the
                // phone icon, and any other value leaves the badge hidden.
                int subType = LoginPrefs.getCommonLoginSubType();
                if (subType == 0) {
                    targetId = R.id.tv_login_login;
                } else if (subType == 3) {
                    targetId = R.id.iv_login_list_phone_icon;
                } else {
                    return;
                }
                layoutLastLoginIndicator(highlightView, targetId, false);
                break;
            case 1:
                targetId = R.id.iv_login_list_sina_icon;
                layoutLastLoginIndicator(highlightView, targetId, false);
                break;
            case 2:
                targetId = R.id.iv_login_list_qq_icon;
                layoutLastLoginIndicator(highlightView, targetId, false);
                break;
            case 5:
                targetId = R.id.iv_login_list_wx_icon;
                layoutLastLoginIndicator(highlightView, targetId, false);
                break;
            // Types 7 and 8 both mark the one-key icon and use the centred placement.
            case 7:
            case 8:
                targetId = R.id.iv_login_list_one_key_icon;
                layoutLastLoginIndicator(highlightView, targetId, true);
                break;
            default:
                break;
        }

    }

    // 将“上次登录”标签放到目标视图上方
    private void layoutLastLoginIndicator(View highlightView, int targetViewId, boolean topCenter) {
        ConstraintSet constraintSet = new ConstraintSet();
        ConstraintLayout constraintLayout = (ConstraintLayout) highlightView.getParent();
        // Cloning copies the layout's current constraints so only the badge's are rewritten.
        constraintSet.clone(constraintLayout);
        // Clearing drops the badge's previous constraints so an earlier placement cannot mix with
        // the new one.
        constraintSet.clear(highlightView.getId());
        // Fixed badge size of 48 x 19 dp, converted to pixels.
        constraintSet.constrainWidth(highlightView.getId(), DensityUtils.dp2px(48.0F));
        constraintSet.constrainHeight(highlightView.getId(), DensityUtils.dp2px(19.0F));
        if (topCenter) {
            constraintSet.centerHorizontally(highlightView.getId(), ConstraintSet.PARENT_ID);
            // Centring with bias 0.67 puts the badge about two thirds of the way across the parent
            // instead of at the target's left edge.
            constraintSet.setHorizontalBias(highlightView.getId(), 0.67f);
        } else {
            // Left edge sits 16 dp to the right of the target's left edge.
            constraintSet.connect(highlightView.getId(), ConstraintSet.LEFT, targetViewId, ConstraintSet.LEFT, DensityUtils.dp2px(16.0F));
        }
        // In both modes the badge's bottom sits 3 dp above the target's top.
        constraintSet.connect(highlightView.getId(), ConstraintSet.BOTTOM, targetViewId, ConstraintSet.TOP, DensityUtils.dp2px(3.0F));
        // Visibility is set after applyTo so the badge appears already in its new place.
        constraintSet.applyTo(constraintLayout);
        highlightView.setVisibility(View.VISIBLE);
    }

    private void startOneKeyAuth() {
        startAuth(AuthHelper.TYPE_ONE_KEY);
    }

    /**
     * The source string tells later pages whether login began in add-account mode (loginType 1) or
     * on the main list.
     */
    private void saveLoginSource() {
        if (loginType == 1) {
            prefs.setLoginSource("from_add_account_list");
        } else {
            prefs.setLoginSource("from_login_list");
        }
    }

    private void saveLoginInfo(HashMap<Object, Object> map) {
        LoginPrefs loginPrefs = LoginPrefs.getInstance();
        // Wechat success is stored as login type 5 and clears the fast-login flag.
        loginPrefs.setLoginType(5);
        loginPrefs.setFastLogin(false);
        // For Wechat the union_id is saved as the account and refresh_token as the token, with an
        // empty expiry string.
        loginPrefs.saveThirdPartyAccount(5, (String) map.get("union_id"), (String) map.get("refresh_token"), "");
        loginPrefs.saveWxLoginInfo((String) map.get("open_id"), (String) map.get("access_token"), (String) map.get("refresh_token"), (String) map.get("union_id"));
    }

    /**
     * Sends the auth code with type 5 to the endpoint resolved from "serv_loginweixin.php";
     * WeixinLoginHandler parses the reply into the map that onLoginResult reads.
     */
    private void loginWithWechatCode(String code) {
        RequestParams params = new RequestParams();
        params.putString("code", code);
        params.putInt("type", 5);
        params.putString("account", "1111");
        String url = BaseHttpRequest.resolveUrl("serv_loginweixin.php", 0);
        WeixinLoginHandler parser = new WeixinLoginHandler(this);
        (new BaseHttpRequest(url, params, parser, this)).postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object value) {
                HashMap map = (HashMap) value;
                // Every reply, success or failure, goes through onLoginResult, which decides by
                // the status key.
                onLoginResult(map);
            }
        });
    }

    private void onLoginResult(HashMap<Object, Object> map) {
        // Success saves the Wechat data, then reads the stored user to update the history list.
        int code = (Integer) map.get(NetKeys.KEY_STATUS);
        String msg = (String) map.get(NetKeys.KEY_MESSAGE);
        if (code == NetKeys.CODE_SUCCESS) {
            saveLoginInfo(map);
            UserInfo info = AppPreferences.getLoginInfo(this);
            LoginPrefs loginPrefs = LoginPrefs.getInstance();
            // The user id is added to history only when absent under the current history key, so
            // repeated logins keep a single entry.
            if (!loginPrefs.hasHistoryUser(info.getUserId() + "", AppSettings.getInstance().getHistoryKey())) {
                loginPrefs.addHistoryUser(info.getUserId() + "", AppSettings.getInstance().getHistoryKey());
            }
            // Only the success branch leaves the page; both failure branches keep it open.
            enterLoadingPage();
            finish();
        } else if (code == NetKeys.CODE_USER_ERROR && !TextUtils.isEmpty(msg)) {
            // 登录失败,用户异常
            DialogManager.showErrorDialog(this, msg);
        } else {
            // Any other status shows the server message as a toast.
            Utils.showToast(msg);
        }
    }

    private void enterLoadingPage() {
        // Saving the source here means every path into LoadingActivity records it, even when the
        // caller has already saved it.
        saveLoginSource();
        Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
        intent.putExtra("roomid", roomId);
        startActivity(intent);
    }

    private void openWebPage(String url) {
        Intent htmlIntent = new Intent();
        htmlIntent.setClass(this, HtmlDisplayActivity.class);
        htmlIntent.putExtra("title", "条款");
        // The page opens with a fixed title and currentType 2; only the url differs between
        // callers.
        htmlIntent.putExtra("currentType", 2);
        htmlIntent.putExtra("url", url);
        startActivity(htmlIntent);
    }

    private void startAuth(int type) {
        // Releasing the old helper keeps a single auth flow active when the user switches
        // platforms.
        if (authHelper != null) {
            authHelper.release();
        }
        authHelper = new AuthHelper(type, this);
        // Callbacks only post codes 4, 2 or 3 to the handler; the error text from onError is not
        // passed on.
        authListener = new AuthCallback() {
            @Override
            public void onSuccess(AuthRequest authRequest) {
                if (handler != null) {
                    Message message = new Message();
                    message.what = 4;
                    message.obj = authRequest;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onCancel() {
                if (handler != null) {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onError(String message) {
                if (handler != null) {
                    handler.sendEmptyMessage(3);
                }
            }
        };

        authHelper.setAuthCallback(authListener);
        // The callback must be set before startAuth so no result is missed.
        authHelper.startAuth();
    }

    /**
     * Wechat (platform 5) takes the server code exchange and returns early. Platforms 1, 2 and 8
     * are stored directly with the platform number as login type: 1 uses the open id as account, 2
     * and 8 the uid. For example, platform 2 with uid "abc", token "t" and expiresIn 7200 saves
     * (2, "abc", "t", "7200"). Any other platform, or an empty access token, returns with nothing
     * saved.
     */
    private void handleAuthResult(AuthRequest authRequest) {
        int loginType = -1;
        String account = null;
        if (authRequest.getPlatform() == 5) {
            loginWithWechatCode(authRequest.getCode());
            return;
        } else if (authRequest.getPlatform() == 1) {
            loginType = 1;
            account = authRequest.getOpenId();
        } else if (authRequest.getPlatform() == 2) {
            loginType = 2;
            account = authRequest.getUid();
        } else if (authRequest.getPlatform() == 8) {
            loginType = 8;
            account = authRequest.getUid();
        }
        // The access token is what saveThirdPartyAccount receives as its third argument.
        String unionId = authRequest.getAccessToken();
        long expire = authRequest.getExpiresIn();
        if (loginType == -1 || TextUtils.isEmpty(unionId)) {
            return;
        }
        prefs.setLoginType(loginType);
        prefs.saveThirdPartyAccount(loginType, account, unionId, expire + "");
        enterLoadingPage();
        finish();
    }

    /**
     * Builds a non-cancelable dialog whose rule text has two tappable marked titles; agreeing
     * ticks the checkbox and stores the choice but does not resume the action that was blocked.
     */
    private void showAgreementDialog() {
        PopupDialog checkRuleDialog = new PopupDialog();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_show_rule, null);
        TextView tv_rule_content = view.findViewById(R.id.tv_rule_content);
        View cancel = view.findViewById(R.id.tv_rule_exit);
        View agree = view.findViewById(R.id.tv_rule_agree);
        String ruleString = getString(R.string.login_rule_content);
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(ruleString);
        //设置点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                openWebPage("https://pics.liveshow.example/mobile/agreement_yr/userAgreement.html");
            }
        };
        // The first marked pair links to the user agreement and the second to the privacy policy;
        // login_rule_content must contain two such pairs.
        int start1 = ruleString.indexOf("《");
        // The +1 includes the closing mark, because span ends are exclusive. For "Read 《A》 and
        // 《B》": start1 = 5 and end1 = 8.
        int end1 = ruleString.indexOf("》") + 1;
        style.setSpan(clickableSpan, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_rule_content.setText(style);
        //设置颜色
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ec675a")), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置点击事件
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                openWebPage("https://pics.liveshow.example/mobile/agreement_yr/privacyPolicy.html");
            }
        };
        // The search for the second pair starts after the first. In the same example, start2 = 13
        // and end2 = 16.
        int start2 = ruleString.indexOf("《", end1 + 1);
        int end2 = ruleString.indexOf("》", end1) + 1;
        style.setSpan(clickableSpan2, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置颜色
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ec675a")), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //重新设置内容
        tv_rule_content.setMovementMethod(LinkMovementMethod.getInstance());
        // The second setText supplies the text with all four spans, and LinkMovementMethod, set
        // just before, makes the clickable spans respond to taps.
        tv_rule_content.setText(style);
        // A transparent highlight removes the tap background on the links, and updateDrawState has
        // already removed the underline, so the links show only their colour.
        tv_rule_content.setHighlightColor(Color.TRANSPARENT);

        cancel.setOnClickListener(v -> {
            checkRuleDialog.dismiss();
        });
        // Sets both the checkbox and the stored preference, the same pair the checkbox listener
        // keeps in step.
        agree.setOnClickListener(v -> {
            checkRuleDialog.dismiss();
            binding.agreementCheckBox.setChecked(true);
            AppPreferences.setLoginRuleChecked(true);
        });
        // Not cancelable, so only the two buttons close it. It is shown centred at 275 x 152 dp.
        checkRuleDialog.setCancelable(false);
        checkRuleDialog.show(this, view, 1.0F, Gravity.CENTER,
                DensityUtils.dp2px(275.0F),
                DensityUtils.dp2px(152.0F), 0, R.style.dialog);
    }

    private void showPromptDialogIfNeeded() {
        // Shows a one-button notice only when the intent carries showPromptDialog set to true.
        if (getIntent().getBooleanExtra("showPromptDialog", false))
            Utils.showCustomDialog(this, null, "您的账号已完成注销", null, 0, getString(R.string.confirm), getResources().getColor(R.color.custom_dialog_positive), null, true);
    }
}
