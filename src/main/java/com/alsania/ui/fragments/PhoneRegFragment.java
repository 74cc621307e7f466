/*
 * Registers a user by mobile number, collecting a phone number, password, pin, gender and
 * agreement consent, and sends its two server requests as tasks queued on the host activity.
 * Tapping get-pin sends request 10054; when it succeeds, the shared handler runs a countdown that
 * blocks further pin requests through pinWaiting. Submit checks the fields locally and then sends
 * request 20019 with the phone and pin. When that succeeds, the collected values go to the
 * nickname activity. Both requests share the requesting flag, which handleResponse clears, so only
 * one can be outstanding. The handler delivers both server responses and countdown ticks, telling
 * them apart by message what.
 */
package com.alsania.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alsania.fragment.BaseFragment;
import com.alsania.manager.DialogManager;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.NickNamAfterRegisterActivity;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class PhoneRegFragment extends BaseFragment implements View.OnClickListener {
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText pinInput;
    private Button getPinButton;
    private Button manButton;
    private Button womanButton;
    private Button submitButton;
    private Button agreeButton;
    private TextView agreementText;
    private ScrollView rootScroll;
    private Context context;
    private InputMethodManager inputMethodManager;
    private RelativeLayout container;

    /**
     * Set just before a request is queued and cleared in handleResponse; while it is set,
     * sendPinRequest and checkPin silently do nothing.
     */
    private boolean requesting;
    /**
     * 1 is man and 2 is woman; submitRegister rejects any other value. initViews starts it at 1.
     */
    private int gender;
    /**
     * Read from the fragment arguments in onCreate and only forwarded to the nickname activity.
     */
    private int roomId;
    private String registerType;
    /**
     * Refreshed from the input in both sendPinRequest and submitRegister; handleResponse and
     * checkPin read these fields rather than the inputs.
     */
    private String phone;
    private String password;
    private String pin;


    /**
     * True while the countdown is positive; onClick ignores the get-pin button while it is set.
     */
    private boolean pinWaiting;
    private int countdown;
    /**
     * Message what value used for countdown ticks; the handler treats every other what value as a
     * request response.
     */
    private int countdownMessage = 1;

    /**
     * Last default avatar decoded by a gender click, kept so saveAvatar can write it.
     */
    private Bitmap avatar;

    /**
     * One watcher is shared by all three inputs, so a change in any of them re-evaluates all
     * three.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the background changes, not the enabled state, so clicks still reach
            // submitRegister, which repeats the checks with toasts.
            boolean enable = true;
            if (TextUtils.isEmpty(phoneInput.getText()) ||
                    TextUtils.isEmpty(passwordInput.getText()) ||
                    TextUtils.isEmpty(pinInput.getText())) {
                enable = false;
            }
            updateSubmitButton(enable);
        }
    };

    /**
     * 向本地存储写入图片
     *
     * @param bmp      图片位图
     * @param filename 存放图片的文件名称
     * @return 写入结果
     */
    private boolean saveAvatar(Bitmap bmp, String filename) {
        // Writes the bitmap as JPEG at quality 100; the returned value is whatever compress
        // reports.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        FileOutputStream stream = null;
        try {
            // The file sits in the app cache directory under a fixed name, so each gender click
            // replaces the earlier file.
            File file = new File(context.getCacheDir(), filename);
            stream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            return bmp.compress(format, 100, stream);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void sendPinRequest() {
        // Stored in the field because handleResponse later passes the phone number on.
        phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Utils.showToastRes(getActivity(), R.string.register_get_pin_num_note);
            return;
        }
        // A second tap while any request is outstanding is dropped without feedback.
        if (!requesting) {
            requesting = true;
            Utils.showProgressDialog(context, getString(R.string.getpining), false, false);
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("value", phone);
            params.put("type", "mobile");
            RequestTask2 task = new RequestTask2(10054, params);
            getHostActivity().addTask(task, getHostActivity(), handler);
        }
    }

    /**
     * Sends the phone and pin fields as they were last set by submitRegister, so it must run after
     * that method has read the inputs.
     */
    private void checkPin() {
        if (!requesting) {
            requesting = true;
            Utils.showProgressDialog(context, getString(R.string.checking_pin), false, false);
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("mobile", phone);
            params.put("yz", pin);
            RequestTask2 task = new RequestTask2(20019, params);
            getHostActivity().addTask(task, getHostActivity(), handler);
        }
    }

    /**
     * Checks run in a fixed order: phone, password present, password valid, pin, gender,
     * agreement. The first failure shows its toast and stops.
     */
    private void submitRegister() {
        phone = phoneInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        pin = pinInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Utils.showToast(context, getString(R.string.register_get_pin_num_note));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Utils.showToast(context, getString(R.string.input_pwd));
            return;
        }
        if (!Utils.isValidPassword(password)) {
            Utils.showToast(context, getString(R.string.error_pwd));
            // Clearing the password fires the text watcher, which restyles submit as unclickable
            // until a new password is typed.
            passwordInput.setText("");
            return;
        }
        if (TextUtils.isEmpty(pin)) {
            Utils.showToast(context, getString(R.string.input_code));
            return;
        }
        if (gender != 1 && gender != 2) {
            Utils.showToast(context, getString(R.string.select_gender));
            return;
        }

        if (!agreeButton.isSelected()) {
            Utils.showToast(context, getString(R.string.register_disagree_note));
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
        registerType = "mobile";

        // Nothing is registered here; the pin check runs, and only its success in handleResponse
        // hands the account data to the nickname activity.
        checkPin();
    }


    private void openAgreement() {
        Intent in = new Intent();
        in.setClass(context, HtmlDisplayActivity.class);
        in.putExtra("title", "条款");
        in.putExtra("currentType", 2);
        in.putExtra("url", "https://static.example/mobile/agreement/clause.html");
        startActivity(in);
    }

    /**
     * The room id travels in the fragment arguments, which Android restores when it recreates the
     * fragment; onCreate reads it back.
     */
    public static PhoneRegFragment newInstance(int roomId) {
        PhoneRegFragment fragment = new PhoneRegFragment();
        Bundle args = new Bundle();
        args.putInt("roomid", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        // The activity context is used for dialogs, toasts, the input method service and starting
        // activities.
        context = getActivity();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        phoneInput = (EditText) findView(R.id.et_phone_reg_num);
        passwordInput = (EditText) findView(R.id.et_reg_password);
        pinInput = (EditText) findView(R.id.et_reg_pin);
        getPinButton = (Button) findView(R.id.btn_reg_get_pin);
        manButton = (Button) findView(R.id.btn_register_gender_man);
        womanButton = (Button) findView(R.id.btn_register_gender_woman);
        submitButton = (Button) findView(R.id.btn_phone_reg);

        agreeButton = (Button) findView(R.id.btn_reg_agree);
        agreementText = (TextView) findView(R.id.tv_reg_teltezo_agreement);

        getPinButton.setOnClickListener(this);
        manButton.setOnClickListener(this);
        womanButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);

        rootScroll = (ScrollView) findView(R.id.sv_reg_list_root);

        container = (RelativeLayout) findView(R.id.rl_reg_container);
        // Tapping the background drops focus from every input, moves it to the scroll view and
        // closes the keyboard.
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (phoneInput.hasFocus()) {
                    phoneInput.clearFocus();
                }
                if (passwordInput.hasFocus()) {
                    passwordInput.clearFocus();
                }
                if (pinInput.hasFocus()) {
                    pinInput.clearFocus();
                }
                rootScroll.requestFocus();
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        pinWaiting = false;

        phoneInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
        pinInput.addTextChangedListener(textWatcher);

        // Agreement starts accepted and man starts selected, so submit passes those checks
        // untouched; no avatar file is written until a gender button is tapped.
        agreeButton.setSelected(true);
        manButton.setSelected(true);
        gender = 1;
        womanButton.setSelected(false);
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.phone_reg_fragment_layout, null);
    }

    @Override
    public void onFragmentReady() {
        inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
    }

    protected void updateSubmitButton(boolean enable) {
        if (enable) {
            submitButton.setBackgroundResource(R.drawable.custom_login_pink_button);
        } else {
            submitButton.setBackgroundResource(R.drawable.custom_unclickable_button);
        }
    }

    /**
     * For example, a countdown of 59 shows "59" followed by the wait string and keeps pinWaiting
     * true; at 0 the normal label returns and pin requests are allowed again.
     */
    protected void updatePinButton() {
        if (countdown > 0) {
            getPinButton.setBackgroundResource(R.drawable.register_pin_button_wait_bg);
            getPinButton.setText(countdown + getString(R.string.register_pin_button_wait));
            pinWaiting = true;
        } else {
            getPinButton.setBackgroundResource(R.drawable.register_pin_button_bg);
            getPinButton.setText(getString(R.string.register_pin_button));
            pinWaiting = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reg_get_pin:
                if (!pinWaiting) {
                    sendPinRequest();
                }
                break;
            case R.id.btn_register_gender_man:
                gender = 1;
                manButton.setSelected(true);
                womanButton.setSelected(false);
                try {
                    // The default avatar is decoded and saved as file_avatar.jpg. Any exception is
                    // only printed, and the gender choice made above stays in effect.
                    InputStream in = getResources().openRawResource(R.drawable.boy_avatar);
                    try {
                        avatar = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    saveAvatar(avatar, "file_avatar.jpg");
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
            case R.id.btn_register_gender_woman:
                gender = 2;
                manButton.setSelected(false);
                womanButton.setSelected(true);
                try {
                    InputStream in = getResources().openRawResource(R.drawable.girl_avatar);
                    try {
                        avatar = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    saveAvatar(avatar, "file_avatar.jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_phone_reg:
                submitRegister();
                break;
            case R.id.btn_reg_agree:
                // Toggles consent; submitRegister refuses to go on while it is deselected.
                if (agreeButton.isSelected()) {
                    agreeButton.setSelected(false);
                } else {
                    agreeButton.setSelected(true);
                }
                break;
            case R.id.tv_reg_teltezo_agreement:
                openAgreement();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        roomId = getArguments().getInt("roomid");
    }

    @Override
    public void onDestroy() {
        // Drops pending countdown ticks so the handler stops touching the pin button after the
        // fragment is destroyed.
        handler.removeMessages(countdownMessage);
        super.onDestroy();
    }

    /**
     * responseObject[0] is the request code (the message what) and [1] is the result map; the
     * third value is not read. With a null map, only the dialog is dismissed and the flag is
     * cleared.
     */
    protected void handleResponse(Object... responseObject) {
        Utils.dismissProgressDialog(context);
        requesting = false;
        HashMap<?, ?> result = (HashMap<?, ?>) responseObject[1];
        int requestCode = (Integer) responseObject[0];
        if (null != result) {
            int resultCode = (int) result.get(NetKeys.STATUS_KEY);
            String msg = (String) result.get(NetKeys.MESSAGE_KEY);
            if (resultCode == NetKeys.SUCCESS_CODE) {
                if (requestCode == 20019) {
                    Intent intent = new Intent(context, NickNamAfterRegisterActivity.class);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("account", phone);
                    intent.putExtra("password", password);
                    intent.putExtra("registerType", registerType);
                    intent.putExtra("gender", gender);
                    intent.putExtra("subtype", 1);
                    startActivity(intent);
                } else if (requestCode == 10054) {
                    // The tick is queued on this same thread, so countdown is already 60 when it
                    // runs. The first tick shows 59, and one tick follows every 1000 ms until the
                    // sixtieth reaches 0 and restores the button, about 59 seconds after the
                    // first.
                    handler.sendEmptyMessage(countdownMessage);
                    countdown = 60;
                    Utils.showToast(context, msg);
                }
            } else {
                // The dialog is used only for DIALOG_CODE with a non-empty message; every other
                // failure shows a toast.
                if (resultCode == NetKeys.DIALOG_CODE && !TextUtils.isEmpty(msg)) {
                    DialogManager.showMessageDialog(getActivity(), msg);
                } else {
                    Utils.showToastText(msg);
                }
            }
        }
    }

    /**
     * Ticks re-post themselves only while countdown stays positive; every non-tick message goes to
     * handleResponse, and exceptions are printed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            try {
                if (msg.what == countdownMessage) {
                    countdown--;
                    updatePinButton();
                    if (countdown > 0) {
                        sendEmptyMessageDelayed(countdownMessage, 1000);
                    }
                } else {
                    handleResponse(msg.what, msg.obj, msg.arg1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
