/*
 * Shows one achievement row on a user card. bindData reads level images and scores from a
 * JSONObject, shows the current icon and a dimmed next-level icon, and sizes a progress bar. When
 * help is enabled, a tap opens HtmlDisplayActivity on a level page built from the type, grade and
 * remaining score. onClick reads the type, title, data and shortScore stored by bindData, so
 * bindData must run before any tap.
 */
package com.alsania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.ImageDisplayListener;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import org.json.JSONObject;

public class UserCardAchievementSubItem extends RelativeLayout implements View.OnClickListener {
	private ImageView presentLevelIcon, nextLevelIcon, iconView, helpIcon;
	private TextView progressBgView, progressText, nameText, gapText;
	private View bottomLine;
	private int screenWidth, type, grade;
	private JSONObject data;
	private long shortScore;
	private Context context;
	private String title;

	public UserCardAchievementSubItem(Context context) {
		super(context);
		initViews(context);
	}

	public UserCardAchievementSubItem(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		initViews(context);
	}

	public UserCardAchievementSubItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	@SuppressLint("NewApi")
	private void dimImage(ImageView imageView) {
		imageView.setAlpha(0.5f);
	}

	private void initViews(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.item_user_card_achieve,
				this, true);
		presentLevelIcon = (ImageView) findViewById(R.id.iv_usercard_achievement_presentlevel);
		nextLevelIcon = (ImageView) findViewById(R.id.iv_usercard_achievement_nextlevel);
		progressBgView = (TextView) findViewById(R.id.tv_card_user_progress_bg);
		iconView = (ImageView) findViewById(R.id.iv_usercard_achievement_icon);
		nameText = (TextView) findViewById(R.id.tv_usercard_achievement_name);
		progressText = (TextView) findViewById(R.id.tv_card_user_progress);
		gapText = (TextView) findViewById(R.id.tv_card_user_gap);
		helpIcon = (ImageView) findViewById(R.id.iv_usercard_achievement_help);
		bottomLine = findViewById(R.id.line_bottom);
		// Cached once here; updateProgress derives the bar's maximum width from it.
		screenWidth = Utils.getScreenWidth();
	}
	
	/**
	 * @param base 基础分数
	 * @param upScore 升级所需分数
	 * @param shortScore  还差多少分升级
	 * @param type 1 star, 2 fortune, 3 and 4 flower
	 * */
	private void updateProgress(long base, long upScore, long shortScore, int type) {
		// With nothing left to earn, the method returns before touching the gap text or the bar,
		// so both keep their earlier values.
		if (shortScore <= 0)
			return;
		String introduce = null;
		if (type == 1) {
			introduce = context.getString(R.string.lezuan);
		} else if (type == 2) {
			introduce = context.getString(R.string.lebi);
		} else if (type == 3 || type == 4) {
			introduce = context.getString(R.string.flower);
		}
		gapText.setText("还差" + shortScore + introduce);
		// The bar's full width is the screen width minus two level-icon widths and 170 dp for the
		// row's other content.
		int mBgMaxWidth = screenWidth
				- (context.getResources().getDimensionPixelSize(R.dimen.level_icon_max_width) * 2) - DensityUtils.dip2px(170f);
		LayoutParams params = (LayoutParams) progressBgView.getLayoutParams();
		params.width = mBgMaxWidth;
		progressBgView.setLayoutParams(params);
		
		// Example: base 100, upScore 300 and shortScore 50 give allGap 200 and valueGap 150, so p
		// is 0.75 and the filled part gets three quarters of the bar.
		long allGap = upScore - base;
		long valueGap = allGap - shortScore;
		// A zero or negative earned amount hides the filled part rather than giving it a zero or
		// negative width.
		if (valueGap <= 0) {
			progressText.setVisibility(View.GONE);
		} else {
			progressText.setVisibility(View.VISIBLE);
			double p = 1d * valueGap / allGap;
			// Clamped to 0..1 so the filled part never grows wider than the bar.
			p = Math.max(0, Math.min(1, p));
			progressText.setWidth((int) (mBgMaxWidth * p));
		}
	}

	public void bindData(String title, int resId, JSONObject data, int type, boolean showHelp) {
		this.type = type;
		this.title = title;
		this.data = data;
		// optString and optLong return an empty string and 0 for missing keys, so absent scores
		// make short_score 0 and updateProgress returns early.
		String image = data.optString("image");
		String nextImage = data.optString("next_image");
		long score = data.optLong("score");
		long score_up = data.optLong("score_up");
		long short_score = data.optLong("short_score");
		grade = data.optInt("grade");
		shortScore = short_score;
		iconView.setImageResource(resId);
		nameText.setText(title);
		ImageLoader imageLoader = ImageLoader.getInstance(context);
		// Only type 2 loads its icons through ImageDisplayListener; the other types use the
		// loader's default display.
		if (type == 2) {
			ImageView imgview = presentLevelIcon;
			imageLoader.displayImage(image, imgview, new ImageDisplayListener(imgview, 3, context));
			imgview = nextLevelIcon;
			imageLoader.displayImage(nextImage, imgview, new ImageDisplayListener(imgview, 3, context));
		} else {
			imageLoader.displayImage(image, presentLevelIcon);
			imageLoader.displayImage(nextImage, nextLevelIcon);
		}
		dimImage(nextLevelIcon);
		
		updateProgress(score, score_up, short_score, type);
		// The click listener is set only when help is shown. With showHelp false, a listener from
		// an earlier bind stays attached.
		if (showHelp) {
			helpIcon.setVisibility(View.VISIBLE);
			setOnClickListener(this);
		} else {
			helpIcon.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Grade is read again from the stored JSON rather than from the field, so the decrement
		// below never builds up over repeated taps.
		grade = data.optInt("grade");
		String path = null;
		if (type == 1) {
			path = "starLevel.html";
		} else if (type == 2) {
			// Type 2 pages receive a grade one lower than the value in the data.
			grade--;
			path = "moneyLevel.html";
		} else if (type == 3) {
			path = "flo_roomLevel.html";
		} else if (type == 4) {
			path = "flowerLevel.html";
		}
		path = "https://www.livehost.example/sresource/html/level/" + path + "?grade=" + grade + "&count=" + shortScore;
		Intent intent = new Intent();
		intent.setClass(context, HtmlDisplayActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", path);
		intent.putExtra("currentType", 2);
		// NEW_TASK lets the stored context start the activity even when that context is not an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public void setLineVisibility(int visibility) {
		// bottomLine is null when the inflated layout has no view with that id, and then the call
		// does nothing.
		if (bottomLine != null) {
			bottomLine.setVisibility(visibility);
		}
	}
}
