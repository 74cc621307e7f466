/*
 * Shows an integer as a row of digit images. setNumber turns the number into decimal text, removes
 * the old children and adds one ImageView per digit, choosing each image by the digit's value. An
 * optional height in dp fixes the size of each digit image and must be set before setNumber.
 */
package com.alsania.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsania.utils.DensityUtils;
import com.talritix.ui.R;

public class CustomArmyLvlView extends LinearLayout {

	private Context context;

	/**
	 * Indexed by the digit value, so entry 0 is the image for 0 and entry 9 the image for 9.
	 */
	private int[] digitResIds = {R.drawable.showself_team_teamlevel_num_0, R.drawable.showself_team_teamlevel_num_1, R.drawable.showself_team_teamlevel_num_2, R.drawable.showself_team_teamlevel_num_3, R.drawable.showself_team_teamlevel_num_4,
			R.drawable.showself_team_teamlevel_num_5, R.drawable.showself_team_teamlevel_num_6, R.drawable.showself_team_teamlevel_num_7, R.drawable.showself_team_teamlevel_num_8, R.drawable.showself_team_teamlevel_num_9 };

	private int height = 0;

	public CustomArmyLvlView(Context context) {
		super(context);
		this.context = context;
	}

	public CustomArmyLvlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CustomArmyLvlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	private void addDigitView(int imgId) {
		ImageView imageView = new ImageView(context);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// With a height of 19dp at density 2, the image is 38px tall and 38 * 14 / 19 = 28px wide.
		// With a height of 0, the image keeps wrap_content.
		if (this.height != 0) {
			layoutParams.height = DensityUtils.dpToPx(context, this.height);
			layoutParams.width = (layoutParams.height * 14) / 19;
		}
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setBackgroundResource(imgId);
		addView(imageView, layoutParams);
	}
	
	public void setHeight(int height){
		this.height = height;
	}



	public void setNumber(int number) {
		String numberStr = String.valueOf(number);
		this.removeAllViews();

		for (int i = 0; i < numberStr.length(); i++) {
			char c = numberStr.charAt(i);
			int digit = c - '0';
			// Any other character, such as a leading '-', gives a value outside 0 to 9 and is
			// dropped, so -12 shows as 12.
			if (digit >= 0 && digit < 10) {
				addDigitView(digitResIds[digit]);
			}
		}
	}

}
