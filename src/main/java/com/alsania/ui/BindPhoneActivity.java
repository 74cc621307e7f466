/*
 * Runs two requests through RequestTask2 and the shared refresh callback: request type 10034 asks
 * for an SMS code for the typed number, and 20019 submits the number with the entered code. send
 * checks the number, blocks overlapping requests and shows a progress dialog. refresh dismisses
 * the dialog and checks the status. It then either starts the resend countdown or stores the bound
 * number in the saved login info and closes with RESULT_OK. The ticker handler counts the get-code
 * button down once a second, and onDestroy removes its pending ticks.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.domain.UserInfo;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.HashMap;

/**
 * Binds a mobile number to the logged-in account: an SMS code is sent to the number (RT 10034),
 * and the number with its code is bound (RT 20019). "bindPhoneStatus" 1 shows the number bound now
 * and binds a new one in its place. Started from a room ("isFromRoom", "roomid"), the room opens
 * again once the number is bound.
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    /** The SMS type of a code sent to a number that is not bound yet (2 is the bound number's). */
    private static final int SMS_TYPE_BIND = 1;
    private static final int MSG_TICK = 1;
    private EditText phoneInput;
    private EditText codeInput;
    private Button getCodeButton;
    /**
     * True from send until refresh runs, so only one request is in flight at a time.
     */
    private boolean requesting;
    private boolean fromRoom;
    private int roomId;
    /**
     * Seconds left before another code may be requested; at 0 or below the get-code button works
     * again.
     */
    private int countdown;
    /**
     * The number as last sent, stored in the login info when the bind succeeds, so editing the
     * field afterwards does not change what is saved.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone_activity);
        fromRoom = getIntent().getBooleanExtra("isFromRoom", false);
        roomId = getIntent().getIntExtra("roomid", 0);
        init();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.bind_phone_title);
        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.et_bind_phone_num);
        codeInput = (EditText) findViewById(R.id.et_bind_phone_code);
        getCodeButton = (Button) findViewById(R.id.btn_bind_phone_get_code);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.btn_bind_phone_submit).setOnClickListener(this);

        TextView currentView = (TextView) findViewById(R.id.tv_bind_phone_current);
        UserInfo user = AppPreferences.getLoginInfo(this);
        // The current number is shown only when the caller says a number is bound and the saved
        // login info holds one.
        if (getIntent().getIntExtra("bindPhoneStatus", 0) == 1 && !TextUtils.isEmpty(user.getMobile())) {
            currentView.setText(getString(R.string.bind_phone_current, user.getMobile()));
            currentView.setVisibility(View.VISIBLE);
        } else {
            currentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.btn_bind_phone_get_code:
                // Taps during the countdown are ignored, so no second code is requested early.
                if (countdown <= 0) {
                    send(10034, null);
                }
                break;
            case R.id.btn_bind_phone_submit:
                String code = codeInput.getText().toString().trim();
                // An empty code is caught here before send, which then also checks the number.
                if (TextUtils.isEmpty(code)) {
                    Utils.showToast(getString(R.string.input_code));
                    return;
                }
                send(20019, code);
                break;
            default:
                break;
        }
    }

    private void send(int type, String code) {
        String number = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            Utils.showToast(getString(R.string.register_get_pin_num_note));
            return;
        }
        // Checked after the number, so an empty number still shows its hint even while a request
        // is pending.
        if (requesting) {
            return;
        }
        requesting = true;
        mobile = number;
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("mobile", number);
        params.put("account", AppPreferences.getLoginInfo(this).getAccount());
        // A null code means a code request, which carries the SMS type; a bind carries the entered
        // code as "yz" instead.
        if (code == null) {
            params.put("type", SMS_TYPE_BIND);
            Utils.showProgressDialog(this, getString(R.string.getpining), false, false);
        } else {
            params.put("yz", code);
            Utils.showProgressDialog(this, getString(R.string.checking_pin), false, false);
        }
        addTask(new RequestTask2(type, params), this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... params) {
        Utils.dismissProgressDialog(this);
        // Cleared before any check so that a failed or empty reply lets the user try again.
        requesting = false;
        int type = (Integer) params[0];
        HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
        if (result == null) {
            return;
        }
        int status = (Integer) result.get(NetKeys.KEY_STATUS);
        if (status != NetKeys.RESULT_OK) {
            Utils.showToast(this, (String) result.get(NetKeys.KEY_MESSAGE));
            return;
        }
        if (type == 10034) {
            // Set to 60 and ticked at once; the handler decrements before drawing, so the button
            // shows 59 down to 1, a second apart, and then its normal text.
            countdown = 60;
            ticker.sendEmptyMessage(MSG_TICK);
        } else if (type == 20019) {
            // The logged-in user now has this number bound.
            UserInfo user = AppPreferences.getLoginInfo(this);
            user.setMobile(mobile);
            user.setBindPhoneStatus(1);
            AppPreferences.saveLoginInfo(this, user);
            Utils.showToast(this, getString(R.string.bind_phone_done));
            // The room reopens only when this screen was started from one with a positive room id.
            if (fromRoom && roomId > 0) {
                RoomLauncher.start(this, roomId, RoomLauncher.RoomSource.UNKNOWN.getCode());
            }
            setResult(RESULT_OK);
            finish();
        }
    }

    private final Handler ticker = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            countdown--;
            if (countdown > 0) {
                getCodeButton.setText(countdown + getString(R.string.register_pin_button_wait));
                sendEmptyMessageDelayed(MSG_TICK, 1000);
            } else {
                getCodeButton.setText(R.string.register_pin_button);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops pending ticks so the handler no longer updates the button after the screen is
        // gone.
        ticker.removeMessages(MSG_TICK);
        super.onDestroy();
    }
}
