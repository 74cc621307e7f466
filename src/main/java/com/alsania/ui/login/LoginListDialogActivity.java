/*
 * A login screen shown as a dialog that offers several ways to sign in: phone number plus
 * verification code, one-key login, three third-party authorizations, and a separate account-login
 * screen. Every sign-in path except the code request goes through isAgreementChecked first, so the
 * agreement checkbox must be selected before a login starts. Third-party results arrive through an
 * AuthCallback, are handled in handleAuthResult, stored in LoginPrefs, and lead to
 * LoadingActivity, which replaces this screen. The static starters open the dialog only while
 * LoginPrefs reports a visitor login.
 */
package com.alsania.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.teltezo.ui.binding.LoginListDialogBinding;
import com.alsania.domain.room.Pair;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.auth.AuthCallback;
import com.alsania.ui.auth.AuthHelper;
import com.alsania.ui.auth.model.AuthRequest;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.text.SimpleTextWatcher;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;
import org.greenrobot.eventbus.EventBus;

public class LoginListDialogActivity extends BaseActivity {

    private LoginListDialogBinding binding;

    /**
     * One shared listener serves every clickable view, so all clicks get the same double-click
     * guard and the same switch on the view id.
     */
    private OptionClickListener clickListener = new OptionClickListener();
    /**
     * Built in init with updateCountdown as its callback, so the code-request countdown is drawn
     * by this activity.
     */
    private LoginHelper loginPresenter;
    /**
     * Replaced on each startAuthorization call; onActivityResult forwards results to it and
     * onDestroy releases it.
     */
    private AuthHelper authHelper;
    private AuthCallback authCallback;
    private LoginPrefs userSession;
    private Activity activity;
    private CountryPickerDialog areaCodeDialog;
    /**
     * The calling code used when no country has been picked from the dialog; it is passed to
     * sendVerifyCode and changed only by the picker callback.
     */
    private int areaCode = 86;
    /**
     * Read from the "roomId" extra in init, defaulting to 0, and forwarded to the mobile login and
     * to the next activity.
     */
    private int roomId;
    /**
     * Read from the intent in init and cleared on the first onResume, so the EventBus message is
     * posted at most once per instance.
     */
    private boolean sendEventBusMsg;

    /**
     * Attached to both the phone and the code fields, so editing either one re-evaluates the login
     * button and the code-request color.
     */
    private TextWatcher phoneTextWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            int length = binding.etPhone.getText().toString().length();
            // The login button looks selected only when the phone has exactly 11 characters and
            // the code exactly 6; a 10-character phone or a 5-character code leaves it unselected.
            binding.vLoginPin.setSelected(length == 11 && binding.etPin.getText().toString().length() == 6);
            binding.tvGetPin.setTextColor(getResources().getColor(binding.tvGetPin.isEnabled() && length != 11 ? R.color.login_list_text_color_et : R.color.login_list_text_color_red));
        }
    };

    private class OptionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Rapid repeated taps are dropped before any branch runs, so a double tap cannot start
            // two authorizations or two code requests.
            if (Utils.isFastDoubleClick()) {
                return;
            }

            switch (v.getId()) {
                case R.id.v_icon_close:
                    finish();
                    break;
                case R.id.rl_content:
                    Utils.hideSoftInput(activity);
                    break;
                case R.id.tv_login_one_key:
                    EventTracker tracker = EventTracker.getInstance();
                    EventBuilder oneKeyEvent = EventBuilder.create();
                    oneKeyEvent.setModule("Login");
                    oneKeyEvent.setPage("FastLoginPage");
                    oneKeyEvent.setElement("LoginButton");
                    oneKeyEvent.setAction(EventAction.Click);
                    tracker.track(oneKeyEvent.build());
                    // The click is tracked before the agreement check, so it is recorded even when
                    // the login is then refused.
                    if (isAgreementChecked()) {
                        // One-key login is refused with a toast when the availability check fails,
                        // and no authorization is started.
                        if (!Utils.isOneKeyLoginAvailable()) {
                            Utils.showToast(getString(R.string.get_phone_num_fail));
                            return;
                        }
                        startAuthorization(AuthHelper.TYPE_ONE_KEY);
                    }
                    break;
                case R.id.v_icon_qq:
                    EventTracker qqTracker = EventTracker.getInstance();
                    EventBuilder qqEvent = EventBuilder.create();
                    qqEvent.setModule("Login");
                    qqEvent.setPage("LoginPage");
                    qqEvent.setElement("LoginButton");
                    qqEvent.setAction(EventAction.Click);
                    qqEvent.addParam("type", "QQ");
                    qqTracker.track(qqEvent.build());
                    if (isAgreementChecked()) {
                        startAuthorization(AuthHelper.TYPE_QQ);
                    }
                    break;
                case R.id.v_icon_wechat:
                    EventTracker wxTracker = EventTracker.getInstance();
                    EventBuilder wxEvent = EventBuilder.create();
                    wxEvent.setModule("Login");
                    wxEvent.setPage("LoginPage");
                    wxEvent.setElement("LoginButton");
                    wxEvent.setAction(EventAction.Click);
                    wxEvent.addParam("type", "Wechat");
                    wxTracker.track(wxEvent.build());
                    if (isAgreementChecked()) {
                        startAuthorization(AuthHelper.TYPE_WEIXIN);
                    }
                    break;
                case R.id.v_icon_sina:
                    EventTracker sinaTracker = EventTracker.getInstance();
                    EventBuilder sinaEvent = EventBuilder.create();
                    sinaEvent.setModule("Login");
                    sinaEvent.setPage("LoginPage");
                    sinaEvent.setElement("LoginButton");
                    sinaEvent.setAction(EventAction.Click);
                    sinaEvent.addParam("type", "Weibo");
                    sinaTracker.track(sinaEvent.build());
                    if (isAgreementChecked()) {
                        startAuthorization(AuthHelper.TYPE_WEIBO);
                    }
                    break;
                case R.id.v_icon_articles:
                    // Toggles the agreement checkbox; its selected state is the value
                    // isAgreementChecked reads.
                    binding.vIconArticles.setSelected(!binding.vIconArticles.isSelected());
                    break;
                case R.id.tv_get_pin:
                    // Focus moves to the code field only when sendVerifyCode reports that the
                    // request went out, so a rejected number keeps the cursor in the phone field.
                    if (loginPresenter.sendVerifyCode(binding.etPhone.getText().toString().trim(), areaCode)) {
                        binding.etPhone.clearFocus();
                        binding.etPin.requestFocus();
                    }
                    break;
                case R.id.tv_login_account:
                    if (!isAgreementChecked()) {
                        return;
                    }
                    Intent intent = new Intent(getApplicationContext(), LoginWithAccountActivity.class);
                    intent.putExtra("roomid", roomId);
                    startActivity(intent);
                    break;
                case R.id.tv_area_code:
                case R.id.v_area_code_list:
                    // The picker is built once on first use and reused; its callback stores the
                    // chosen code and shows it as "+ " followed by the number, e.g. "+ 86".
                    if (areaCodeDialog == null) {
                        areaCodeDialog = new CountryPickerDialog(activity, (countryCode, countryName) -> {
                            areaCode = countryCode;
                            binding.tvAreaCode.setText("+ " + areaCode);
                        });
                    }

                    // A picker that is already showing is dismissed before show, so it is shown
                    // fresh.
                    if (areaCodeDialog.isShowing()) {
                        areaCodeDialog.dismiss();
                    }
                    areaCodeDialog.show();
                    break;
                case R.id.v_login_pin:
                    if (!isAgreementChecked()) {
                        return;
                    }
                    submitPhoneLogin();
                    break;
                case R.id.tv_user_agreement:
                    AgreementHelper.openAgreementPage(activity, "https://pics.example/mobile/agreement/userAgreement.html");
                    break;
                case R.id.tv_privacy_articles:
                    AgreementHelper.openAgreementPage(activity, "https://pics.example/mobile/agreement/privacyPolicy.html");
                    break;
            }
        }
    }

    /**
     * If the box is unchecked, the agreement dialog is shown with the checkbox view; the result is
     * the checkbox state read after that call.
     */
    private boolean isAgreementChecked() {
        if (!binding.vIconArticles.isSelected()) {
            AgreementHelper.showAgreementDialog(this, binding.vIconArticles);
        }
        return binding.vIconArticles.isSelected();
    }

    /**
     * Starting LoadingActivity and then finishing removes this dialog from the back stack once a
     * login has succeeded.
     */
    private void startLoadingActivity() {
        Intent intent = new Intent(LoginListDialogActivity.this, LoadingActivity.class);
        intent.putExtra("roomid", roomId);
        startActivity(intent);
        finish();
    }

    private void bindListeners() {
        // A tap on the root, outside the content, closes the dialog, while rl_content has its own
        // listener that only hides the keyboard.
        binding.getRoot().setOnClickListener(v -> finish());
        binding.rlContent.setOnClickListener(clickListener);
        binding.vIconClose.setOnClickListener(clickListener);
        binding.tvAreaCode.setOnClickListener(clickListener);
        binding.vAreaCodeList.setOnClickListener(clickListener);
        binding.tvGetPin.setOnClickListener(clickListener);
        binding.vIconQq.setOnClickListener(clickListener);
        binding.vLoginPin.setOnClickListener(clickListener);
        binding.vIconSina.setOnClickListener(clickListener);
        binding.vIconWechat.setOnClickListener(clickListener);
        binding.tvLoginAccount.setOnClickListener(clickListener);
        binding.tvLoginOneKey.setOnClickListener(clickListener);
        binding.vIconArticles.setOnClickListener(clickListener);
        binding.tvUserAgreement.setOnClickListener(clickListener);
        binding.tvPrivacyArticles.setOnClickListener(clickListener);
        binding.etPhone.addTextChangedListener(phoneTextWatcher);
        binding.etPin.addTextChangedListener(phoneTextWatcher);
    }

    /**
     * Picks the account id for the platform number: 1 uses the open id, 2 and 8 the uid, and 5
     * goes to loginWithWeixin with the code and returns early.
     */
    private void handleAuthResult(final AuthRequest authRequest) {
        int type = authRequest.getPlatform();
        String openId;
        switch (type) {
            case 1:
                openId = authRequest.getOpenId();
                break;
            case 2:
            case 8:
                openId = authRequest.getUid();
                break;
            case 5:
                loginPresenter.loginWithWeixin(activity, authRequest.getCode(), this::startLoadingActivity);
                return;
            // Any other platform sets type to -1 so the guard below skips saving. For example,
            // platform 2 with a non-empty token saves the uid and token and starts
            // LoadingActivity; platform 7 saves nothing.
            default:
                openId = null;
                type = -1;
                break;
        }

        String token = authRequest.getAccessToken();
        // Unsupported platforms or an empty token leave the login untouched
        if (type != -1 && !TextUtils.isEmpty(token)) {
            userSession.setLoginType(type);
            // The expiry value is turned into a string by concatenation before it is stored with
            // the account.
            userSession.saveThirdPartyAccount(type, openId, token, "" + authRequest.getExpiresIn());
            // The fast-login flag is true only for platform 8 and is cleared for every other saved
            // platform.
            userSession.setFastLogin(type == 8);

            startLoadingActivity();
        }
    }

    /**
     * Empty phone or empty code stops with a toast before any request; both values are trimmed
     * first, so input made only of spaces counts as empty.
     */
    private void submitPhoneLogin() {
        String phoneNum = binding.etPhone.getText().toString().trim();
        String verifyCode = binding.etPin.getText().toString().trim();

        if (TextUtils.isEmpty(phoneNum)) {
            Utils.showToast(getString(R.string.register_get_pin_num_note));
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            Utils.showToast(getString(R.string.input_code));
            return;
        }

        Utils.hideSoftInput(this);
        loginPresenter.loginWithMobile(phoneNum, verifyCode, roomId);
    }

    /**
     * Each call builds a new helper for the given type and a new callback; only success goes on to
     * handleAuthResult, while cancel and error only show a toast.
     */
    private void startAuthorization(int type) {
        authHelper = new AuthHelper(type, this);
        authCallback = new AuthCallback() {
            @Override
            public void onSuccess(AuthRequest model) {
                handleAuthResult(model);
            }

            @Override
            public void onCancel() {
                Utils.showToastRes(R.string.author_cancel);
            }

            @Override
            public void onError(String message) {
                Utils.showToastRes(R.string.author_fail);
            }
        };
        authHelper.setAuthCallback(authCallback);
        authHelper.startAuth();
    }

    /**
     * Stores the room under "roomId", the key init reads.
     */
    public static void startForRoom(Activity context, int roomId) {
        Intent intent = new Intent(context, LoginListDialogActivity.class);
        intent.putExtra("roomId", roomId);
        context.startActivity(intent);
    }

    /**
     * Same as startIfLoggedInWithEvent with no EventBus message on resume.
     */
    public static boolean startIfLoggedIn(Activity from) {
        return startIfLoggedInWithEvent(from, false);
    }

    /**
     * The dialog opens only when LoginPrefs.isVisitorLogin() is true, and the return value tells
     * whether it was started.
     */
    public static boolean startIfLoggedInWithEvent(Activity from, boolean sendEventBusMsg) {
        if (LoginPrefs.isVisitorLogin()) {
            Intent intent = new Intent(from, LoginListDialogActivity.class);
            intent.putExtra("sendEventBusMsg", sendEventBusMsg);
            from.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Same check as startIfLoggedInWithEvent, for callers that hold only a Context; the EventBus
     * flag is always false here.
     */
    public static boolean startIfLoggedInFromContext(Context from) {
        if (LoginPrefs.isVisitorLogin()) {
            Intent intent = new Intent(from, LoginListDialogActivity.class);
            intent.putExtra("sendEventBusMsg", false);
            from.startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public void init() {
        activity = this;
        loginPresenter = new LoginHelper(this, this::updateCountdown);
        roomId = getIntent().getIntExtra("roomId", 0);
        sendEventBusMsg = getIntent().getBooleanExtra("sendEventBusMsg", false);
        userSession = LoginPrefs.getInstance();
        initView();
        bindListeners();
    }

    private void initView() {
    }

    protected void updateCountdown(int countdown) {
        // A positive countdown disables the code button and shows the seconds left, e.g. 30 shows
        // "30s".
        if (countdown > 0) {
            binding.tvGetPin.setTextColor(getResources().getColor(R.color.login_list_text_color_red));
            binding.tvGetPin.setText(countdown + "s");
            binding.tvGetPin.setEnabled(false);
        } else {
            binding.tvGetPin.setText("再次获取");
            binding.tvGetPin.setEnabled(true);
            int length = binding.etPhone.getText().toString().length();
            binding.tvGetPin.setTextColor(getResources().getColor(length == 11 ? R.color.login_list_text_color_red : R.color.login_list_text_color_et));
        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden and the fade transition applied on every finish, including the
        // close button, the root tap and the hand-off to LoadingActivity.
        super.finish();
        Utils.hideSoftInput(this);
        overridePendingTransition(R.anim.window_alpha_enter, R.anim.window_alpha_exit);
    }

    @Override
    public void refresh(Object... objs) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Third-party authorizations report back through activity results, so these are forwarded
        // to the current helper when there is one.
        super.onActivityResult(requestCode, resultCode, data);
        if (authHelper != null) {
            authHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before init, because init binds the listeners through it.
        binding = DataBindingUtil.setContentView(this, R.layout.loginlist_dialog_layout);

        StatusBarUtils.setStatusBar(this, null);
        overridePendingTransition(R.anim.window_alpha_enter, R.anim.window_alpha_enter);
        init();
    }

    @Override
    protected void onDestroy() {
        // The helper is released and cleared before the activity goes away, which ends the link to
        // its callback.
        if (authHelper != null) {
            authHelper.release();
            authHelper = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before posting, so returning to this screen later does not send the
        // message again.
        if (sendEventBusMsg) {
            sendEventBusMsg = false;
            EventBus.getDefault().post(new Pair("CATEGORY_ROOM_FRAGMENT_ITEM_CONTROL_POSTER", false));
        }

        // The one-key login entry stays hidden whatever the availability check returns
        Utils.isOneKeyLoginAvailable();
        binding.tvLoginOneKey.setVisibility(View.GONE);
    }
}
