/*
 * Edit screen with one text field, whose mode comes from the type extra: feedback (1), a
 * declaration returned locally (2), a declaration saved to the server (3), and a report title (4).
 * init reads the extras, prefills the field, sets the title and shows the soft keyboard after a
 * short delay. The right nav button then acts by mode. Server replies arrive in refresh, which
 * shows a toast and, on success, finishes; in mode 3 it returns the declaration with result code
 * 900.
 */
package com.alsania.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdviceActivity extends BaseActivity{
	private EditText et_setting_advice;
	/**
	 * 0 when the extra is missing; then no title is set and the right button has no branch to run.
	 */
	private int type = 0;
	//当前为2时供返回使用
	private String declaration;
	/**
	 * Sent as aid with request 10060; 0 when the extra is absent.
	 */
	private int feedbackId;

	private class NavClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Read on every click, so declaration holds the current trimmed text for mode 2's
			// result and for the 10060 success path in refresh.
			declaration = et_setting_advice.getText().toString().trim();
			switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.btn_nav_right:
				if(type==1){
					submitSuggestion();
				}else if(type==2){
					Intent intent = new Intent();
					intent.putExtra("declaration", declaration);
					// Mode 2 sends no request and hands the text straight back with result code
					// 500, which callers can tell apart from mode 3's 900.
					setResult(500,intent);
					finish();
				}else if(type==3){
					// In mode 3, empty text is silently ignored with no toast, unlike mode 1.
					if(!TextUtils.isEmpty(declaration)){
						Utils.showProgressDialog(AdviceActivity.this);
						HashMap<Object,Object> map = new HashMap<Object,Object>();
						map.put("aid", feedbackId);
						map.put("declaration",declaration );
						RequestTask2 task = new RequestTask2(10060, map);
						addTask(task, AdviceActivity.this);
					}
				}
				break;
			}
			
		}
		
	}

	/**
	 * 提交反馈给服务器
	 */
	private void submitSuggestion() {
		// Sends the trimmed text as note with type 1 under request id 10031; empty input only
		// shows a prompt.
		String suggest = et_setting_advice.getText().toString().trim();
		if (TextUtils.isEmpty(suggest)) {
			Toast.makeText(AdviceActivity.this,
					R.string.input_your_suggest, Toast.LENGTH_SHORT).show();
			return;
		}
		// 提交反馈给服务器
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("note", suggest);
		map.put("type", 1);
		RequestTask2 task = new RequestTask2(10031, map);
		addTask(task, AdviceActivity.this);
	}

	@Override
	public void init() {
		TextView tv_nav_title = (TextView)findViewById(R.id.tv_nav_title);
		Button btn_nav_left = (Button)findViewById(R.id.btn_nav_left);
		Button btn_nav_right = (Button)findViewById(R.id.btn_nav_right);
		btn_nav_right.setVisibility(View.VISIBLE);
		
		et_setting_advice = (EditText)findViewById(R.id.et_setting_advice);
		et_setting_advice.setFocusable(true);
		et_setting_advice.setFocusableInTouchMode(true);
		et_setting_advice.requestFocus();

		Intent mIntent = getIntent();
		type = mIntent.getIntExtra("type", 0);
		feedbackId = mIntent.getIntExtra("aid",0);
		declaration = mIntent.getStringExtra("declaration");
		et_setting_advice.setText(declaration);
		switch (type) {
		case 1:
			tv_nav_title.setText(R.string.opinion_retroaction);
			break;
		case 2:
			tv_nav_title.setText(R.string.manifesto);
			break;
		case 3:
			tv_nav_title.setText(R.string.manifesto);
			break;
		case 4:
			tv_nav_title.setText(R.string.report);

			break;
		}
		
		btn_nav_right.setBackgroundResource(R.drawable.custom_navi_right_confirm);
		
		// Toggles the keyboard 200 ms later on a one-thread scheduler; shutdown still lets the
		// already scheduled task run, then ends the thread.
		ScheduledExecutorService scheduservice = Executors.newSingleThreadScheduledExecutor();
		scheduservice.schedule(new Runnable() {
			
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); 
			}
		}, 200, TimeUnit.MILLISECONDS);
		scheduservice.shutdown();
		
		NavClickListener listener = new NavClickListener();
		btn_nav_left.setOnClickListener(listener);
		btn_nav_right.setOnClickListener(listener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_advice);
		StatusBarUtils.setTransparent(AdviceActivity.this, null);
		StatusBarUtils.setStatusBarColor(AdviceActivity.this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor, true);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void refresh(Object... params) {
		Utils.dismissProgressDialog(this);
		// params[0] is the request id and params[1] the result map; a null map skips all toasts
		// but still reaches the unregister call.
		int id = (Integer) params[0];
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];
		if (result != null) {
			String msg = (String) result.get(NetKeys.MSG_KEY);
			Integer code = (Integer) result.get(NetKeys.CODE_KEY);
			switch (id) {
			case 10031:
				if (code != 0) {
					Toast.makeText(AdviceActivity.this,
							getString(R.string.feedback_uploaded_faild) + msg , Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(AdviceActivity.this,
							R.string.feedback_uploaded_success, Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
				case 10060:
				if(code != 0){
					Utils.showToastMessage(this, msg);
				}else{
					Utils.showToast(this, R.string.change_success);
					Intent intent = new Intent();
					intent.putExtra("declaration", declaration);
					// Result code 900 marks a declaration saved on the server, as opposed to 500
					// for the local-only path.
					setResult(900,intent);
					finish();
				}
				break;
			}
		}
		// Runs after every reply, including a null result or an unhandled id.
		MessageDispatcher.unregisterActivity(AdviceActivity.this);
		
	}
}
