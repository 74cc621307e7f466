/*
 * Walks the user through the first step of recovering a password, or of setting one when the
 * "fastLogin" extra is true. The get-code tap and the next tap both go through send, which checks
 * the account and phone inputs and posts one request at a time, and refresh receives the answer. A
 * successful code request starts a once-a-second countdown on the ticker handler that blocks new
 * code requests. A successful code check hands the account, phone and fastLogin flag to the next
 * screen and closes this one.
 */
package com.alsania.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.HashMap;

/**
 * First step of finding (or, with "fastLogin" true, setting) a password: the account and its bound
 * phone get an SMS code (RT 10034, type 2), the code is checked (RT 10035, type 2), and the new
 * password is entered on FindPassEnterNewPasswordActivity.
 */
public class FindPassGetIdentifyActivity extends BaseActivity implements View.OnClickListener {
    /** The SMS type of the find-password codes in 10034 and 10035. */
    private static final int SMS_TYPE_FIND_PASSWORD = 2;
    /**
     * The only message the ticker uses; onDestroy removes pending ones by this value.
     */
    private static final int MSG_TICK = 1;
    private EditText accountInput;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeButton;
    /**
     * Set while a 10034 or 10035 request is out and cleared by refresh, so a second tap of either
     * button does nothing until the answer comes.
     */
    private boolean requesting;
    private boolean fastLogin;
    /**
     * Seconds left before a new code may be requested; 0 or less means the get-code button works
     * again.
     */
    private int countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_pass_get_identify);
        // Without the extra the screen runs as plain password recovery, and the title follows this
        // flag in init.
        fastLogin = getIntent().getBooleanExtra("fastLogin", false);
        init();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(fastLogin ? R.string.set_password : R.string.forget_password);
        ((Button) findViewById(R.id.btn_nav_left)).setOnClickListener(this);
        accountInput = (EditText) findViewById(R.id.et_find_account);
        phoneInput = (EditText) findViewById(R.id.et_find_phone);
        codeInput = (EditText) findViewById(R.id.et_find_code);
        getCodeButton = (TextView) findViewById(R.id.tv_find_get_code);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.btn_find_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.tv_find_get_code:
                // A tap during the countdown is ignored. refresh sets the countdown only after a
                // successful 10034, so a failed request leaves the button usable.
                if (countdown <= 0) {
                    // A null code means the request carries no "yz" entry.
                    send(10034, null);
                }
                break;
            case R.id.btn_find_next:
                // The code is only checked for emptiness here; send checks the account and phone.
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Utils.showToast(getString(R.string.input_code));
                    return;
                }
                send(10035, code);
                break;
            default:
                break;
        }
    }

    /**
     * Builds and posts request type (10034 or 10035) from the account and phone inputs, adding the
     * code as "yz" when one is given. The empty-field checks come before the requesting check, so
     * a missing field still shows its toast while a request is out.
     */
    private void send(int type, String code) {
        String account = accountInput.getText().toString().trim();
        String mobile = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Utils.showToast(getString(R.string.input_account));
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            Utils.showToast(getString(R.string.register_get_pin_num_note));
            return;
        }
        if (requesting) {
            return;
        }
        // Set before the task is added; refresh clears it when any answer comes back.
        requesting = true;
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("type", SMS_TYPE_FIND_PASSWORD);
        params.put("mobile", mobile);
        params.put("account", account);
        if (code != null) {
            params.put("yz", code);
        }
        addTask(new RequestTask2(type, params), this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... params) {
        // Cleared before the null check, so a request that got no answer map still lets the user
        // try again.
        requesting = false;
        int type = (Integer) params[0];
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (result == null) {
            return;
        }
        int status = (Integer) result.get(NetKeys.KEY_STATUS);
        String message = (String) result.get(NetKeys.KEY_MESSAGE);
        if (status != NetKeys.STATUS_SUCCESS) {
            Utils.showToast(message);
            return;
        }
        if (type == 10034) {
            // Starts at 60, but the first tick at once lowers it to 59 and shows "59s". Each later
            // tick comes a second apart, and the 60th brings it to 0 and restores the button
            // label, about 59 seconds after the code was sent.
            countdown = 60;
            ticker.sendEmptyMessage(MSG_TICK);
        } else if (type == 10035) {
            Intent intent = new Intent(this, FindPassEnterNewPasswordActivity.class);
            // Account and phone are read again from the inputs when the answer arrives, so the
            // next screen gets whatever the fields hold at that moment.
            intent.putExtra("account", accountInput.getText().toString().trim());
            intent.putExtra("mobile", phoneInput.getText().toString().trim());
            intent.putExtra("fastLogin", fastLogin);
            startActivity(intent);
            // Closing this screen means leaving the next one does not come back here.
            finish();
        }
    }

    private final Handler ticker = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            countdown--;
            if (countdown > 0) {
                getCodeButton.setText(countdown + "s");
                // The handler re-posts itself only while time remains, so the chain stops on its
                // own at 0.
                sendEmptyMessageDelayed(MSG_TICK, 1000);
            } else {
                getCodeButton.setText(R.string.register_pin_button);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops a pending tick so the handler does not update the button after the activity is
        // gone.
        ticker.removeMessages(MSG_TICK);
        super.onDestroy();
    }
}
