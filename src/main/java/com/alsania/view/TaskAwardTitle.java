/*
 * Inflates a header for a task reward section. From a TaskAwardBean it picks the header's
 * background by matching the bean's title against two fixed labels, and it hides the header for a
 * null bean.
 */
package com.alsania.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.show.bean.TaskAwardBean;
import com.talritix.ui.R;

public class TaskAwardTitle extends RelativeLayout {

	private TextView stateView;
	private View rootView;

	public TaskAwardTitle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TaskAwardTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		rootView = LayoutInflater.from(context).inflate(
				R.layout.task_award_title, this, true);

		stateView = (TextView) findViewById(R.id.tv_task_award_state);
	}

	public void setInfoValue(TaskAwardBean bean) {
		if (bean != null) {
			rootView.setVisibility(VISIBLE);

			// TextUtils.equals is an exact match that also takes a null title without throwing and
			// returns false for it.
			boolean isToday = TextUtils.equals("每日任务",
					bean.getTaskaward_tile());
			if (isToday) {
				stateView.setBackgroundResource(R.drawable.today_task);
			} else {
				boolean isHigh = TextUtils.equals("高级任务",
						bean.getTaskaward_tile());
				// A title matching neither label returns here, leaving the header visible with
				// whatever background it already had.
				if (!isHigh)
					return;
				stateView.setBackgroundResource(R.drawable.high_task);
			}
		} else {
			rootView.setVisibility(GONE);
		}
	}
}
