/*
 * Collects a phone number, a country code and an SMS code and hands them to LoginHelper, which
 * sends the code and logs in. The helper reports a countdown back through updateCountdown, which
 * keeps the send button disabled until the count reaches zero. The login button is enabled only
 * while both inputs hold text, and the picked country code lives in a field that is read when the
 * code is sent.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.ui.login.CountryPickerDialog;
import com.alsania.ui.login.LoginHelper;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

/**
 * Log-in with a phone number and an SMS code (a new number is registered by the server on its
 * first log-in). The country code is picked with CountryPickerDialog; LoginHelper sends the code,
 * counts down until it may be sent again, and logs in. Extra: "roomid", the room to enter after.
 */
public class PhoneRegActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneInput;
    private EditText pinInput;
    private TextView getPinButton;
    private TextView countryCodeView;
    private Button loginButton;
    private LoginHelper loginHelper;
    /**
     * Starts at 86, shown as "+86" until another country is picked.
     */
    private int countryCode = 86;
    /**
     * 0 when the launching intent has no roomid; passed on to the mobile login.
     */
    private int roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_reg);
        StatusBarUtils.setStatusBar(this, null);
        roomId = getIntent().getIntExtra("roomid", 0);
        init();
    }

    @Override
    public void init() {
        // Each countdown tick from the helper goes to updateCountdown on this screen.
        loginHelper = new LoginHelper(this, new LoginHelper.CountdownListener() {
            @Override
            public void onTick(int countdown) {
                updateCountdown(countdown);
            }
        });
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.phone_login_title);
        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        pinInput = (EditText) findViewById(R.id.et_pin);
        getPinButton = (TextView) findViewById(R.id.tv_get_pin);
        countryCodeView = (TextView) findViewById(R.id.tv_country_code);
        loginButton = (Button) findViewById(R.id.btn_phone_login);
        getPinButton.setOnClickListener(this);
        countryCodeView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        countryCodeView.setText("+" + countryCode);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // One watcher serves both fields, so editing either rechecks both; with the phone
                // filled and the code empty, login stays disabled.
                loginButton.setEnabled(!TextUtils.isEmpty(phoneInput.getText()) && !TextUtils.isEmpty(pinInput.getText()));
            }
        };
        phoneInput.addTextChangedListener(watcher);
        pinInput.addTextChangedListener(watcher);
        // Starts disabled because both fields begin empty and the watcher fires only on a change.
        loginButton.setEnabled(false);
    }

    /** Shows the seconds left until the code may be sent again, or re-enables the button. */
    private void updateCountdown(int countdown) {
        // Example: 45 shows "45s" and disables the button; 0 or less restores the label and
        // enables it.
        if (countdown > 0) {
            getPinButton.setText(countdown + "s");
            getPinButton.setEnabled(false);
        } else {
            getPinButton.setText(R.string.register_pin_button);
            getPinButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.tv_country_code:
                new CountryPickerDialog(this, new CountryPickerDialog.CountrySelectListener() {
                    @Override
                    public void onCountrySelected(int code, String name) {
                        countryCode = code;
                        countryCodeView.setText("+" + code);
                    }
                }).show();
                break;
            case R.id.tv_get_pin:
                // The trimmed number is sent with the country code picked at that moment.
                loginHelper.sendVerifyCode(phoneInput.getText().toString().trim(), countryCode);
                break;
            case R.id.btn_phone_login:
                String code = pinInput.getText().toString().trim();
                // A code of only spaces passes the watcher but is empty after trim, so it is
                // stopped here.
                if (TextUtils.isEmpty(code)) {
                    Utils.showToast(getString(R.string.input_code));
                    return;
                }
                // The keyboard is closed before the login starts.
                Utils.hideSoftInput(this);
                loginHelper.loginWithMobile(phoneInput.getText().toString().trim(), code, roomId);
                break;
            default:
                break;
        }
    }

    @Override
    public void refresh(Object... params) {

    }
}
