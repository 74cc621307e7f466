/*
 * A dialog that takes an account and password, checks them locally and sends request 10131 through
 * the host BaseActivity's task queue; the reply returns through handler to onTaskFinished. On
 * status 0 it saves the credentials. With type 0 it then updates the stored login info. With type
 * 1 it queues request 10128, clears DataInitializer data and broadcasts a session-expired action.
 * canRequest lets only one submission be in flight, and the context must be a BaseActivity because
 * both requests cast it.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.domain.UserInfo;
import com.alsania.provider.DataInitializer;
import com.alsania.service.RequestTask2;
import com.alsania.net.NetKeys;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.HashMap;

/**
 * 弹出登录Dialog
 */
public class RapidLogoutDialog extends Dialog implements View.OnClickListener {

	private EditText usernameView;
	private EditText passwordView;
	private TextView cancelView;
	private Button submitButton;
	private Context context;
	private String account;
	private String password;
	/**
	 * Cleared when a request is sent; set again only on a non-zero status or when the network is
	 * unavailable.
	 */
	private Boolean canRequest = true;
	private LoginPrefs userManager;
	
	/**
	 * Chooses the success branch in onTaskFinished (0 or 1); -1 or any other value only saves the
	 * credentials, shows a toast and dismisses.
	 */
	private int type=-1;

	public RapidLogoutDialog(Context context , int type) {
		super(context);
		this.type=type;
		this.context = context;
		AppPreferences.getLoginInfo(context);
		userManager = LoginPrefs
				.getInstance();
	}

	private void requestLogin() {
		// Resets canRequest here because no reply will come back to reset it.
		if (!Utils.isNetworkAvailable(context)) {
			Utils.showToast(context,
							context.getResources().getString(
									R.string.no_connectivity_internet));
			canRequest = true;
			return;
		}
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("account", account);
		params.put("password", password);
		RequestTask2 task = new RequestTask2(10131, params);
		((BaseActivity) context).addTask(task,context,handler);
	}

	private void bindListeners() {
		cancelView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	/**
	 * Receives the handler's message fields as varargs: params[0] is msg.what, the request action,
	 * and params[1] is msg.obj, the parsed reply map.
	 */
	public void onTaskFinished(Object ...params) {
		int action = (Integer) params[0];
		HashMap<String, Object> map = (HashMap<String, Object>) params[1];
		// Returns before the switch, so canRequest stays false and later submit taps send nothing.
		if (map == null) {
			return;
		}
		Integer code = (Integer) map.get(NetKeys.KEY_STATUS);
		String msg = (String) map.get(NetKeys.KEY_MESSAGE);

		switch (action) {
		case 10131:
			if (code == 0) {
				userManager
						.saveAccountPassword(0, account,
								password);
				if (type == 0) {
					UserInfo info = AppPreferences.getLoginInfo(context.getApplicationContext());
					info.setLoginType(0);
					info.setAccount(account);
				}else if(type==1){
					HashMap<Object, Object> params2 = new HashMap<Object, Object>();
					RequestTask2 task = new RequestTask2(10128, params2);
					((BaseActivity) context).addTask(task,(BaseActivity) context,null);
					DataInitializer.getInstance().clearData();
					Intent intent = new Intent();
					intent.setPackage(Utils.getPackageInfo(getContext()).packageName);
					// The broadcast is limited to this app's package; skip_to_page 1 travels as an
					// extra for the receiver.
					intent.setAction("TELTEZO_SESSION_EXPIRED_ACTION");	
					intent.putExtra("skip_to_page", 1);
					context.sendBroadcast(intent);				
				}
				Utils.showToast(context, msg);	
				dismiss();
			} else {
				canRequest = true;
				Utils.showToast(context, msg);
			}
			break;

		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null) {
				return;
			}
			// Passes arg1 as a third vararg, which onTaskFinished does not read.
			onTaskFinished(msg.what, msg.obj, msg.arg1);
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rapid_logout_cancle:
			dismiss();
			break;
		case R.id.rapid_logout_submit:
			account = usernameView.getText().toString().trim();
			password = passwordView.getText().toString().trim();
			// Checks run in order and stop at the first failure, and the two validator failures
			// also clear their field. Example: a 3-character account that passes isValidAccount,
			// with a 7-character password that passes every password check, is rejected only at
			// the 4 to 18 account length test.
			if (TextUtils.isEmpty(account)) {
				Utils.showToast(context, "请输入登录名");
				return;
			}
			if (!Utils.isValidAccount(account)) {
				Utils.showToastRes(context, R.string.error_login_name);
				usernameView.setText("");			
				return;
			}
			if (!Utils.isValidPassword(password)) {
				Utils.showToastRes(context, R.string.error_pwd);
				passwordView.setText("");				
				return ;
			}
			if (TextUtils.isEmpty(password)) {
				Utils.showToast(context, "请输入密码");
				return;
			}
			if(password.length()>20||password.length()<6){
				Utils.showToast(context, "密码不符合规则");
				return;
			}
			if(account.length()>18||account.length()<4){
				Utils.showToast(context, "用户名不符合规则");
				return;
			}		
			if(canRequest){
				canRequest = false;
				requestLogin();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views exist only after this runs, so onClick and bindListeners depend on the dialog
		// having been created.
		setContentView(R.layout.rapid_logout_dia);
		usernameView = (EditText) findViewById(R.id.rapid_logout_username);
		passwordView = (EditText) findViewById(R.id.rapid_logout_password);
		cancelView = (TextView) findViewById(R.id.rapid_logout_cancle);
		submitButton = (Button) findViewById(R.id.rapid_logout_submit);
		bindListeners();
	}
}
