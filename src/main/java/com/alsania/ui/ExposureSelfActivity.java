/*
 * Lets the user edit a text passed in by the launching intent and post it, with an optional
 * picture URL, either as a Weibo status or as a Qzone share, chosen by the integer shareType from
 * the intent. onCreate reads the extras, init wires the views and sets the title, and the send
 * button dispatches on shareType to shareToWeibo or shareToQq. A text watcher keeps a
 * remaining-character counter against a 140 limit and disables sending while over it. Weibo
 * requests report back to this activity as their listener, and one error code triggers resends
 * with a template text chosen at random, tracked by shareFailCount and randomIndex.
 */
package com.alsania.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsania.utils.Utils;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.AppConfig;
import com.alsania.utils.GenderConstants;
import com.alsania.utils.LogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.talritix.ui.R;

import app.share.QzoneShare;
import app.sdk.share.ShareParams;
import app.sdk.share.ShareUtils;
import app.sdk.weibo.WeiboClient;
import app.sdk.weibo.WeiboException;
import app.sdk.weibo.WeiboParams;
import app.sdk.weibo.WeiboRequest;
import app.sdk.weibo.WeiboToken;

import java.util.HashMap;
import java.util.Random;

public class ExposureSelfActivity extends BaseActivity implements WeiboRequest.Listener {
	private Button navLeftButton;
	private TextView navTitleView;
	private Button navRightButton;
	private EditText contentEditText;
	private TextView textCountView;//剩余字数
	private ImageView clearImageView;
	/**
	 * 分享的类型
	 */
	private int shareType;
	/**
	 * Defaults to an empty string so the setText call in onCreate still works when the intent has
	 * no content extra.
	 */
	private String content = "";
	private String picUrl;
	/**
	 * Set from the last Weibo error in onError; only read there.
	 */
	private int errorCode;
	/**
	 * Template index, drawn from 0 to 3 in onError before a retry, then read by shareToWeibo when
	 * shareFailCount is above zero.
	 */
	private int randomIndex;
	private int maxTextLength = 140;
	private Tencent tencent;

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Counts the whole field, not just the changed range, so pasted or deleted blocks are
			// handled alike. For example, 150 chars gives surplus 10 in red with send disabled,
			// and 100 chars gives 40 in white with send enabled; the number is positive either way
			// and only the color tells which.
			int length = contentEditText.getText().toString().length();
			int surplus;
			if (length > maxTextLength) {
				surplus = length - maxTextLength;
				textCountView.setTextColor(Color.RED);
				if (navRightButton.isEnabled()) {
					navRightButton.setEnabled(false);
				}
			} else {
				surplus = maxTextLength - length;
				textCountView.setTextColor(Color.WHITE);
				if (!navRightButton.isEnabled()) {
					navRightButton.setEnabled(true);
				}
			}
			textCountView.setText(surplus + "");
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_photo_act);
		// Created before any click can happen, since shareToQq passes it to QzoneShare.
		tencent = Tencent.createInstance(AppConfig.QQ_APP_ID, this.getApplicationContext());

		// Each extra is optional; a missing one leaves the field default: content "", shareType 0,
		// picUrl null.
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey("content")) {
			content = bundle.getString("content");
		}
		if (bundle.containsKey("type")) {
			shareType = bundle.getInt("type");
		}
		if (bundle.containsKey("picurl")) {
			picUrl = bundle.getString("picurl");
		}
		// init must run first: it finds the views and attaches the text watcher, so the setText
		// below fires onTextChanged and the counter reflects the initial content.
		init();
		contentEditText.setText(content);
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
	public void init() {
		navLeftButton = (Button) this.findViewById(R.id.btn_nav_left);
		navTitleView = (TextView) this.findViewById(R.id.tv_nav_title);
		navRightButton = (Button) this.findViewById(R.id.btn_nav_right);
		// Types 1 and 4 get the exposure title and 2, 3, 5 and 6 the ask-vote title; any other
		// value keeps the layout's title text.
		switch (shareType) {
			case 1:
			case 4:
				navTitleView.setText(R.string.notification_exposure);
				break;
			case 2:
			case 3:
			case 5:
			case 6:
				navTitleView.setText(R.string.notification_askvote);
				break;
		}
		navRightButton.setText(R.string.chat_send_button);
		navRightButton.setVisibility(View.VISIBLE);

		navLeftButton.setOnClickListener(clickListener);
		navRightButton.setOnClickListener(clickListener);

		// The watcher reads contentEditText, textCountView and navRightButton, so all three must
		// be found before any text is set.
		contentEditText = (EditText) this.findViewById(R.id.et_share_photo_content);
		textCountView = (TextView) this.findViewById(R.id.tv_share_photo_textnum);
		clearImageView = (ImageView) this.findViewById(R.id.iv_share_photo_clear);

		//添加输入框的文字改变事件
		contentEditText.addTextChangedListener(textWatcher);
		// Shows the full limit until the first text change replaces it.
		textCountView.setText(String.valueOf(maxTextLength));
		clearImageView.setVisibility(View.GONE);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_nav_left:
					finish();
					break;
				case R.id.btn_nav_right:
					// Types 1, 2, 3 and 7 post to Weibo; 4, 5, 6 and 8 share to Qzone; any other
					// type makes the button do nothing.
					if (shareType == 1 || shareType == 2 || shareType == 3 || shareType == 7) {
						shareToWeibo();
					} else if (shareType == 4 || shareType == 5 || shareType == 6 || shareType == 8) {
						shareToQq();
					}
					break;
			}
		}
	};

	private void shareToQq() {
		ShareParams shareParams = new ShareParams();
		// Reads the current edited text; an empty field returns without sharing or any message.
		content = contentEditText.getText().toString();
		if (TextUtils.isEmpty((content))) {
			return;
		}
		shareParams.setSummary(ShareUtils.formatContent(content + "去看看>>>https://share.example/?s=4   (来自@示例团队 ）"));
		shareParams.setShareType("Picture");
		shareParams.setImageUrl(picUrl);
		shareParams.setTargetUrl(picUrl);
		shareParams.setSite(getString(R.string.from_xiuse));
		shareParams.setTitle(GenderConstants.SHARE_TITLE);
		// This suffixed text, with picUrl, is what QzoneShare receives.
		String shareContent = content + "去看看>>>https://share.example/?s=4   (来自@示例团队 ）";
		IUiListener iUiListener = new IUiListener() {
			@Override
			public void onComplete(final Object o) {
				// Toast and finish are posted with runOnUiThread; the message depends on type (4
				// exposure, 5 or 6 ask-vote, 7 or 8 popularity), and the activity closes after it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (shareType == 4) {
							Utils.showToast(getApplicationContext(), R.string.exposure_success);
						} else if (shareType == 5 || shareType == 6) {
							Utils.showToast(getApplicationContext(), R.string.activity_askvote_success);
						} else if (shareType == 7 || shareType == 8) {
							Toast.makeText(ExposureSelfActivity.this, "拉人气成功", GenderConstants.TOAST_DURATION).show();
						}
						ExposureSelfActivity.this.finish();
					}
				});
			}

			@Override
			public void onError(UiError uiError) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (shareType == 4) {
							Utils.showToast(getApplicationContext(), R.string.exposure_failed);
						} else if (shareType == 5 || shareType == 6) {
							Utils.showToast(getApplicationContext(), R.string.ask_vote_faild);
						} else if (shareType == 7 || shareType == 8) {
							Toast.makeText(ExposureSelfActivity.this, "拉人气失败", GenderConstants.TOAST_DURATION).show();
						}
						ExposureSelfActivity.this.finish();
					}
				});
			}

			// A cancelled share leaves the activity open with the text intact.
			@Override
			public void onCancel() {

			}
		};
		QzoneShare.shareToQzone(this, tencent, picUrl, shareContent, iUiListener);
	}


	/**
	 * Number of resends after the retry error code; zero means the user's text is posted, above
	 * zero means a template is posted instead. Only the 20016 branch in onError resets it.
	 */
	private int shareFailCount = 0;

	/**
	 * 发微博
	 */
	private void shareToWeibo() {
		WeiboClient client = WeiboClient.getInstance();
		try {
			WeiboToken token = client.getToken();
			// A null token shows the generic failure toast; a token with an empty access token
			// asks the user to authorize. Both return without posting.
			if (token != null) {
				if (TextUtils.isEmpty(token.getAccessToken())) {
					Toast.makeText(this, R.string.please_aouth, GenderConstants.TOAST_DURATION).show();
					return;
				}
			} else {
				Toast.makeText(this, R.string.chat_fail_state, GenderConstants.TOAST_DURATION).show();
				return;
			}
			content = contentEditText.getText().toString();
			String url = AppPreferences.getLoginInfo(this).getShareUrl();
			// On a resend the user's text is replaced by SHARE_TEMPLATES[randomIndex] formatted
			// with the share URL from the stored login info.
			if (shareFailCount > 0) {
				content = String.format(GenderConstants.SHARE_TEMPLATES[randomIndex], url);
			}
			// With a non-empty picUrl the post runs on a new thread through the URL-picture
			// endpoint, and an exception there is only printed; otherwise postStatus is called on
			// the current thread.
			if (picUrl != null && !"".equals(picUrl)) {
				new Thread() {
					@Override
					public void run() {
						try {
							postStatusWithPicUrl(client, WeiboClient.getAppKey(), content + "去看看>>>https://share.example/?s=1   (来自@示例团队 ）", picUrl, "", "");
						} catch (WeiboException e) {
							e.printStackTrace();
						}
					}
				}.start();
			} else {
				postStatus(client, WeiboClient.getAppKey(), content + "去看看>>>https://share.example/?s=1   (来自@示例团队 ）", "", "");
			}
		} catch (WeiboException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends source and status, adding long and lat only when non-empty (callers here pass empty
	 * strings, so neither is sent). Passing this as listener routes the result to onComplete or
	 * onError.
	 */
	private void postStatus(WeiboClient client, String source, String status, String longitude, String latitude) throws WeiboException {
		WeiboParams params = new WeiboParams();
		params.add("source", source);
		params.add("status", status);
		if (!TextUtils.isEmpty(longitude)) {
			params.add("long", longitude);
		}
		if (!TextUtils.isEmpty(latitude)) {
			params.add("lat", latitude);
		}
		String url = WeiboClient.API_URL + "statuses/update.json";
		WeiboRequest request = new WeiboRequest(client);
		request.request(this, url, params, "POST", this);
	}

	/**
	 * Same as postStatus but adds the picture URL as the url parameter and posts to the
	 * upload_url_text endpoint.
	 */
	private void postStatusWithPicUrl(WeiboClient client, String source, String status, String imageUrl, String longitude, String latitude) throws WeiboException {
		WeiboParams params = new WeiboParams();
		params.add("source", source);
		params.add("status", status);
		params.add("url", imageUrl);
		if (!TextUtils.isEmpty(longitude)) {
			params.add("long", longitude);
		}
		if (!TextUtils.isEmpty(latitude)) {
			params.add("lat", latitude);
		}
		String url = WeiboClient.API_URL + "statuses/upload_url_text.json";
		WeiboRequest request = new WeiboRequest(client);
		request.request(this, url, params, "POST", this);
	}


	@Override
	public void onError(final WeiboException exception) {
		errorCode = exception.getStatusCode();
		final Random random = new Random();
		// Drawn on every error, before the retry thread calls shareToWeibo, so a resend reads the
		// new index.
		randomIndex = random.nextInt(4);
		// Code 20019 starts a resend thread, 20016 shows the too-often toast and resets the count,
		// and any other code shows the generic failure toast.
		if (errorCode == 20019) {
			// retry with a template text, at most 5 times
			new Thread(new Runnable() {
				public void run() {
					// The count is checked and raised before the call, so at most five
					// retries start.
					if (shareFailCount < 5) {
						shareFailCount += 1;
						shareToWeibo();
					}
				}
			}).start();
		} else if (errorCode == 20016) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ExposureSelfActivity.this, R.string.share_so_ofen, GenderConstants.TOAST_DURATION).show();
					shareFailCount = 0;
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ExposureSelfActivity.this, R.string.chat_fail_state, GenderConstants.TOAST_DURATION).show();
				}
			});
		}

		// The warning and finish run for every error code, right after the branch is started.
		LogUtil.warn("share_error", exception.getMessage());
		ExposureSelfActivity.this.finish();
	}

	@Override
	public void refresh(Object... params) {
		// Expects params[0] to be an Integer and params[1] a HashMap; the casts throw otherwise.
		int what = (Integer) params[0];
		HashMap<String, Object> statusMap = (HashMap<String, Object>) params[1];
		Utils.refreshUserInfo(this);
	}

	@Override
	public void onComplete(String response) {
		// Toast depends on type: 1 exposure, 2 or 3 ask-vote, 7 or 8 popularity; the response body
		// is not read.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast toast = null;
				if (shareType == 1) {
					toast = Toast.makeText(ExposureSelfActivity.this, R.string.exposure_success, GenderConstants.TOAST_DURATION);
					toast.show();
				} else if (shareType == 2 || shareType == 3) {
					toast = Toast.makeText(ExposureSelfActivity.this, R.string.activity_askvote_success, GenderConstants.TOAST_DURATION);
					toast.show();
				} else if (shareType == 7 || shareType == 8) {
					toast = Toast.makeText(ExposureSelfActivity.this, "拉人气成功", GenderConstants.TOAST_DURATION);
					toast.show();
				}
				ExposureSelfActivity.this.finish();
			}
		});
		ExposureSelfActivity.this.finish();
	}
}
