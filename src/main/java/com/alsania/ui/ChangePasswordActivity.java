/*
 * Screen that changes the account password. The nav bar's confirm button runs checkAndSubmit,
 * which validates both fields. sendPasswordRequest then queues request 1006 through addTask, and
 * the answer comes back in refresh. On status 0, refresh stores the new password through
 * LoginPrefs, shows a success toast and closes the screen; on any other status it shows the server
 * message. The requesting flag is set on send and cleared in refresh, so only one request is in
 * flight at a time.
 */
package com.alsania.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import com.alsania.net.NetKeys;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity {

	/**
	 * Login credentials for the current login type; refresh reads their "account" entry when it
	 * saves the new password.
	 */
	private HashMap<Object, Object> credentials;
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private LoginPrefs userManager;
	private NavClickListener clickListener;
	/**
	 * True from the moment a request is queued until refresh runs; while it is true, further
	 * submits are ignored.
	 */
	boolean requesting;
	/**
	 * Kept from send time so refresh saves exactly the text that was sent, even if the field
	 * changed meanwhile.
	 */
	private String newPassword;

	private class NavClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.btn_nav_right:
				// Rapid repeat taps are dropped before validation, so one tap sends at most one
				// request.
				if (Utils.isFastDoubleClick())
					return;
				checkAndSubmit();
				break;
			default:
				break;
			}
		}
	}

	private void checkAndSubmit() {
		String old = oldPasswordEdit.getText().toString();
		String newPasswordText = newPasswordEdit.getText().toString();
		if (TextUtils.isEmpty(old)) {
			Toast.makeText(ChangePasswordActivity.this, R.string.input_old_password, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(newPasswordText)) {
			Toast.makeText(ChangePasswordActivity.this, R.string.input_new_password, Toast.LENGTH_SHORT).show();
			return;
		}
		// A new password that fails the format check clears only the new-password field, so the
		// user must retype it while the old password stays as entered.
		if (!Utils.isValidPassword(newPasswordText)) {
			Toast.makeText(ChangePasswordActivity.this, R.string.change_faild, Toast.LENGTH_SHORT).show();
			newPasswordEdit.setText("");
			return;
		}
		// userManager and credentials are assigned only here. refresh reads both on success, so they
		// must be set before the request goes out.
		userManager = LoginPrefs.getInstance();
		credentials = userManager.getLoginCredentials(userManager.getLoginType());

		sendPasswordRequest();
	}

	private void sendPasswordRequest() {
		if (!requesting) {
			requesting = true;
			// Read again from the field here rather than passed in from checkAndSubmit.
			newPassword = newPasswordEdit.getText().toString();
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("old_password", oldPasswordEdit.getText().toString());
			params.put("password", newPassword);
			addTask(new RequestTask2(1006, params), this);
		}
	}

	public void init() {
		TextView title = (TextView) findViewById(R.id.tv_nav_title);
		Button leftButton = (Button) findViewById(R.id.btn_nav_left);
		Button rightButton = (Button) findViewById(R.id.btn_nav_right);
		rightButton.setText(null);
		rightButton.setBackgroundResource(R.drawable.custom_navi_right_confirm);
		rightButton.setVisibility(View.VISIBLE);
		title.setText(R.string.modification_passeword);
		oldPasswordEdit = (EditText) findViewById(R.id.et_setting_changepw_old);
		newPasswordEdit = (EditText) findViewById(R.id.et_setting_changepw_new);

		// The keyboard toggle runs 200 ms later on a one-off background thread. Calling shutdown
		// right after scheduling still lets that delayed task run, because a scheduled executor
		// keeps pending delayed tasks after shutdown by default, and then its thread ends.
		ScheduledExecutorService keyboardExecutor = Executors.newSingleThreadScheduledExecutor();
		keyboardExecutor.schedule(
				new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) oldPasswordEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 200L, TimeUnit.MILLISECONDS);
		keyboardExecutor.shutdown();

		clickListener = new NavClickListener();
		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_changepassword);
		StatusBarUtils.setStatusBarColor(this, StatusBarUtils.supportsLightStatusBar(this,false)?Color.WHITE:Color.BLACK, 0);
		init();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... params) {
		// Cleared first, so a new submit is possible whatever the answer was, including a null
		// map.
		requesting = false;
		HashMap<String, Object> map = null;
		map = (HashMap<String, Object>) params[1];
		// A null map means there is no parsed answer: no toast is shown and the screen stays open.
		if (map != null) {
			int result = (Integer) map.get(NetKeys.KEY_STATUS);
			if (result == 0) {
				// Saves under the account taken from credentials, with the password captured at
				// send time.
				userManager.saveAccountPassword(0, (String) credentials.get("account"), newPassword);
				Toast.makeText(ChangePasswordActivity.this, R.string.change_success, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				String msg = (String) map.get(NetKeys.KEY_MESSAGE);
				Toast.makeText(ChangePasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		}
		// Unregisters after every answer, whether it succeeded, failed or was null.
		MessageDispatcher.unregisterActivity(this);
	}
}
