/*
 * Collects an account name, a password typed twice, a gender and agreement to the terms, and
 * checks them locally before asking the server whether the name is free. Clicks reach onClick,
 * which changes the gender or the agree toggle, opens the terms page, or calls submitRegister.
 * submitRegister sends request 10054 through the host activity with the handler field as the
 * callback, and the handler passes each message's what and obj to handleResponse. The account,
 * password and gender captured in fields at submit time are what the nickname screen receives. The
 * requesting flag, set before the request and cleared on any response, stops a second tap from
 * sending a duplicate check.
 */
package com.alsania.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.fragment.BaseFragment;
import com.alsania.manager.DialogManager;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.NickNamAfterRegisterActivity;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.HashMap;

/**
 * Registration with an app account name and a password (the second segment of RegisterActivity).
 * Submitting checks the form, asks the server whether the account name is free (RT 10054, type
 * "account"), then opens the nickname screen, which registers (registerType "teltezo").
 */
public class TeltezoRegFragment extends BaseFragment implements View.OnClickListener {
    private EditText accountInput;
    private EditText passwordInput;
    private EditText passwordAgainInput;
    private Button manButton;
    private Button womanButton;
    private Button agreeButton;
    private Button submitButton;
    private Context context;
    private InputMethodManager inputMethodManager;
    /**
     * True from sending the account check until handleResponse runs; while it is set, further
     * submits send no request.
     */
    private boolean requesting;
    /**
     * 1 for the man button and 2 for the woman button; it starts at 1 to match the man button
     * being selected in initViews.
     */
    private int gender = 1;
    /**
     * Read from the "roomid" argument in onCreate and only passed on to the nickname screen.
     */
    private int roomId;
    /**
     * Trimmed values captured at submit time; handleResponse forwards these rather than the
     * current field text, so edits made while the check runs are not sent.
     */
    private String account;
    private String password;

    /**
     * Stores roomId under "roomid" in the arguments bundle, the key onCreate reads back; arguments
     * are kept when the system re-creates the fragment, unlike constructor parameters.
     */
    public static TeltezoRegFragment newInstance(int roomId) {
        TeltezoRegFragment fragment = new TeltezoRegFragment();
        Bundle args = new Bundle();
        args.putInt("roomid", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments roomId stays 0.
        roomId = getArguments() == null ? 0 : getArguments().getInt("roomid");
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.teltezo_reg_fragment_layout, null);
    }

    @Override
    protected void initViews() {
        context = getActivity();
        // Used by onFragmentReady and submitRegister to hide the keyboard from the account field's
        // window.
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        accountInput = (EditText) findView(R.id.et_teltezo_reg_account);
        passwordInput = (EditText) findView(R.id.et_teltezo_reg_password);
        passwordAgainInput = (EditText) findView(R.id.et_teltezo_reg_password_again);
        manButton = (Button) findView(R.id.btn_register_gender_man);
        womanButton = (Button) findView(R.id.btn_register_gender_woman);
        agreeButton = (Button) findView(R.id.btn_reg_agree);
        submitButton = (Button) findView(R.id.btn_teltezo_reg);
        TextView agreementText = (TextView) findView(R.id.tv_reg_teltezo_agreement);
        manButton.setOnClickListener(this);
        womanButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        // The agreement starts accepted and the man button selected, matching the initial gender
        // of 1.
        agreeButton.setSelected(true);
        manButton.setSelected(true);
        womanButton.setSelected(false);
    }

    @Override
    public void onFragmentReady() {
        // Both fields are null until initViews runs, so in that case the keyboard is not hidden.
        if (inputMethodManager != null && accountInput != null) {
            inputMethodManager.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_gender_man:
                gender = 1;
                manButton.setSelected(true);
                womanButton.setSelected(false);
                break;
            case R.id.btn_register_gender_woman:
                gender = 2;
                manButton.setSelected(false);
                womanButton.setSelected(true);
                break;
            case R.id.btn_reg_agree:
                // The agree button's selected state is the only record of acceptance;
                // submitRegister reads it back.
                agreeButton.setSelected(!agreeButton.isSelected());
                break;
            case R.id.tv_reg_teltezo_agreement:
                Intent in = new Intent(context, HtmlDisplayActivity.class);
                // The title and currentType extras are read by HtmlDisplayActivity, which shows
                // the terms page at the given url.
                in.putExtra("title", "条款");
                in.putExtra("currentType", 2);
                in.putExtra("url", "https://static.example/mobile/agreement/clause.html");
                startActivity(in);
                break;
            case R.id.btn_teltezo_reg:
                submitRegister();
                break;
            default:
                break;
        }
    }

    private void submitRegister() {
        // Trimmed, so a field holding only spaces counts as empty.
        account = accountInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        String again = passwordAgainInput.getText().toString().trim();
        // Checks stop at the first failure, so only one toast is shown.
        if (TextUtils.isEmpty(account)) {
            Utils.showToast(context, getString(R.string.input_account));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Utils.showToast(context, getString(R.string.input_pwd));
            return;
        }
        if (!Utils.isValidPassword(password)) {
            Utils.showToast(context, getString(R.string.error_pwd));
            // Both password fields are cleared when the password is invalid, but on a mismatch
            // only the repeat field is cleared.
            passwordInput.setText("");
            passwordAgainInput.setText("");
            return;
        }
        if (!password.equals(again)) {
            Utils.showToast(context, getString(R.string.pwd_not_same));
            passwordAgainInput.setText("");
            return;
        }
        if (!agreeButton.isSelected()) {
            Utils.showToast(context, getString(R.string.register_disagree_note));
            return;
        }
        // The keyboard is hidden once every check passes, even when a check is already running.
        inputMethodManager.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
        // Only one account check runs at a time; a tap while requesting is ignored without a
        // toast.
        if (!requesting) {
            requesting = true;
            Utils.showProgressDialog(context, getString(R.string.checking_account), false, false);
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("value", account);
            params.put("type", "account");
            // The handler hands msg.what to handleResponse as the request code and msg.obj as the
            // result map.
            getHostActivity().addTask(new RequestTask2(10054, params), getHostActivity(), handler);
        }
    }

    /** The account check's answer: a free name opens the nickname screen, else the server's message. */
    private void handleResponse(int requestCode, Object resultObject) {
        // The dialog and the flag are reset before the result is checked, so a null result or
        // another request code still allows a new submit.
        Utils.dismissProgressDialog(context);
        requesting = false;
        HashMap<?, ?> result = (HashMap<?, ?>) resultObject;
        if (result == null || requestCode != 10054) {
            return;
        }
        // SUCCESS_CODE under STATUS_KEY means the name is free.
        int resultCode = (int) result.get(NetKeys.STATUS_KEY);
        String msg = (String) result.get(NetKeys.MESSAGE_KEY);
        if (resultCode == NetKeys.SUCCESS_CODE) {
            // The nickname screen gets the stored account and password, the chosen gender and the
            // room id.
            Intent intent = new Intent(context, NickNamAfterRegisterActivity.class);
            intent.putExtra("roomid", roomId);
            intent.putExtra("account", account);
            intent.putExtra("password", password);
            intent.putExtra("registerType", "teltezo");
            intent.putExtra("gender", gender);
            intent.putExtra("subtype", 0);
            startActivity(intent);
        } else if (resultCode == NetKeys.DIALOG_CODE && !TextUtils.isEmpty(msg)) {
            DialogManager.showMessageDialog(getActivity(), msg);
        } else {
            Utils.showToastText(msg);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the fragment.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleResponse(msg.what, msg.obj);
        }
    };
}
