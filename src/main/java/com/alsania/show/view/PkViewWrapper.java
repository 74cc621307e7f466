/*
 * Sets the layout weight of a view held in a LinearLayout through one setter, logging each value
 * and reassigning the params so the parent lays the view out again.
 */
package com.alsania.show.view;

import android.view.View;
import android.widget.LinearLayout;

import com.alsania.utils.LogUtil;

public class PkViewWrapper {
	
	private View mView;

	public PkViewWrapper(View view) {
		this.mView = view;
	}
	
	public void setWeight(float weight) {
		
		LogUtil.info("pkAnimator", "setWeight is " + weight);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mView.getLayoutParams();
		lp.weight = weight;
		mView.setLayoutParams(lp);
	}

}
