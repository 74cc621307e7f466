/*
 * Turns juvenile mode on or off with a password, depending on whether the saved login info reports
 * juvenile mode 1. When the mode is off, the user enters a new password twice and it is sent to
 * the supervise endpoint; when it is on, a single entry goes to cancelSupervision. Input flows
 * from the masked EditText, through the text watcher or the Enter key, into onPasswordEntered and
 * then submitPassword. The callback of submitPassword updates and saves the login info, opens
 * either the juvenile hall or the home screen, and closes this one. The requesting flag blocks a
 * second submission until the callback has run.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.domain.UserInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.juvenile.JuvenilePasswordDotView;
import com.alsania.ui.juvenile.helper.FinishActivityEvent;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.talritix.ui.R;
import com.talritix.ui.activity.HomeTalritixActivity;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class JuvenileChangeStateActivity extends BaseActivity implements View.OnClickListener {

    private Button navLeft;
    private TextView navTitle;
    private TextView stateText;
    private JuvenilePasswordDotView dotView1;
    private JuvenilePasswordDotView dotView2;
    private JuvenilePasswordDotView dotView3;
    private JuvenilePasswordDotView dotView4;
    private EditText passwordInput;
    private TextView forgetPasswordText;

    /**
     * First entry of the new password while its confirmation is awaited; "" means none yet, and
     * any failure resets it.
     */
    private String firstPassword = "";
    /**
     * Juvenile mode as read in init; it picks the endpoint and whether a confirmation entry is
     * needed. It is flipped only after a successful switch, just before the activity finishes.
     */
    private boolean supervised;
    /**
     * Set when a request starts and cleared at the top of the callback, so entries completed in
     * between are dropped.
     */
    private boolean requesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.juvenile_change_state_activity_layout);

        init();
    }

    @Override
    public void init() {
        navLeft = findViewById(R.id.btn_nav_left);
        navLeft.setBackgroundResource(R.drawable.juvenile_left_icon_black);
        navLeft.setOnClickListener(this);

        navTitle = findViewById(R.id.tv_nav_title);
        stateText = findViewById(R.id.tv_juvenile_state);
        passwordInput = findViewById(R.id.et_content);
        dotView1 = findViewById(R.id.d1);
        dotView2 = findViewById(R.id.d2);
        dotView3 = findViewById(R.id.d3);
        dotView4 = findViewById(R.id.d4);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInput.addTextChangedListener(new JuvenileChangeStateTextWatcher());

        passwordInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    onPasswordEntered(passwordInput.getText().toString());
                    return true;
                }
                return false;
            }
        });
        forgetPasswordText = findViewById(R.id.tv_forget_password);
        // Only mode value 1 counts as supervised; any other value is treated as off.
        supervised = AppPreferences.getLoginInfo(this).getJuvenileMode() == 1;
        if (supervised) {
            navTitle.setText(getString(R.string.input_password));
            // The forget-password link is shown and made clickable only when the mode is on;
            // otherwise it is hidden and gets no listener.
            forgetPasswordText.setVisibility(View.VISIBLE);
            SpannableString ss = new SpannableString(getString(R.string.juvenile_forget_password_title));
            ss.setSpan(new URLSpan(""), 0, getString(R.string.juvenile_forget_password_title).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff003f")), 0, getString(R.string.juvenile_forget_password_title).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            forgetPasswordText.setText(ss);
            forgetPasswordText.setOnClickListener(this);
        } else {
            navTitle.setText(getString(R.string.juvenile_mode_to_open));
            forgetPasswordText.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * Example with the mode off: 1234 is stored and a confirmation is requested; 1234 again is
     * submitted, while 4321 shows a mismatch and starts over. With the mode on, the first entry of
     * four or more characters is submitted directly.
     */
    private void onPasswordEntered(String password) {
        if (password.length() < 4) {
            return;
        }
        // Only turning the mode on needs a confirmed new password; turning it off checks the
        // existing one on the server.
        if (!supervised) {
            if (firstPassword.equals("")) {
                firstPassword = password;
                stateText.setText(getString(R.string.juvenile_confirm_password));
                passwordInput.setText("");
                return;
            }
            if (!firstPassword.equals(password)) {
                Utils.showToast(R.string.juvenile_password_not_match);
                firstPassword = "";
                stateText.setText(R.string.input_password);
                passwordInput.setText("");
                return;
            }
        }
        submitPassword(password);
    }


    private void submitPassword(final String password) {
        // A submission made while a request is pending is ignored, and the field keeps its text.
        if (requesting) {
            return;
        }
        requesting = true;
        String url;
        if (supervised) {
            url = BaseHttpRequest.resolveUrl("v2/users/usersupervisions/cancelSupervision", 1);
        } else {
            url = BaseHttpRequest.resolveUrl("v2/users/usersupervisions/supervise", 1);
        }

        RequestParams params = new RequestParams();
        params.put("password", password);
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        BaseHttpRequest request = new BaseHttpRequest(url, params, options, this);
        request.postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                try {
                    // Cleared before any other check, so every outcome, including a null response
                    // or an exception, allows another attempt.
                    requesting = false;
                    if (response == null) {
                        Utils.showToast(R.string.network_cannot_use);
                        return;
                    }
                    JSONObject data = (JSONObject) response;
                    int statusCode = data.optInt("statuscode");
                    String message = data.optString("message");
                    JSONObject dataObject = data.optJSONObject("data");
                    // this status code is treated like a successful activation of juvenile mode
                    if (statusCode == -650002) {
                        // This branch does not look at the data object: it always sets the mode to
                        // 1, saves it, and opens the juvenile hall.
                        UserInfo userInfo = AppPreferences.getLoginInfo(JuvenileChangeStateActivity.this);
                        Intent intent = new Intent();
                        userInfo.setJuvenileMode(1);
                        Utils.showToast(R.string.juvenile_mode_open_success);
                        intent.setClass(JuvenileChangeStateActivity.this, JuvenileHallActivity.class);
                        supervised = !supervised;
                        AppPreferences.saveLoginInfo(JuvenileChangeStateActivity.this, userInfo);
                        startActivity(intent);
                        finish();
                    } else if (statusCode != 0 || dataObject == null) {
                        stateText.setText(getString(R.string.input_password));
                        passwordInput.setText("");
                        firstPassword = "";
                        Utils.showToastMessage(message);
                        return;
                    } else {
                        // A missing "success" flag reads as false and is handled as a failure.
                        boolean success = dataObject.optBoolean("success");
                        if (success) {
                            UserInfo userInfo = AppPreferences.getLoginInfo(JuvenileChangeStateActivity.this);
                            Intent intent = new Intent();
                            // supervised still holds the old state here, so true means this
                            // request turned the mode off; that path also posts FINISH_ACTIVITY
                            // over EventBus and goes to the home screen.
                            if (supervised) {
                                userInfo.setJuvenileMode(0);
                                Utils.showToast(R.string.juvenile_mode_close_success);
                                EventBus.getDefault().post(new FinishActivityEvent(FinishActivityEvent.Action.FINISH_ACTIVITY));
                                intent.setClass(JuvenileChangeStateActivity.this, HomeTalritixActivity.class);
                            } else {
                                userInfo.setJuvenileMode(1);
                                Utils.showToast(R.string.juvenile_mode_open_success);
                                intent.setClass(JuvenileChangeStateActivity.this, JuvenileHallActivity.class);
                            }
                            // After the flip, the saved login info and the started screen both
                            // reflect the new mode.
                            supervised = !supervised;
                            AppPreferences.saveLoginInfo(JuvenileChangeStateActivity.this, userInfo);
                            startActivity(intent);
                            finish();
                        } else {
                            // A failed cancel shows the fixed wrong-password text, while a failed
                            // supervise shows the server's message; both then reset to the first
                            // entry.
                            if (supervised) {
                                Utils.showToast(R.string.juvenile_password_error);
                            } else {
                                Utils.showToastMessage(message);
                            }
                            stateText.setText(getString(R.string.input_password));
                            passwordInput.setText("");
                            firstPassword = "";
                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling the response, including a cast failure, is
                    // reported as a network error.
                    Utils.showToast(R.string.network_cannot_use);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            // Opens the forget-password screen on top; it is reachable only when the listener was
            // set in supervised mode.
            case R.id.tv_forget_password:
                startActivity(new Intent(this, JuvenileForgetPasswordActivity.class));
                break;
        }
    }

    /**
     * Mirrors the input length onto the four dots and submits at exactly four characters; longer
     * text matches no case and leaves the dots unchanged.
     */
    private class JuvenileChangeStateTextWatcher implements TextWatcher {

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
