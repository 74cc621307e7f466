/*
 * Room settings screen for the announcement and the welcome message. The nav-right button toggles
 * edit mode. Entering it shows arrows, and the two rows then open EditActivity with request codes
 * 100 (announcement) and 200 (welcome). Leaving it sends both texts as request 20004 with action
 * 21. The notice and greetings fields hold the working copies, while savedNotice and
 * savedGreetings hold the last values the server accepted. finish always returns the saved pair to
 * the caller.
 */
package com.alsania.ui.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.EditActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.HashMap;

public class ShowSettingActivity extends BaseActivity implements View.OnClickListener {
	private String notice;
	private String greetings;
	/**
	 * Copies of the values last confirmed, first from the intent and later by a successful submit.
	 * finish reports these, so edits the server did not accept are not passed back.
	 */
	private String savedNotice;
	private String savedGreetings;
	private boolean editing = false;
	private TextView noticeView;
	private TextView greetingsView;
	private Button editButton;
	private int roomId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_set_layout);
		notice = getIntent().getStringExtra("notice");
		greetings = getIntent().getStringExtra("greetings");
		savedNotice = notice;
		savedGreetings = greetings;
		roomId = getIntent().getIntExtra("roomid", 0);
		init();
	}

	@Override
	public void init() {
		findViewById(R.id.layout1).setOnClickListener(this);
		findViewById(R.id.layout2).setOnClickListener(this);
		TextView textView = (TextView) findViewById(R.id.tv_nav_title);
		textView.setText("设置");
		findViewById(R.id.btn_nav_left).setOnClickListener(this);
		editButton = (Button) findViewById(R.id.btn_nav_right);
		editButton.setText(getString(R.string.edit_profile));
		editButton.setOnClickListener(this);
		editButton.setVisibility(View.VISIBLE);
		noticeView = (TextView) findViewById(R.id.tv_value1);
		greetingsView = (TextView) findViewById(R.id.tv_value2);
		refreshValues();
	}

	private void menuClick(int viewId) {
		switch(viewId){
			case R.id.btn_nav_left:
				this.finish();
				break;
			case R.id.btn_nav_right:
				// The first tap enters edit mode. The second leaves it and submits immediately,
				// even if nothing changed.
				if (editing == false) {
					setArrowsVisibility(View.VISIBLE);
					editButton.setText(R.string.finish);
				} else {
					setArrowsVisibility(View.GONE);
					editButton.setText(getString(R.string.edit_profile));
					submitSettings();

				}
				editing = !editing;
				break;

		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.layout1) {
			// The rows do nothing outside edit mode; the editor opens only after the edit button
			// has been tapped.
			if (editing) {
				Intent intent = new Intent(this, EditActivity.class);
				intent.putExtra("title", "公告");
				intent.putExtra("context", notice);
				// Character limit handed to the editor: 30 for the announcement and 50 for the
				// welcome message, matching the hint text.
				intent.putExtra("editnum", 30);
				intent.putExtra("hint", "快给你的粉丝写一条房间公告吧（5-30个字）");
				startActivityForResult(intent, 100);
			}
		} else if (viewId == R.id.layout2) {
			if (editing) {
				Intent intent = new Intent(this, EditActivity.class);
				intent.putExtra("title", "欢迎语");
				intent.putExtra("context", greetings);
				intent.putExtra("editnum", 50);
				intent.putExtra("hint", "给每个新进房间的粉丝写上自己的个性欢迎语吧！！（5-50个字）");
				startActivityForResult(intent, 200);
			}
		} else if (viewId == R.id.btn_nav_left) {
			menuClick(R.id.btn_nav_left);
		} else if (viewId == R.id.btn_nav_right) {
			menuClick(R.id.btn_nav_right);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled edit keeps the previous working value. An accepted one replaces the matching
		// field by request code and redraws both rows.
		if (resultCode == RESULT_OK) {
			if (requestCode == 200) {
				greetings = data.getStringExtra("edit");
			}

			if (requestCode == 100) {
				notice = data.getStringExtra("edit");
			}
			refreshValues();
		}
	}

	@Override
	public void finish() {
		// Overrides any result set in refresh with the saved pair, which equals the working pair
		// only after a successful submit.
		Intent intent = new Intent();
		intent.putExtra("notice", savedNotice);
		intent.putExtra("greetings", savedGreetings);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	private void setArrowsVisibility(int visibility) {
		findViewById(R.id.iv_arrow1).setVisibility(visibility);
		findViewById(R.id.iv_arrow2).setVisibility(visibility);
	}

	private void refreshValues() {
		noticeView.setText(notice);
		greetingsView.setText(greetings);
	}

	private void submitSettings() {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("roomid", roomId);
		// The sender id is the logged-in user's id read from preferences, not an intent extra.
		map.put("fuid", AppPreferences.getLoginInfo(getApplicationContext()).getUserId());
		map.put("action", 21);
		map.put("note", notice);
		map.put("note1", greetings);
		addTask(new RequestTask2(20004, map), ShowSettingActivity.this);
	}

	public void refresh(Object... params) {
		// Unregisters before reading the response, so only the first reply is handled; a null map
		// returns without any message.
		MessageDispatcher.unregisterActivity(this);
		int key = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) params[1];
		if (map == null) {
			return;
		}
		int returncode = (Integer) map.get(NetKeys.KEY_STATUS_CODE);
		String message = (String) map.get(NetKeys.KEY_MESSAGE);
		switch (key) {
			case 20004: {
				// Only on success are the working values promoted to saved, and a result is set at
				// once. On failure the server message is still shown and the saved values stay as
				// they were.
				if (returncode == NetKeys.STATUS_SUCCESS) {
					savedNotice = notice;
					savedGreetings = greetings;
					Intent intent = new Intent();
					intent.putExtra("notice", notice);
					intent.putExtra("greetings", greetings);
					setResult(RESULT_OK, intent);
				}
				Utils.showMessage(ShowSettingActivity.this, message);
			}
			break;
		}
	}
}
