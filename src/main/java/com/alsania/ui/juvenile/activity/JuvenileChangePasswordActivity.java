/*
 * Walks the user through changing the juvenile-mode password. When started with the
 * "clearTimeLimit" extra, it instead asks for the password to lift the time limit. Text typed into
 * the masked EditText drives four dot views through the text watcher. A fourth character or the
 * Enter key hands the text to onPasswordEntered, which either collects and confirms a new password
 * or goes straight to submitPassword. The first submission checks the current password at the
 * authentication endpoint. On success the screen either switches to the new-password step, keeping
 * the verified value for the change request, or, in time-limit mode, clears the user's limit,
 * posts START_TIMER and closes.
 */
package com.alsania.ui.juvenile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.juvenile.JuvenilePasswordDotView;
import com.alsania.ui.juvenile.helper.FinishActivityEvent;
import com.alsania.ui.juvenile.helper.JuvenileTimeLimitManager;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class JuvenileChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private TextView navLeft;
    private TextView navTitle;
    private TextView stateText;
    private TextView forgetPasswordText;
    private JuvenilePasswordDotView dotView1;
    private JuvenilePasswordDotView dotView2;
    private JuvenilePasswordDotView dotView3;
    private JuvenilePasswordDotView dotView4;
    private EditText passwordInput;

    /**
     * Null until the current password is verified; from then on it carries that verified password
     * so the changePassword request can send it.
     */
    private String oldPassword;
    /**
     * Holds the first entry of the new password while the confirmation is awaited; "" means no
     * first entry yet, and every mismatch or failed change resets it to "".
     */
    private String firstPassword = "";
    /**
     * False while the current password is being verified, true once it has been; it picks the
     * endpoint in submitPassword and decides whether onPasswordEntered asks for a confirmation.
     */
    private boolean inNewPasswordStep;
    /**
     * Read from the "clearTimeLimit" intent extra, default false; when true, a verified password
     * lifts the time limit instead of leading to a new password, and leaving the screen posts
     * START_TIMER.
     */
    private boolean timeLimited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.juvenile_change_state_activity_layout);

        // Read before init() because init chooses the title and prompt from it.
        timeLimited = getIntent().getBooleanExtra("clearTimeLimit", false);
        init();
    }

    @Override
    public void init() {
        navLeft = findViewById(R.id.btn_nav_left);
        navLeft.setBackgroundResource(R.drawable.juvenile_left_icon_black);
        navLeft.setOnClickListener(this);

        navTitle = findViewById(R.id.tv_nav_title);
        stateText = findViewById(R.id.tv_juvenile_state);
        // In time-limit mode no new password will be asked for, so both the title and the prompt
        // just ask for the password.
        if(timeLimited){
            navTitle.setText(R.string.input_password);
            stateText.setText(R.string.input_password);
        }else {
            navTitle.setText(R.string.juvenile_change_password_title);
            stateText.setText(R.string.juvenile_input_current_password);
        }

        forgetPasswordText = findViewById(R.id.tv_forget_password);
        SpannableString ss = new SpannableString(getString(R.string.juvenile_forget_password_title));
        // Both spans cover the whole title string, so the full text is styled as a link and
        // colored; the click itself is handled by the view listener set below.
        ss.setSpan(new URLSpan(""), 0, getString(R.string.juvenile_forget_password_title).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff003f")), 0, getString(R.string.juvenile_forget_password_title).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        forgetPasswordText.setText(ss);
        forgetPasswordText.setOnClickListener(this);

        passwordInput = findViewById(R.id.et_content);
        dotView1 = findViewById(R.id.d1);
        dotView2 = findViewById(R.id.d2);
        dotView3 = findViewById(R.id.d3);
        dotView4 = findViewById(R.id.d4);
        // Masks the typed characters; the dot views show the progress instead.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInput.addTextChangedListener(new JuvenileChangePasswordTextWatcher());

        // Enter submits whatever has been typed; onPasswordEntered still ignores fewer than four
        // characters.
        passwordInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_ENTER){
                    onPasswordEntered(passwordInput.getText().toString());
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onBackPressed() {
        // The back key mirrors the nav button: in time-limit mode, closing the screen posts
        // START_TIMER.
        super.onBackPressed();
        if(timeLimited){
            EventBus.getDefault().post(new FinishActivityEvent(FinishActivityEvent.Action.START_TIMER));
        }
    }

    /**
     * Example in the new-password step: typing 1234 stores it and asks for confirmation; 1234
     * again falls through to submitPassword, while 5678 shows a mismatch toast and restarts from
     * the first entry. In the verification step, any entry of four or more characters is submitted
     * directly.
     */
    private void onPasswordEntered(String password) {
        if (password.length() < 4) {
            return;
        }
        if (inNewPasswordStep) {
            if (firstPassword.equals("")) {
                firstPassword = password;
                stateText.setText(getString(R.string.juvenile_confirm_new_password));
                // Clearing the field runs the watcher with length 0, which empties all four dots.
                passwordInput.setText("");
                return;
            }
            if (!firstPassword.equals(password)) {
                Utils.showToast(R.string.juvenile_password_not_match);
                firstPassword = "";
                stateText.setText(R.string.juvenile_input_new_password);
                passwordInput.setText("");
                return;
            }
        }
        submitPassword(password);
    }

    /**
     * Posts password and oldPassword as JSON to the endpoint chosen by inNewPasswordStep. The
     * callback separates four outcomes: no response, error status or missing data, success false,
     * and success true.
     */
    private void submitPassword(final String password) {
        String url;
        if (inNewPasswordStep) {
            url = BaseHttpRequest.resolveUrl("v2/users/usersupervisions/changePassword", 1);
        } else {
            url = BaseHttpRequest.resolveUrl("v2/users/usersupervisions/authentation", 1);
        }
        RequestParams params = new RequestParams();
        params.put("password", password);
        // During verification this is still null; in the new-password step it is the password
        // verified earlier.
        params.put("oldPassword", oldPassword);
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        BaseHttpRequest request = new BaseHttpRequest(url, params, options, this);
        request.postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                try {
                    // A missing response only shows a network toast and leaves the step and the
                    // input untouched.
                    if (response == null) {
                        Utils.showToast(R.string.network_cannot_use);
                        return;
                    }
                    JSONObject data = (JSONObject) response;
                    int statusCode = data.optInt("statuscode");
                    String message = data.optString("message");
                    JSONObject dataObject = data.optJSONObject("data");
                    // Any non-zero statuscode or absent data object shows the server message; in
                    // the new-password step it also drops the first entry, so both entries are
                    // asked for again.
                    if (statusCode != 0 || dataObject == null) {
                        if (inNewPasswordStep) {
                            stateText.setText(R.string.juvenile_input_new_password);
                            passwordInput.setText("");
                            firstPassword = "";
                        } else {
                            passwordInput.setText("");
                        }
                        Utils.showToastMessage(message);
                        return;
                    }
                    // optBoolean yields false when "success" is absent, so a missing flag counts
                    // as failure.
                    boolean success = dataObject.optBoolean("success");
                    if (inNewPasswordStep) {
                        if (success) {
                            Utils.showToast(R.string.juvenile_change_password_success);
                            finish();
                        } else {
                            stateText.setText(R.string.juvenile_input_new_password);
                            passwordInput.setText("");
                            firstPassword = "";
                            Utils.showToastMessage(message);
                        }
                    } else {
                        if (success) {
                            if (!timeLimited) {
                                // current password verified, continue with entering the new one
                                passwordInput.setText("");
                                // Kept so the next request, to changePassword, can send it as
                                // oldPassword.
                                oldPassword = password;
                                inNewPasswordStep = true;
                                stateText.setText(R.string.juvenile_input_new_password);
                            }else {
                                // Clears the limit for the logged-in user's id before announcing
                                // START_TIMER and closing.
                                JuvenileTimeLimitManager.clearTimeLimit(AppPreferences.getLoginInfo(JuvenileChangePasswordActivity.this)
                                        .getUserId());
                                EventBus.getDefault().post(new FinishActivityEvent(FinishActivityEvent.Action.START_TIMER));
                                finish();
                            }
                        } else {
                            passwordInput.setText("");
                            Utils.showToast(R.string.juvenile_password_error);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling the response, such as a ClassCastException when
                    // it isn't a JSONObject, is reported as a network error.
                    Utils.showToast(R.string.network_cannot_use);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                // Same as onBackPressed: in time-limit mode, leaving by the nav button also posts
                // START_TIMER.
                if(timeLimited){
                    EventBus.getDefault().post(new FinishActivityEvent(FinishActivityEvent.Action.START_TIMER));
                }
                finish();
                break;
            case R.id.tv_forget_password:
                // Opens the forget-password screen on top; this activity stays underneath.
                startActivity(new Intent(this, JuvenileForgetPasswordActivity.class));
                break;
        }
    }

    /**
     * Mirrors the input length onto the four dot views. Length 4 also calls onPasswordEntered, so
     * typing the fourth character submits without Enter; lengths above 4 match no case and leave
     * the dots as they were.
     */
    private class JuvenileChangePasswordTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (s.toString().length()) {
                case 0:
                    dotView1.showEmpty();
                    dotView2.showEmpty();
                    dotView3.showEmpty();
                    dotView4.showEmpty();
                    break;
                case 1:
                    dotView1.showFilled();
                    dotView2.showEmpty();
                    dotView3.showEmpty();
                    dotView4.showEmpty();
                    break;
                case 2:
                    dotView1.showFilled();
                    dotView2.showFilled();
                    dotView3.showEmpty();
                    dotView4.showEmpty();
                    break;
                case 3:
                    dotView1.showFilled();
                    dotView2.showFilled();
                    dotView3.showFilled();
                    dotView4.showEmpty();
                    break;
                case 4:
                    dotView1.showFilled();
                    dotView2.showFilled();
                    dotView3.showFilled();
                    dotView4.showFilled();
                    onPasswordEntered(s.toString());
                    break;
            }
        }
    }
}
