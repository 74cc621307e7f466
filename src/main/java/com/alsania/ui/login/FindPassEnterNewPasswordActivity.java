/*
 * Takes a new password typed twice, checks it locally, then chains two requests through refresh.
 * Request 1006 stores the password, and when it succeeds, request 1000 logs in with the account
 * from the "account" extra and that same password. The requesting flag is set before the first
 * request and stays set across the chain until the login succeeds or either request fails, so taps
 * made in the meantime send nothing. A successful login saves the credentials in LoginPrefs and
 * hands off to PostLoginNavigator.
 */
package com.alsania.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.HashMap;

import app.gift.send.PostLoginNavigator;

/**
 * Second step of finding a password: after the SMS code of the account was checked
 * (FindPassGetIdentifyActivity), the new password is stored (RT 1006 with an empty old password)
 * and the user is logged in with it (RT 1000); PostLoginNavigator then opens the home.
 */
public class FindPassEnterNewPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText passwordInput;
    private EditText passwordAgainInput;
    /**
     * Read from the "account" extra; it is used only in the login request and in the saved
     * credentials.
     */
    private String account;
    /**
     * Set only after every check passes, so the login and the saved credentials use exactly the
     * password that request 1006 stored.
     */
    private String password;
    private boolean requesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_pass_enter_new_password);
        account = getIntent().getStringExtra("account");
        init();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.set_password);
        ((Button) findViewById(R.id.btn_nav_left)).setOnClickListener(this);
        passwordInput = (EditText) findViewById(R.id.et_new_password);
        passwordAgainInput = (EditText) findViewById(R.id.et_new_password_again);
        findViewById(R.id.btn_find_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than the back button is treated as the finish button.
        if (v.getId() == R.id.btn_nav_left) {
            finish();
            return;
        }
        String first = passwordInput.getText().toString().trim();
        String again = passwordAgainInput.getText().toString().trim();
        if (TextUtils.isEmpty(first)) {
            Utils.showToast(getString(R.string.input_pwd));
            return;
        }
        if (!Utils.isValidPassword(first)) {
            Utils.showToast(getString(R.string.error_pwd));
            return;
        }
        if (!first.equals(again)) {
            Utils.showToast(getString(R.string.pwd_not_same));
            return;
        }
        // Checked after validation, so a tap during a request still shows the validation toasts
        // but sends nothing.
        if (requesting) {
            return;
        }
        requesting = true;
        password = first;
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("password", password);
        params.put("old_password", "");
        addTask(new RequestTask2(1006, params), this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... params) {
        // params[0] is the request type and params[1] the result map.
        int type = (Integer) params[0];
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        // A null result clears the flag without a toast, so the user can try again.
        if (result == null) {
            requesting = false;
            return;
        }
        int status = (Integer) result.get(NetKeys.KEY_STATUS);
        if (status != NetKeys.STATUS_SUCCESS) {
            requesting = false;
            Utils.showToast((String) result.get(NetKeys.KEY_MESSAGE));
            return;
        }
        if (type == 1006) {
            // The password is set: log in with it.
            HashMap<Object, Object> login = new HashMap<Object, Object>();
            login.put("account", account);
            login.put("password", password);
            login.put("roomid", 0);
            addTask(new RequestTask2(1000, login), this);
        } else if (type == 1000) {
            requesting = false;
            LoginPrefs prefs = LoginPrefs.getInstance();
            // The login is saved as an ordinary account login of type 0, with fast login off,
            // before the next screen opens.
            prefs.setFastLogin(false);
            prefs.setLoginType(0);
            prefs.saveAccountPassword(0, account, password);
            new PostLoginNavigator().startLoginFlow(this, 0, null);
        }
    }
}
