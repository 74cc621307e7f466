/*
 * Single-field text editor opened for a result. onCreate reads the title, initial text
 * ("context"), hint and maximum length ("editnum") from the intent extras, fills the field, caps
 * its length and keeps a counter of characters left. The confirm button checks length limits for
 * two specific titles, then returns the trimmed text as the "edit" extra with RESULT_OK. The back
 * button closes without setting a result. A Timer toggles the soft keyboard shortly after start
 * and is cancelled in onDestroy.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alsania.utils.EmojiParser;
import com.alsania.utils.StatusBarUtils;
import com.talritix.ui.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 编辑
 */
public class EditActivity extends BaseActivity {

	private TextView numView;
	/**
	 * Created in onCreate and cancelled in onDestroy, so its thread does not outlive the screen.
	 */
	private Timer timer;
	private TextView titleView;
	private Button leftButton;
	private EditText editText;
	private Button rightButton;

	/**
	 * Left empty; all setup happens in onCreate.
	 */
	@Override
	public void init() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_tab);
		StatusBarUtils.setTransparentStatusBar(this, null);
		StatusBarUtils.setStatusBarViewColor(this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor, true);
		Bundle launchExtras = getIntent().getExtras();
		final String title = launchExtras.getString("title");
		String initialText = launchExtras.getString("context");
		String hint = launchExtras.getString("hint");
		final int maxLength = launchExtras.getInt("editnum");

		// 返回键
		leftButton = (Button) findViewById(R.id.btn_nav_left);
		leftButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		// 保存按钮
		rightButton = (Button) findViewById(R.id.btn_nav_right);
		rightButton.setBackgroundDrawable(null);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(null);
		rightButton.setBackgroundResource(R.drawable.custom_navi_right_confirm);
		rightButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The limits apply only when the title is exactly "公告" (5 to 30 characters) or
				// "欢迎语" (5 to 50). Any other title saves text of any length up to maxLength.
				// Lengths are measured before trimming, so five spaces pass the check but return
				// an empty string.
				if ("公告".equals(title)
						&& (editText.getText().length() < 5 || editText
								.getText().length() > 30)) {
					Toast.makeText(EditActivity.this, "公告不能少于5个字或大于30个字",
							Toast.LENGTH_SHORT).show();
				} else if ("欢迎语".equals(title)
						&& (editText.getText().length() < 5 || editText
								.getText().length() > 50)) {
					Toast.makeText(EditActivity.this, "欢迎语不能少于5个字或大于50个字",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(EditActivity.this, ProfileActivity.class);
					Bundle extras = new Bundle();
					extras.putString("edit", editText.getText().toString()
							.trim());
					intent.putExtras(extras);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		titleView.setText(title);

		editText = (EditText) findViewById(R.id.et_edit_contxt);
		// Runs the keyboard toggle once, 100 ms after start, on the timer's own thread.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) editText
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);

		// With no initial text, a non-empty hint is shown; with neither, the field is explicitly
		// emptied.
		if (TextUtils.isEmpty(initialText)) {
			if (TextUtils.isEmpty(hint)) {
				editText.setText("");
			} else {
				editText.setHint(hint);
			}
		} else {
			editText.setText(EmojiParser.getInstance().parseEmoji(initialText));
		}

		numView = (TextView) findViewById(R.id.tv_edit_num);

		// The counter shows the characters left. With editnum 30 and 12 characters of initial text it
		// shows 18. The count uses the raw string, not the emoji-parsed text.
		if (initialText != null && !initialText.equals("")) {
			numView.setText("" + (maxLength - initialText.length()));
		} else {
			numView.setText("" + maxLength);
		}

		// Installed after the initial text is set, so it limits later edits and does not cut the
		// text already placed in the field.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				int num = maxLength - s.length();
				// The counter is rewritten only while the remaining count is zero or more.
				if (num >= 0) {
					numView.setText("" + (maxLength - s.length()));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the pending keyboard task if the screen closes within 100 ms of
		// opening.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void refresh(Object... params) {
	}

}
