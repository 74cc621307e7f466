/*
 * Screen for reporting a room, or a user in a room, with free text. The room id, the reported user
 * id and the nickname come from intent extras. Sending builds a labelled note and queues request
 * 20004 with action 3. Completion arrives through refresh, which closes the progress dialog,
 * releases the submitting guard, shows the server message, and closes the screen on status 0.
 */
package com.alsania.ui.show;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.HashMap;

public class ShowReportActivity extends BaseActivity {
	/**
	 * Both ids stay 0 when the extra is absent; a userId of 0 makes the report a room report.
	 */
	private int roomId;
	private int userId;
	private EditText contentInput;
	private String nickname;
	/**
	 * Set when a request is queued and cleared in refresh, so repeated taps on send do not queue
	 * duplicate reports.
	 */
	private boolean submitting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_photo_act);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("roomid")) {
				roomId = bundle.getInt("roomid");
			}
			if (bundle.containsKey("fuid")) {
				userId = bundle.getInt("fuid");
			}
			if (bundle.containsKey("nickname")) {
				nickname = bundle.getString("nickname");
			}
		}
		init();
	}

	@Override
	public void init() {
		TextView textView = (TextView) findViewById(R.id.tv_nav_title);
		Button rightButton = (Button) findViewById(R.id.btn_nav_right);
		textView.setText("举报");
		rightButton.setText(R.string.chat_send_button);
		rightButton.setVisibility(View.VISIBLE);
		findViewById(R.id.btn_nav_left).setOnClickListener(clickListener);
		findViewById(R.id.btn_nav_right).setOnClickListener(clickListener);
		contentInput = (EditText) findViewById(R.id.et_report_photo_content);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_nav_left:
					finish();
					break;
				case R.id.btn_nav_right:
					sendReport();
					break;
				default:
					break;
			}
		}
	};

	private void sendReport() {
		String content = contentInput.getText().toString().trim();

		// Empty input is rejected before the label is prepended, so whitespace-only text never
		// reaches the server.
		if (content == null || content.equals("")) {
			Utils.showToast(ShowReportActivity.this, R.string.content_cannot_benull);
			return;
		}
		// For example roomId 88 with no user gives "举报秀场 ID88：<text>". With a user, the nickname
		// and uid are embedded instead.
		content = userId == 0 ? "举报秀场 ID" + roomId + "：" + content : "举报用户" + nickname + "，uid" + userId + "：" + content;
		if(!submitting) {
			submitting = true;
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("roomid", roomId);
			map.put("fuid", userId);
			map.put("action", 3);
			map.put("note", content);
			addTask(new RequestTask2(20004, map), ShowReportActivity.this);
		}
	}

	@Override
	public void addTask(RequestTask2 task, Context context) {
		super.addTask(task, context);
		Utils.showProgressDialog(this);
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
		submitting = false;
		Utils.dismissProgressDialog(this);
		// params[0] is the request key and params[1] is the response map, which may be null. In
		// that case only the guard and the dialog are reset.
		int key = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) params[1];
		if (map != null) {
			switch (key) {
				case 20004:
					if ((Integer) map.get(NetKeys.KEY_STATUS_CODE) == 0) {
						Utils.showMessage(ShowReportActivity.this, (String) map.get(NetKeys.KEY_MESSAGE));
						finish();

					} else {
						Utils.showMessage(ShowReportActivity.this, (String) map.get(NetKeys.KEY_MESSAGE));
					}
					break;
				default:
					break;
			}
		}
		// Runs on every path, including a null map, so this screen stops receiving dispatcher
		// callbacks after one response.
		MessageDispatcher.unregisterActivity(this);
	}
}
